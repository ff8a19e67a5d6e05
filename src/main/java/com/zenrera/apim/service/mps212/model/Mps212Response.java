/*
 * Jackson-bound result wrapper holding the response's dsRsltInfo object as a ResData.
 */
package com.zenrera.apim.service.mps212.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@ToString
@Getter
public class Mps212Response {

	@JsonProperty("dsRsltInfo")
	ResData dsRsltInfo;

	@JsonProperty("dsRsltInfo")
	public void setDsRsltInfo(ResData dsRsltInfo) {
		this.dsRsltInfo = dsRsltInfo;
	}

}
