/*
 * Integration tests for the APIM client. Two MockWebServer gateways answer token requests
 * themselves and answer every other path from their own map of canned responses, with 404 for
 * unknown paths. Each test fills those maps, calls through an ApimContext service or the Apim
 * bean, and then checks the recorded requests. Token request bodies collect across the whole run,
 * while forgetEarlierCalls resets the answer maps and drains the recorded-request queues before
 * each test.
 */
package com.zenrera.apim.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenrera.apim.module.config.AppConfig;
import com.zenrera.apim.module.constants.ResultCode;
import com.zenrera.apim.module.dto.ApimResponse;
import com.zenrera.apim.service.arc355.constants.RequestType;
import com.zenrera.apim.service.arc355.model.Arc355Response;
import com.zenrera.apim.service.arc355.model.BankCardData;
import com.zenrera.apim.service.constants.ApimServiceCode;
import com.zenrera.apim.service.mps208.model.Mps208ReqBody;
import com.zenrera.apim.service.mps208.model.Mps208ReqHeader;
import com.zenrera.apim.service.mps208.model.Mps208Request;
import com.zenrera.apim.service.mps208.model.Mps208Response;
import com.zenrera.apim.service.mps212.model.Mps212ReqBody;
import com.zenrera.apim.service.mps212.model.Mps212ReqHeader;
import com.zenrera.apim.service.mps212.model.Mps212Request;
import com.zenrera.apim.service.mps212.model.Mps212Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.util.MultiValueMap;

/**
 * Two MockWebServers stand in for the private and public gateways. The context that ApimContext
 * builds once per JVM, and the one built here on AppConfig, both point at them.
 */
class ApimTest {
  /**
   * Set as apim.catalog, so every expected path starts with it, including the token endpoint
   * CATALOG + "/oauth2/token".
   */
  private static final String CATALOG = "/cat";
  /**
   * Handed out by both dispatchers, so calls must carry "Bearer test-token".
   */
  private static final String TOKEN = "test-token";
  /**
   * Includes the query string because RecordedRequest.getPath does, and answers are looked up by
   * that exact path.
   */
  private static final String BANK_PATH = CATALOG + "/pv/bl/ar/ar/recpInfo/v1/bankCdco?requestType=B";
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Concurrent maps because the dispatchers read them on server threads while test threads write
   * and clear them.
   */
  private static final Map<String, MockResponse> privateAnswers = new ConcurrentHashMap<>();
  private static final Map<String, MockResponse> publicAnswers = new ConcurrentHashMap<>();
  /**
   * Never cleared, so it holds every token form either gateway received during the run;
   * copy-on-write lets dispatcher threads append while a test iterates.
   */
  private static final List<String> tokenForms = new CopyOnWriteArrayList<>();
  private static MockWebServer privateGateway;
  private static MockWebServer publicGateway;
  private static AnnotationConfigApplicationContext context;
  private static Apim apim;

  @BeforeAll
  static void startGateways() throws IOException {
    privateGateway = gateway(privateAnswers);
    publicGateway = gateway(publicAnswers);
    System.setProperty("apim.gw.private.domain", privateGateway.url("").toString().replaceAll("/$", ""));
    System.setProperty("apim.gw.public.domain", publicGateway.url("").toString().replaceAll("/$", ""));
    System.setProperty("apim.catalog", CATALOG);
    System.setProperty("apim.client.id", "test-client");
    System.setProperty("apim.client.secret", "test-secret");
    // Built only after all properties are set, so the context sees the gateway addresses and
    // credentials.
    context = new AnnotationConfigApplicationContext(AppConfig.class);
    apim = context.getBean(Apim.class);
  }

  @AfterAll
  static void stopGateways() throws IOException {
    context.close();
    privateGateway.shutdown();
    publicGateway.shutdown();
  }

