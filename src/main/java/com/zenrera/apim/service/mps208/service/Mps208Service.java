/*
 * Sends a PUT request through the shared Apim client to change the limit-payment use-deny flag and
 * returns Apim's wrapped Mps208Response. It copies the user ID from the request's header part into
 * an X-USER-ID HTTP header. It then wraps the request's body part with those headers in an
 * HttpEntity. Only the incoming request is logged, not the response.
 */
package com.zenrera.apim.service.mps208.service;

import com.zenrera.apim.module.Apim;
import com.zenrera.apim.module.dto.ApimResponse;
import com.zenrera.apim.service.ApimService;
import com.zenrera.apim.service.mps208.model.Mps208Request;
import com.zenrera.apim.service.mps208.model.Mps208Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * MPS208 결제한도 사용거부여부 변경
 */
@Service
public class Mps208Service implements ApimService<Mps208Request, ApimResponse<Mps208Response>> {

    private static final Logger log = LoggerFactory.getLogger(Mps208Service.class);

    @Autowired
    private Apim apim;

    private final String apiUrl = "/pv/bl/pc/pc/lmtMgmt/v1/lmtStlmUseDenyYn";

    /**
     * The header must be non-null, or this throws NullPointerException before any call.
     */
    @Override
    public ApimResponse<Mps208Response> request(Mps208Request mps208Request) {
        log.info("▶▶▶▶▶ MPS208: 한도결제 사용거부여부 변경 [params] {}",
                mps208Request);
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-USER-ID", mps208Request.getHeader().getXUserId());
        // Only the body object is serialized, and the header object stays out of the payload. A
        // null body produces an entity with no content.
        HttpEntity<?> entity = new HttpEntity<>(mps208Request.getBody(), headers);
        // fromPath with build and toString returns the path unchanged, because no query parameters
        // or URI variables are added.
        return apim
                .execute(UriComponentsBuilder.fromPath(apiUrl).build().toString(), HttpMethod.PUT, entity, Mps208Response.class);
    }
}
