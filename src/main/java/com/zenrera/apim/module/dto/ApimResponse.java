/*
 * Generic envelope for a gateway call result. It holds the typed body, HTTP status, result code
 * and message, and ErrorData plus a business-error flag for failures; Lombok supplies the builder,
 * constructors and getters.
 */
package com.zenrera.apim.module.dto;

import com.zenrera.apim.module.constants.ResultCode;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.springframework.http.HttpStatus;

/**
 * <pre>
 * @Class Name : ApimResponse
 * </pre>
 */
@Builder
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ApimResponse<T> {

    private T body;

    private HttpStatus httpStatus;

    private ResultCode resultCode;

    private String resultMsg;

    private ErrorData errorData;

    private boolean isBizError = false;

}