  @BeforeEach
  void forgetEarlierCalls() throws InterruptedException {
    // Cleared so an answer left by one test cannot satisfy a call in another; such a call gets 404
    // instead.
    privateAnswers.clear();
    publicAnswers.clear();
    for (MockWebServer gateway : Arrays.asList(privateGateway, publicGateway)) {
      // Drains leftovers such as the private request left behind by the fallback test; takeRequest
      // returns null once nothing arrives within 10 ms, which ends the loop. Without this,
      // takeCall could return an earlier test's request.
      while (gateway.takeRequest(10, TimeUnit.MILLISECONDS) != null) { }
    }
  }

  @Test
  void arc355GetsTheBankListWithTokenAndClientHeaders() throws InterruptedException {
    privateAnswers.put(BANK_PATH, answer("{\"list\":[{\"cdcoCd\":\"\",\"paymBankCd\":\"004\",\"paymMthdNm\":\"KB\"}]}"));

    // Goes through ApimContext's own context, not the context field, though both point at the same
    // gateways.
    ApimResponse<Arc355Response> response = (ApimResponse<Arc355Response>) ApimContext.getInstance()
        .getService(ApimServiceCode.ARC355).request(RequestType.B);

    assertEquals(ResultCode.APIM_OK, response.getResultCode());
    assertEquals("004", response.getBody().getList().get(0).getPaymBankCd());
    // Because tokenForms spans the run, this only proves some token request was made; the loop
    // checks that each one carried the grant type and both credentials in its form body.
    assertFalse(tokenForms.isEmpty());
    for (String form : tokenForms) {
      assertTrue(form.contains("grant_type=client_credentials"), form);
      assertTrue(form.contains("client_id=test-client"), form);
      assertTrue(form.contains("client_secret=test-secret"), form);
    }
    // takeCall skips token requests, so this is the bank-list GET itself.
    RecordedRequest call = takeCall(privateGateway);
    assertEquals("GET", call.getMethod());
    assertEquals(BANK_PATH, call.getPath());
    assertEquals("Bearer " + TOKEN, call.getHeader("Authorization"));
    // The client credentials are also expected as headers on the API call, separate from the token
    // form.
    assertEquals("test-client", call.getHeader("X-IBM-Client-Id"));
    assertEquals("test-secret", call.getHeader("X-IBM-Client-Secret"));
    assertNotNull(call.getHeader("X-Forwarded-For"));
    assertNotNull(call.getHeader("X-Forwarded-Appname"));
  }

  @Test
  void mps208PutsTheUseDenyFlag() throws Exception {
    // No query string here, so the map key matches the recorded path exactly.
    String path = CATALOG + "/pv/bl/pc/pc/lmtMgmt/v1/lmtStlmUseDenyYn";
    privateAnswers.put(path, answer("{\"dsRsltInfo\":{\"rsltCd\":\"00\",\"rsltMsg\":\"done\"}}"));
    Mps208Request request = new Mps208Request(new Mps208ReqHeader("user1"), new Mps208ReqBody(Collections.singletonList(
        new com.zenrera.apim.service.mps208.model.ReqData("E1", "Y", "01", "L1"))));

    ApimResponse<Mps208Response> response = (ApimResponse<Mps208Response>) ApimContext.getInstance()
        .getService(ApimServiceCode.MPS208).request(request);

    assertEquals("00", response.getBody().getDsRsltInfo().getRsltCd());
    // The user id travels in the X-USER-ID header and the entries go under dsInput; assertPut
    // compares JSON trees, so field order and whitespace do not matter.
    assertPut(path, "user1", "{\"dsInput\":[{\"entrId\":\"E1\",\"lmtStlmUseDenyYn\":\"Y\",\"chngRsnCd\":\"01\",\"lendDvVlue\":\"L1\"}]}");
  }

