/*
 * Picks one of two OAuth2 REST operation objects by template type. PRIVATE yields the private one
 * and PUBLIC the public one.
 */
package com.zenrera.apim.module.factory;

import com.zenrera.apim.module.constants.RestTemplateType;

import java.security.InvalidParameterException;

import org.springframework.security.oauth2.client.OAuth2RestOperations;

public class RestTemplateFactory {

    private OAuth2RestOperations apimTemplatePrivate;
    private OAuth2RestOperations apimTemplatePublic;

    private RestTemplateFactory factory = null;

    public RestTemplateFactory getInstance() {

        if (factory == null) {

        }

        return factory;
    }

    /**
     * Any other constant reaches the default branch and throws InvalidParameterException naming
     * it. A null type fails with NullPointerException at the switch itself.
     */
    public OAuth2RestOperations getRestTemplate(RestTemplateType templateType) {

        switch(templateType) {
            case PRIVATE:
                return apimTemplatePrivate;
            case PUBLIC:
                return apimTemplatePublic;
            default:
                throw new InvalidParameterException("Invalid RestTemplate Type : " + templateType);

        }
    }
}
