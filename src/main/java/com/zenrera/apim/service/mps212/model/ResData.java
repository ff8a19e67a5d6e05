/*
 * Result code and message read from dsRsltInfo in the response and exposed through Mps212Response.
 */
package com.zenrera.apim.service.mps212.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ResData {
	private String rsltCd;
	private String rsltMsg;
}
