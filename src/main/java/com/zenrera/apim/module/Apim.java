/*
 * Sends a REST call through one of two API gateways and turns the reply into an ApimResponse.
 * execute picks the private gateway when the path starts with the private keyword, and the public
 * one otherwise. If the call throws, Hystrix runs fallbackExecute, which sends the same request
 * through the other gateway. Both routes end in exchange, which joins domain, catalog and path,
 * adds client identity headers, and reads the reply as a String. It then maps that reply to a
 * success, business-error or HTTP-error result. An HTTP error status comes back as a result and so
 * never reaches the fallback; other failures are rethrown as ApimException.
 */
package com.zenrera.apim.module;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;
import com.zenrera.apim.module.constants.ApimProperties;
import com.zenrera.apim.module.constants.ResultCode;
import com.zenrera.apim.module.dto.ApimResponse;
import com.zenrera.apim.module.dto.BizErrorData;
import com.zenrera.apim.module.dto.ErrorData;
import com.zenrera.apim.module.dto.HttpErrorData;
import com.zenrera.apim.module.exception.ApimException;
import com.zenrera.apim.module.utils.ObjectUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestOperations;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * apim module with Http Method
 */
@Slf4j
@Component
public class Apim {
  /**
   * Two OAuth2RestOperations beans exist, so Spring matches these fields by name to the
   * apimTemplatePrivate and apimTemplatePublic beans built in ApimConfig.
   */
  @Autowired
  private OAuth2RestOperations apimTemplatePrivate;
  @Autowired
  private OAuth2RestOperations apimTemplatePublic;
  @Autowired
  private ObjectMapper objectMapper;
  @Autowired
  private ApimProperties properties;

  private String privatePathKeyWord = "/pv";
  /**
   * Header names that appendClientInfoTo fills from ApimProperties on every outgoing request.
   */
  private String clientIdName = "X-IBM-Client-Id";
  private String clientSecretName = "X-IBM-Client-Secret";
  private String clientServerIp = "X-Forwarded-For";
  private String clientAppName = "X-Forwarded-Appname";

  /**
   * Rest Call
   * @param path request uri
   * @param httpMethod get, post, patch, put, delete
   * @param httpEntity header and body
   * @param responseType response Data type
   * @return ApimResponse entity
   */
  @HystrixCommand(fallbackMethod = "fallbackExecute")
  public ApimResponse execute(String path, HttpMethod httpMethod, HttpEntity httpEntity, Class responseType) {
    log.info("--------- APIM Main ---------- ");

    ApimResponse response = isPrivate(path)
        ? executePrivate(path, httpMethod, httpEntity, responseType)
        : executePublic(path, httpMethod, httpEntity, responseType);

    log.info("-------- APIM Response : {} ------", response);
    return response;
  }

  /**
   * Hystrix calls this with the original arguments plus the cause. The condition is the inverse of
   * the one in execute, so a private path is retried through the public gateway and a public path
   * through the private one.
   */
  public ApimResponse fallbackExecute(String path, HttpMethod httpMethod, HttpEntity httpEntity, Class responseType, Throwable t) {
    log.error("----- APIM Fallback: {} ---------", t.getMessage(), t);

    ApimResponse response = !isPrivate(path)
        ? executePrivate(path, httpMethod, httpEntity, responseType)
        : executePublic(path, httpMethod, httpEntity, responseType);

    log.info("-------- APIM Response : {} ------", response);
    return response;
  }

  /**
   * indexOfIgnoreCase gives 0 only when the path begins with "/pv" in any case. For example,
   * "/Pv/users" gives 0 and is private, while "/api/pv" gives 4 and is public. "/pvx" also
   * matches, and a null path gives -1 and counts as public.
   */
  private boolean isPrivate(String path) {
    return StringUtils.indexOfIgnoreCase(path, privatePathKeyWord) == 0;
  }

