package com.zenrera.apim.module.constants;

/**
 * <pre>
 * @Class Name : RestTemplateType
 * </pre>
 */
public enum RestTemplateType {

    /**
     * Selects which gateway domain from ApimProperties a template targets.
     */
    PUBLIC, PRIVATE

}
