package com.zenrera.apim.module.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * <pre>
 * @Class Name : BizErrorData
 * @Description : APIM GW or Api Server 특정 조건 시 응답 시 에러 데이터
 * </pre>
 */
@Builder
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class BizErrorData {

    private String version;

    private String errorServer;

    private String errorCode;

    /**
     * Both spellings are mapped because the gateway and servers may send either key.
     */
    @JsonProperty("errorMessage")
    private String errorMessage;

    @JsonProperty("errorMsg")
    private String errorMsg;

    private String errorDetail;

    /**
     * Unknown fields are ignored, so shape changes elsewhere in the payload do not break parsing.
     */
    private List<HashMap<String, String>> moreInformation;

    private String hasErrorDetail;
}
