/*
 * Forwards an Mps212Request as a PUT through the injected Apim. request() copies the header's user
 * id into X-USER-ID and wraps the unchanged body with those headers. It returns whatever
 * Apim.execute produces, typed as an ApimResponse of Mps212Response.
 */
package com.zenrera.apim.service.mps212.service;

import com.zenrera.apim.module.Apim;
import com.zenrera.apim.module.dto.ApimResponse;
import com.zenrera.apim.service.ApimService;
import com.zenrera.apim.service.mps212.model.Mps212ReqBody;
import com.zenrera.apim.service.mps212.model.Mps212Request;
import com.zenrera.apim.service.mps212.model.Mps212Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class Mps212Service  implements ApimService<Mps212Request, ApimResponse<Mps212Response>>{
	private final static Logger log = LoggerFactory.getLogger(Mps212Service.class);

	@Autowired private Apim apim;

	/**
	 * Path only, with no host; building it through UriComponentsBuilder with no query parameters
	 * yields this same string.
	 */
	private final String apiUrl = "/pv/bl/pc/pc/lmtMgmt/v1/mblPinUseYn";

	@Override
	public ApimResponse<Mps212Response> request(Mps212Request mps212Request) {
		// Logs the whole request through Lombok toString, including the user id and every ReqData
		// field.
		log.info("▶▶▶▶▶ MPS212: 모바일 PIN 사용여부 변경 [params] {}", mps212Request);

		// 변경 요청에 필요한 헤더, 바디 정보를 HttpEntity로 묶음
		HttpHeaders headers = new HttpHeaders();
		// Throws NullPointerException here if the request's header is null, before any call is
		// made.
		headers.set("X-USER-ID", mps212Request.getHeader().getXUserId() );
		HttpEntity<Mps212ReqBody> entity = new HttpEntity<>(mps212Request.getBody(), headers);

		// apim 호출
		return apim.execute(
				UriComponentsBuilder.fromPath(apiUrl).build().toString(), HttpMethod.PUT, entity, Mps212Response.class);
	}
}
