/*
 * Holds an HTTP-level error as a code, message and extra detail text. Jackson reads it with
 * unknown JSON fields ignored, and ErrorData exposes its code and message.
 */
package com.zenrera.apim.module.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * <pre>
 * @Class Name : HttpErrorData
 * </pre>
 */
@Builder
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpErrorData {

    private String httpCode;

    private String httpMessage;

    private String moreInformation;
}