  public ApimResponse executePrivate(String path, HttpMethod httpMethod, HttpEntity httpEntity, Class responseType) {
    log.info("----- Private GW ------");
    return exchange(apimTemplatePrivate, properties.getPrivateDomain(), path, httpMethod, httpEntity, responseType);
  }

  public ApimResponse executePublic(String path, HttpMethod httpMethod, HttpEntity httpEntity, Class responseType) {
    log.info("----- Public GW ------");
    return exchange(apimTemplatePublic, properties.getPublicDomain(), path, httpMethod, httpEntity, responseType);
  }

  private ApimResponse exchange(OAuth2RestOperations restOperations, String domain, String path, HttpMethod httpMethod, HttpEntity httpEntity, Class responseType) {
    try {
      // fromHttpUrl needs an http or https URL and otherwise throws IllegalArgumentException,
      // which lands in the generic catch below.
      String uri = UriComponentsBuilder.fromHttpUrl(domain)
          .path(properties.getCatalog()).path(path).build().toString();
      log.info("---------- uri : {}, httpMethod : {}, httpEntity : {} ----------", uri, httpMethod, httpEntity);

      HttpEntity httpEntityWithClientInfo = appendClientInfoTo(httpEntity);
      // The body is requested as a String so it can be checked for the business-error shape before
      // being mapped to responseType.
      ResponseEntity<String> responseEntity = restOperations.exchange(uri, httpMethod, httpEntityWithClientInfo, String.class);

      // A non-error reply carrying BIZError "Y" is a business error; every other reply that gets
      // this far is a success.
      return isBizError(responseEntity)
          ? getBizErrorResponse(responseType, responseEntity, ResultCode.APIM_RESULT_ERROR)
          : getSuccessResponse(responseType, responseEntity);

    } catch (HttpStatusCodeException e) {
      // With the DefaultResponseErrorHandler from AppConfig, 4xx and 5xx statuses arrive here.
      // They are returned as APIM_ERROR results with isBizError false, so Hystrix records no
      // failure.
      log.error("---- APIM System Error : {} ---- ", e.getMessage(), e);
      return getHttpErrorResponse(e.getStatusCode(), e.getResponseBodyAsString(), ResultCode.APIM_ERROR, false);

    } catch (Exception e) {
      // Anything else is rethrown as ApimException, which triggers fallbackExecute. Examples are
      // connection failures, a malformed URI, or a body that cannot be mapped to responseType.
      log.error("---- APIM ERROR : {} ---- ", e.getMessage(), e);
      throw new ApimException(e.getMessage(), e);
    }
  }

  /**
   * The client headers are set first and the caller's headers are copied over them, so a caller
   * header with the same name wins. toSingleValueMap keeps only the first value of each caller
   * header.
   */
  private HttpEntity appendClientInfoTo(HttpEntity httpEntity) {
    HttpHeaders httpHeaders = new HttpHeaders();
    httpHeaders.set(clientIdName, properties.getClientId());
    httpHeaders.set(clientSecretName, properties.getClientSecret());
    httpHeaders.set(clientServerIp, properties.getClientServerIp());
    httpHeaders.set(clientAppName, properties.getClientAppName());
    httpHeaders.setAll(httpEntity.getHeaders().toSingleValueMap());

    // This identity check matches only the shared HttpEntity.EMPTY instance; any other entity
    // keeps its body, even a null one.
    if(httpEntity == HttpEntity.EMPTY) {
      return new HttpEntity(httpHeaders);
    }

    return new HttpEntity(httpEntity.getBody(), httpHeaders);
  }

  /**
   * Only the first BIZError value counts, and it must be exactly "Y". A missing or empty header
   * falls back to "N", and "y" or "Yes" do not count as business errors.
   */
  private boolean isBizError(ResponseEntity<String> responseEntity) {
    String result = "N";
    List<String> bizErrors = responseEntity.getHeaders().get("BIZError");
    if (!ObjectUtils.isEmpty(bizErrors)) {
      result = bizErrors.get(0);
    }
    return StringUtils.equals(result, "Y");
  }

