/*
 * One element of Arc355Response's list. Jackson fills its three string fields through the
 * Lombok-generated no-argument constructor and setters.
 */
package com.zenrera.apim.service.arc355.model;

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
public class BankCardData {

    // 카드사코드
    private String cdcoCd;

    // 납부은행코드
    private String paymBankCd;

    // 납부방법명
    private String paymMthdNm;
}