  @Test
  void mps212PutsTheMobilePinFlag() throws Exception {
    String path = CATALOG + "/pv/bl/pc/pc/lmtMgmt/v1/mblPinUseYn";
    privateAnswers.put(path, answer("{\"dsRsltInfo\":{\"rsltCd\":\"00\",\"rsltMsg\":\"done\"}}"));
    Mps212Request request = new Mps212Request(new Mps212ReqHeader("user2"), new Mps212ReqBody(Collections.singletonList(
        new com.zenrera.apim.service.mps212.model.ReqData("E2", "P2", "N", "02", "L2"))));

    ApimResponse<Mps212Response> response = (ApimResponse<Mps212Response>) ApimContext.getInstance()
        .getService(ApimServiceCode.MPS212).request(request);

    assertEquals("done", response.getBody().getDsRsltInfo().getRsltMsg());
    assertPut(path, "user2", "{\"dsInput\":[{\"entrId\":\"E2\",\"prodNo\":\"P2\",\"useYn\":\"N\",\"chngRsnCd\":\"02\",\"lendDvVlue\":\"L2\"}]}");
  }

  @Test
  void bizErrorHeaderMapsTheBody() {
    // The BIZError header marks a business error: "Y" does and "y" does not, so the check is
    // case-sensitive.
    privateAnswers.put(CATALOG + "/pv/error", answer("{\"errorCode\":\"E01\",\"errorMessage\":\"bad type\"}").setHeader("BIZError", "Y"));
    privateAnswers.put(CATALOG + "/pv/typed", answer("{\"list\":[]}").setHeader("BIZError", "Y"));
    privateAnswers.put(CATALOG + "/pv/lower", answer("{\"list\":[]}").setHeader("BIZError", "y"));

    // The path is relative to the catalog, and this call goes through the Apim bean from the
    // test's own context.
    ApimResponse error = apim.execute("/pv/error", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_RESULT_ERROR, error.getResultCode());
    assertTrue(error.isBizError());
    // An errorCode/errorMessage body is read into the error data even though the target type is
    // Arc355Response.
    assertEquals("E01", error.getErrorData().getErrorCode());
    assertEquals("bad type", error.getErrorData().getErrorMessage());

    ApimResponse typed = apim.execute("/pv/typed", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_RESULT_ERROR, typed.getResultCode());
    assertTrue(typed.isBizError());
    // Even when flagged, a body that fits the target type is still parsed as it, here an empty
    // list.
    assertTrue(((Arc355Response) typed.getBody()).getList().isEmpty());

    ApimResponse lower = apim.execute("/pv/lower", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_OK, lower.getResultCode());
    assertFalse(lower.isBizError());
  }

  @Test
  void httpErrorIsMappedAndNotRetriedOnTheOtherGateway() {
    // The 503 JSON body's httpCode and httpMessage should become the error code and message.
    privateAnswers.put(CATALOG + "/pv/down", answer("{\"httpCode\":\"503\",\"httpMessage\":\"Service Unavailable\"}").setResponseCode(503));
    privateAnswers.put(CATALOG + "/pv/html", answer("<html>oops</html>").setResponseCode(500));
    // Recorded before the call so that an unchanged count proves the HTTP error was not retried on
    // the public gateway.
    int publicCalls = publicGateway.getRequestCount();

    ApimResponse down = apim.execute("/pv/down", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_ERROR, down.getResultCode());
    assertEquals(HttpStatus.SERVICE_UNAVAILABLE, down.getHttpStatus());
    assertEquals("503", down.getErrorData().getErrorCode());
    assertEquals("Service Unavailable", down.getErrorData().getErrorMessage());
    assertEquals(publicCalls, publicGateway.getRequestCount());

    ApimResponse html = apim.execute("/pv/html", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_ERROR, html.getResultCode());
    // A 500 with an HTML body still gives APIM_ERROR, but neither HTTP nor business error data.
    assertNull(html.getErrorData().getHttpErrorData());
    assertNull(html.getErrorData().getBizErrorData());
  }

