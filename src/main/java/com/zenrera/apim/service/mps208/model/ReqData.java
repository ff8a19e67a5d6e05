/*
 * One row of the dsInput list in Mps208ReqBody. Jackson serializes its four string fields under
 * the property names derived from their getters.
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
public class ReqData {

    // 기업ID
    private String entrId;

    // 한도결제사용거부여부
    private String lmtStlmUseDenyYn;

    // 변경사유코드
    private String chngRsnCd;

    // 대출구분값
    private String lendDvVlue;

}
