/*
 * Gives code outside Spring access to the Spring context built from AppConfig and to the
 * ApimService beans in it. The context is created once, on the first getInstance call, using the
 * holder-class idiom, which relies on JVM class initialization for thread safety.
 */
package com.zenrera.apim.module;

import com.zenrera.apim.module.config.AppConfig;
import com.zenrera.apim.module.utils.ObjectUtils;
import com.zenrera.apim.service.ApimService;
import com.zenrera.apim.service.constants.ApimServiceCode;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ApimContext {
    private static AnnotationConfigApplicationContext applicationContext = null;

    private ApimContext(AnnotationConfigApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static ApimContext getInstance() {
        return LazyHolder.instance;
    }

    private static class LazyHolder {
        private static final ApimContext instance = new ApimContext(new AnnotationConfigApplicationContext(AppConfig.class));
    }

    public ApimService getService(ApimServiceCode serviceCode) {
        // Looks the bean up by the name the service code supplies; getBean throws when no such
        // bean exists or when it is not an ApimService.
        ApimService apimService = applicationContext.getBean(serviceCode.getServiceCode(), ApimService.class);
        if (ObjectUtils.isEmpty(apimService)) throw new IllegalArgumentException("Not Found ApimService");
        return apimService;
    }
}
