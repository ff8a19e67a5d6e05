/*
 * Defines the shared HTTP plumbing: an Apache HttpClient-backed request factory with a socket
 * timeout, a retry policy and a header-stripping interceptor. It also defines a RestTemplate over
 * that factory, the response error handler and the ObjectMapper. ApimConfig's OAuth2 templates and
 * token provider reuse these beans.
 */
package com.zenrera.apim.module.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.zenrera.apim.module.constants.ApimProperties;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.config.SocketConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Scanning the whole com.zenrera.apim package pulls ApimConfig, Apim and the services into the
 * context that ApimContext builds.
 */
@Configuration
@ComponentScan("com.zenrera.apim")
@EnableAspectJAutoProxy
public class AppConfig {
  private static final Logger log = LoggerFactory.getLogger(AppConfig.class);
  @Autowired
  private ApimProperties properties;

  @Bean
  public RestTemplate restTemplate() {
    RestTemplate restTemplate = new RestTemplate(httpComponentsClientHttpRequestFactory());
    restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charsets.UTF_8));
    return restTemplate;
  }

  @Bean
  public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
    // Declared static so this BeanFactoryPostProcessor can be created before the autowired fields
    // of this class are processed.
    return new PropertySourcesPlaceholderConfigurer();
  }

  @Bean
  public HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory() {
    HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
    factory.setHttpClient(HttpClients.custom()
        .addInterceptorFirst(new HttpRequestInterceptor() {
          @Override
          public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
            // HttpClient's own request-content handling rejects a request that already carries
            // Content-Length, so removing it here lets the client set the value itself.
            httpRequest.removeHeaders("Content-Length");
          }
        })
        .setDefaultSocketConfig(SocketConfig.custom().setSoTimeout(properties.getTimeoutSecond() * 1000).build())
        .setRetryHandler(new HttpRequestRetryHandler() {
          @Override
          public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            log.error(" Error executionCount [{}] : {}", executionCount, exception.getMessage(), exception);
            // executionCount is 1 after the first failed attempt. With retryCount 3, the handler
            // retries after attempts 1 and 2 and stops after attempt 3. Only IOExceptions reach
            // this handler, never error statuses.
            return executionCount < properties.getRetryCount();
          }
        })
        .build());
    return factory;
  }

  /**
   * A 4xx or 5xx status is thrown as HttpStatusCodeException, which Apim maps to APIM_ERROR.
   */
  @Bean
  public ResponseErrorHandler apimResponseErrorHandler() {
    return new DefaultResponseErrorHandler();
  }

  @Bean
  public ObjectMapper objectMapper() {
    // A single default-configured mapper does all of Apim's parsing; with default settings,
    // unknown JSON properties fail mapping unless the target type allows them.
    return new ObjectMapper();
  }
}
