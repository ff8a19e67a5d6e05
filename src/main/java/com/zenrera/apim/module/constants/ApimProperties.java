/*
 * Binds gateway client settings from apim.properties on the classpath into a Spring component and
 * exposes them through read-only getters. These include credentials and scope, public and private
 * gateway domains, catalog, retry and timeout numbers, and client server IP and app name. Values
 * are injected once when the bean is created.
 */
package com.zenrera.apim.module.constants;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * @Class Name : ApimProperties
 * </pre>
 */
@PropertySource("classpath:apim.properties")
@Component
public class ApimProperties {

    @Value("${apim.client.id}")
    private String clientId;

    @Value("${apim.client.secret}")
    private String clientSecret;

    @Value("${apim.client.scope}")
    private String scope;

    @Value("${apim.gw.public.domain}")
    private String publicDomain;

    @Value("${apim.gw.private.domain}")
    private String privateDomain;

    @Value("${apim.catalog}")
    private String catalog;

    /**
     * SpEL builds an Integer from the placeholder text so the int field receives a number. A
     * non-numeric value such as "three" makes the Integer constructor throw, and the bean is not
     * created.
     */
    @Value("#{new Integer('${apim.retry.count}')}")
    private int retryCount;

    /**
     * Same string-to-Integer conversion as retryCount, with the same failure on non-numeric text.
     */
    @Value("#{new Integer('${apim.timeout.second}')}")
    private int timeoutSecond;

    @Value("${apim.client.serverIp}")
    private String clientServerIp;

    @Value("${apim.client.appName}")
    private String clientAppName;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getScope() {
        return scope;
    }

    public String getPublicDomain() {
        return publicDomain;
    }

    public String getPrivateDomain() {
        return privateDomain;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutSecond() {
        return timeoutSecond;
    }

    public String getClientServerIp() {
        return clientServerIp;
    }

    public String getClientAppName() {
        return clientAppName;
    }
}