  @Test
  void pathsRouteByPrivatePrefixAndFallBackToTheOtherGateway() throws InterruptedException {
    // "/PV/users" must reach the private gateway, so the private prefix is matched ignoring case,
    // while "/api/pv/users" goes public because /pv is not at its start.
    privateAnswers.put(CATALOG + "/PV/users", answer("{}"));
    publicAnswers.put(CATALOG + "/api/pv/users", answer("{}"));
    // The private gateway drops the connection after reading the request, so the client must retry
    // the same path on the public gateway.
    privateAnswers.put(CATALOG + "/pv/unreachable", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
    publicAnswers.put(CATALOG + "/pv/unreachable", answer("{\"list\":[]}"));

    assertEquals(ResultCode.APIM_OK, apim.execute("/PV/users", HttpMethod.GET, HttpEntity.EMPTY, Map.class).getResultCode());
    assertEquals(CATALOG + "/PV/users", takeCall(privateGateway).getPath());
    assertEquals(ResultCode.APIM_OK, apim.execute("/api/pv/users", HttpMethod.GET, HttpEntity.EMPTY, Map.class).getResultCode());
    assertEquals(CATALOG + "/api/pv/users", takeCall(publicGateway).getPath());

    ApimResponse fallback = apim.execute("/pv/unreachable", HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
    assertEquals(ResultCode.APIM_OK, fallback.getResultCode());
    assertEquals(CATALOG + "/pv/unreachable", takeCall(publicGateway).getPath());

    // A 204 with no body counts as success: the body is null and the public count stays unchanged,
    // so an empty answer triggers no fallback.
    privateAnswers.put(CATALOG + "/pv/empty", new MockResponse().setResponseCode(204));
    int publicCalls = publicGateway.getRequestCount();
    ApimResponse empty = apim.execute("/pv/empty", HttpMethod.DELETE, HttpEntity.EMPTY, Map.class);
    assertEquals(ResultCode.APIM_OK, empty.getResultCode());
    assertNull(empty.getBody());
    assertEquals(publicCalls, publicGateway.getRequestCount());
  }

  @Test
  void convertToMultiValueMapFromGivesOneValuePerKey() {
    // Each BankCardData property becomes a key holding a one-element list; the constructor order
    // is cdcoCd, paymBankCd, paymMthdNm.
    MultiValueMap parameters = apim.convertToMultiValueMapFrom(new BankCardData("01", "004", "KB"));

    assertEquals(Collections.singletonList("01"), parameters.get("cdcoCd"));
    assertEquals(Collections.singletonList("004"), parameters.get("paymBankCd"));
    assertEquals(Collections.singletonList("KB"), parameters.get("paymMthdNm"));
  }

  private static MockWebServer gateway(Map<String, MockResponse> answers) throws IOException {
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Both gateways serve the token endpoint with the same fixed bearer token, valid for 3600
        // seconds, and record the form body.
        if ((CATALOG + "/oauth2/token").equals(request.getPath())) {
          tokenForms.add(request.getBody().readUtf8());
          return answer("{\"access_token\":\"" + TOKEN + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        }
        // The lookup is by the exact path, query included, and any miss gets 404.
        return answers.getOrDefault(request.getPath(), new MockResponse().setResponseCode(404));
      }
    });
    server.start();
    return server;
  }

  private static MockResponse answer(String json) {
    // The JSON content type lets the client's message converters read the body.
    return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
  }

  /**
   * The next request to the gateway that is not a token request.
   */
  private static RecordedRequest takeCall(MockWebServer gateway) throws InterruptedException {
    RecordedRequest request;
    do {
      // Returns null if no call arrives within 5 seconds, so the caller's next assertion fails
      // with NullPointerException.
      request = gateway.takeRequest(5, TimeUnit.SECONDS);
    } while (request != null && request.getPath().endsWith("/oauth2/token"));
    return request;
  }

  private static void assertPut(String path, String userId, String json) throws Exception {
    RecordedRequest call = takeCall(privateGateway);
    assertEquals("PUT", call.getMethod());
    assertEquals(path, call.getPath());
    assertEquals(userId, call.getHeader("X-USER-ID"));
    // Comparing parsed trees makes key order and formatting irrelevant.
    assertEquals(MAPPER.readTree(json), MAPPER.readTree(call.getBody().readUtf8()));
  }
}
