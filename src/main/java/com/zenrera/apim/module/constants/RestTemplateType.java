package com.zenrera.apim.module.constants;

/**
 * <pre>
 * @Class Name : RestTemplateType
 * </pre>
 */
public enum RestTemplateType {

    /**
     * Selects the private or public gateway template in RestTemplateFactory.
     */
    PUBLIC, PRIVATE

}
