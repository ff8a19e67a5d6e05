/*
 * Builds the two OAuth2 clients that Apim uses, one per gateway, which differ only in their token
 * URI. Both templates receive the same token provider, client context, request factory and error
 * handler beans. Each uses a client-credentials grant whose token is fetched through the
 * RestTemplate from AppConfig. The class also loads Hystrix settings and registers the aspect that
 * makes @HystrixCommand take effect.
 */
package com.zenrera.apim.module.config;

import com.google.common.base.Charsets;
import com.netflix.config.ConfigurationManager;
import com.netflix.hystrix.contrib.javanica.aop.aspectj.HystrixCommandAspect;
import com.zenrera.apim.module.constants.ApimProperties;
import com.zenrera.apim.module.oauth2.handler.ApimClientAuthenticationHandler;
import com.zenrera.apim.module.oauth2.provider.ApimClientCredentialsAccessTokenProvider;

import java.io.IOException;
import java.util.Arrays;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.security.oauth2.client.DefaultOAuth2ClientContext;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.OAuth2RestOperations;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.resource.BaseOAuth2ProtectedResourceDetails;
import org.springframework.security.oauth2.client.token.AccessTokenProvider;
import org.springframework.security.oauth2.client.token.AccessTokenProviderChain;
import org.springframework.security.oauth2.client.token.DefaultAccessTokenRequest;
import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsResourceDetails;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableOAuth2Client;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * apim open api call configuration bootstrap
 */
@Slf4j
@EnableOAuth2Client
@Configuration
public class ApimConfig {
  @Autowired
  private RestTemplate restTemplate;
  @Autowired
  private HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory;
  @Autowired
  private ResponseErrorHandler apimResponseErrorHandler;
  @Autowired
  private ApimProperties properties;

  @Bean(name = "apimTemplatePrivate")
  public OAuth2RestOperations apimTemplatePrivate() {
    OAuth2RestTemplate oAuth2RestTemplate = new OAuth2RestTemplate(privateCredentialsResourceDetails(), oAuth2ClientContext());
    // Inserted at index 0 so this UTF-8 converter handles String bodies ahead of the default
    // string converter, which assumes ISO-8859-1.
    oAuth2RestTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charsets.UTF_8));
    // Replaces the template's default provider chain with one that holds only the custom
    // client-credentials provider.
    oAuth2RestTemplate.setAccessTokenProvider(accessTokenProvider());
    oAuth2RestTemplate.setRequestFactory(httpComponentsClientHttpRequestFactory);
    // Makes error statuses throw HttpStatusCodeException, which Apim.exchange catches and turns
    // into an APIM_ERROR result.
    oAuth2RestTemplate.setErrorHandler(apimResponseErrorHandler);
    return oAuth2RestTemplate;
  }

  @Bean(name = "apimTemplatePublic")
  public OAuth2RestOperations apimTemplatePublic() {
    OAuth2RestTemplate oAuth2RestTemplate = new OAuth2RestTemplate(publicCredentialsResourceDetails(), oAuth2ClientContext());
    oAuth2RestTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charsets.UTF_8));
    oAuth2RestTemplate.setAccessTokenProvider(accessTokenProvider());
    oAuth2RestTemplate.setRequestFactory(httpComponentsClientHttpRequestFactory);
    oAuth2RestTemplate.setErrorHandler(apimResponseErrorHandler);
    return oAuth2RestTemplate;
  }

  @Bean
  public AccessTokenProvider accessTokenProvider() {
    // Token requests go through the RestTemplate from AppConfig, which sits on the same request
    // factory, so they share its socket timeout and retry policy.
    ApimClientCredentialsAccessTokenProvider clientProvider = new ApimClientCredentialsAccessTokenProvider(restTemplate);
    clientProvider.setAuthenticationHandler(new ApimClientAuthenticationHandler());
    return new AccessTokenProviderChain(Arrays.asList(clientProvider));
  }

  @Bean
  public OAuth2ClientContext oAuth2ClientContext() {
    // Because this is a @Bean method in a @Configuration class, both templates receive this single
    // context instance.
    return new DefaultOAuth2ClientContext(new DefaultAccessTokenRequest());
  }

  /**
   * Joined to domain and catalog by plain string concatenation, so those properties must already
   * carry the slashes the URI needs.
   */
  private String tokenUri = "/oauth2/token";

  public BaseOAuth2ProtectedResourceDetails publicCredentialsResourceDetails() {
    ClientCredentialsResourceDetails client = new ClientCredentialsResourceDetails();
    client.setAccessTokenUri(properties.getPublicDomain() + properties.getCatalog() + tokenUri);
    client.setClientId(properties.getClientId());
    client.setClientSecret(properties.getClientSecret());
    // The configured scope becomes a one-element list.
    client.setScope(Arrays.asList(properties.getScope()));
    return client;
  }

  public BaseOAuth2ProtectedResourceDetails privateCredentialsResourceDetails() {
    ClientCredentialsResourceDetails client = new ClientCredentialsResourceDetails();
    client.setAccessTokenUri(properties.getPrivateDomain() + properties.getCatalog() + tokenUri);
    client.setClientId(properties.getClientId());
    client.setClientSecret(properties.getClientSecret());
    client.setScope(Arrays.asList(properties.getScope()));
    return client;
  }

  @PostConstruct
  public void init() {
    // Loads apim.properties from the classpath into Archaius, where Hystrix reads its command
    // settings. An IOException while loading is only logged, leaving Hystrix on its defaults.
    try {
      ConfigurationManager.loadPropertiesFromResources("apim.properties");
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
  }

  @Bean
  public HystrixCommandAspect hystrixCommandAspect() {
    // Together with @EnableAspectJAutoProxy in AppConfig, this aspect intercepts @HystrixCommand
    // methods such as Apim.execute and routes their failures to the named fallback.
    return new HystrixCommandAspect();
  }
}
