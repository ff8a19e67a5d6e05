/*
 * Fetches the bank and card company list with a GET call through the shared Apim client and
 * returns Apim's wrapped Arc355Response. The request type goes into the query string, the path is
 * fixed and the body is empty. Both the parameters and the response are logged.
 */
package com.zenrera.apim.service.arc355.service;

import com.zenrera.apim.module.Apim;
import com.zenrera.apim.module.dto.ApimResponse;
import com.zenrera.apim.module.utils.ObjectUtils;
import com.zenrera.apim.service.ApimService;
import com.zenrera.apim.service.arc355.constants.RequestType;
import com.zenrera.apim.service.arc355.model.Arc355Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;

@Service
public class Arc355Service implements ApimService<RequestType, ApimResponse<Arc355Response>> {

    private static final Logger log = LoggerFactory.getLogger(Arc355Service.class);

    private final String apiUrl = "/pv/bl/ar/ar/recpInfo/v1/bankCdco";

    @Autowired
    private Apim apim;

    @Override
    public ApimResponse<Arc355Response> request(RequestType requestType) {
        log.info("▶▶▶▶▶ ARC355: 은행카드사목록조회 [params] {}", requestType);
        // A type that ObjectUtils treats as empty, such as null, sends requestType= with no value
        // instead of failing. B gives ?requestType=B.
        String requestTypeValue = ObjectUtils.isEmpty(requestType) ? "" : requestType.name();
        // The query string is built by plain concatenation, which is enough here because the enum
        // names need no URL encoding.
        ApimResponse<Arc355Response> response = apim.execute(
                apiUrl + "?requestType=" + requestTypeValue, HttpMethod.GET, HttpEntity.EMPTY, Arc355Response.class);
        log.info("◀◀◀◀◀ ARC355: 은행카드사목록조회 [Response] {}", response);

        return response;
    }
}
