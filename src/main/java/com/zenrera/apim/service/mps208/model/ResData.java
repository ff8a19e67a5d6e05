/*
 * Result code and message of the MPS208 call. Jackson reads them from the dsRsltInfo object of
 * Mps208Response.
 */
package com.zenrera.apim.service.mps208.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ResData {

    // 결과코드
    private String rsltCd;

    // 결과메시지
    private String rsltMsg;

}
