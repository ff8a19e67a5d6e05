package com.zenrera.apim.service.mps208.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 결제한도 사용거부여부 변경 응답
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Mps208Response {

    // 결과
    @JsonProperty("dsRsltInfo")
    ResData dsRsltInfo;
}
