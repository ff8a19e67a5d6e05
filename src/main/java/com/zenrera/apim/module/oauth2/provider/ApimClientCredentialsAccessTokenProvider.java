package com.zenrera.apim.module.oauth2.provider;

import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsAccessTokenProvider;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * Client-credentials token provider whose token requests go through the given restTemplate, with
 * its request factory, timeout and retry handler, and whose answers its message converters read.
 */
public class ApimClientCredentialsAccessTokenProvider extends ClientCredentialsAccessTokenProvider {
  private final RestTemplate restTemplate;

  /**
   * Token requests share the given template's request factory, timeout and retry handler.
   */
  public ApimClientCredentialsAccessTokenProvider(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
    // The inherited converters would otherwise be the base class's own, so token answers could be
    // read differently from service answers.
    setMessageConverters(restTemplate.getMessageConverters());
  }

  /**
   * The base class calls this for every token request, so overriding it routes those requests
   * through the shared template.
   */
  @Override
  protected RestOperations getRestTemplate() {
    return restTemplate;
  }
}