  /**
   * A reply without a body yields a null body and no parse attempt. A body that does not parse as
   * responseType throws IOException, which exchange wraps as ApimException.
   */
  private ApimResponse getSuccessResponse(Class responseType, ResponseEntity<String> responseEntity) throws IOException {
    return ApimResponse.builder()
        .httpStatus(responseEntity.getStatusCode())
        .body(responseEntity.hasBody() ? objectMapper.readValue(responseEntity.getBody(), responseType) : null)
        .resultCode(ResultCode.APIM_OK)
        .build();
  }

  /**
   * Uses the structured BizErrorData form when the body carries both an error code and an error
   * message. Otherwise the body is read as responseType, so the caller still gets the payload,
   * flagged as a business error.
   */
  private ApimResponse getBizErrorResponse(Class responseType, ResponseEntity<String> responseEntity, ResultCode resultCode) throws IOException {
    if(isBizErrorDataFormat(responseEntity.getBody())) {
      return makeBizErrorResponse(responseEntity, resultCode, true);
    }

    return makeBizErrorResponseWith(responseType, responseEntity, resultCode, true);
  }

  /**
   * Any IOException, such as a body that is not JSON, yields false and is not propagated. Unknown
   * fields are ignored by BizErrorData.
   */
  private boolean isBizErrorDataFormat(String body) {
    try {
      BizErrorData bizErrorData = objectMapper.readValue(body, BizErrorData.class);
      // Both fields must be non-empty; a body with only one of them is treated as a responseType
      // payload.
      if(StringUtils.isEmpty(bizErrorData.getErrorCode()) || StringUtils.isEmpty(bizErrorData.getErrorMessage())) return false;
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private ApimResponse makeBizErrorResponseWith(Class responseType, ResponseEntity<String> responseEntity, ResultCode resultCode, boolean isBizError) throws IOException {
    return ApimResponse.builder()
        .httpStatus(responseEntity.getStatusCode())
        .resultCode(resultCode)
        .isBizError(isBizError)
        .body(objectMapper.readValue(responseEntity.getBody(), responseType))
        .build();
  }

  /**
   * Parses the body again after isBizErrorDataFormat has confirmed it parses, and wraps it in
   * ErrorData with no body set.
   */
  private ApimResponse makeBizErrorResponse(ResponseEntity<String> responseEntity, ResultCode resultCode, boolean isBizError) throws IOException {
    BizErrorData bizErrorData = objectMapper.readValue(responseEntity.getBody(), BizErrorData.class);
    return ApimResponse.builder()
        .httpStatus(responseEntity.getStatusCode())
        .resultCode(resultCode)
        .isBizError(isBizError)
        .errorData(new ErrorData(bizErrorData))
        .build();
  }

  private ApimResponse getHttpErrorResponse(HttpStatus statusCode, String body, ResultCode resultCode, boolean isBizError) {
    return ApimResponse.builder()
        .httpStatus(statusCode)
        .resultCode(resultCode)
        .isBizError(isBizError)
        .errorData(convertToErrorData(body))
        .build();
  }

  /**
   * An error body that is not HttpErrorData JSON is logged and replaced by an empty ErrorData, so
   * the HTTP status still reaches the caller.
   */
  private ErrorData convertToErrorData(String body) {
    try {
      HttpErrorData httpErrorData = objectMapper.readValue(body, HttpErrorData.class);
      return new ErrorData(httpErrorData);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      return new ErrorData();
    }
  }

  public <T> MultiValueMap convertToMultiValueMapFrom(T request) {
    MultiValueMap parameters = new LinkedMultiValueMap<>();
    // Jackson turns the request's properties into a String map, which is copied as one value per
    // key into an insertion-ordered map. A property that cannot become a String makes convertValue
    // throw IllegalArgumentException.
    Map<String, String> maps = objectMapper.convertValue(request, new TypeReference<Map<String, String>>() { });
    parameters.setAll(maps);
    return parameters;
  }
}
