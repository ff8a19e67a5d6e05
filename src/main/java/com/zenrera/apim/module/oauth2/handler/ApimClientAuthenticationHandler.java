/*
 * OAuth2 client authentication that puts the resource's client id and secret into the token
 * request's form body as client_id and client_secret and leaves the headers untouched; set
 * replaces any value already under those keys.
 */
package com.zenrera.apim.module.oauth2.handler;

import org.springframework.http.HttpHeaders;
import org.springframework.security.oauth2.client.resource.OAuth2ProtectedResourceDetails;
import org.springframework.security.oauth2.client.token.auth.ClientAuthenticationHandler;
import org.springframework.util.MultiValueMap;

/**
 * Sends the client id and secret in the token request's form.
 */
public class ApimClientAuthenticationHandler implements ClientAuthenticationHandler {

  @Override
  public void authenticateTokenRequest(OAuth2ProtectedResourceDetails resource, MultiValueMap<String, String> form, HttpHeaders headers) {
    form.set("client_id", resource.getClientId());
    form.set("client_secret", resource.getClientSecret());
  }
}
