/*
 * One entry of the dsInput list; all five fields are plain strings serialized under their property
 * names into the PUT body.
 */
package com.zenrera.apim.service.mps212.model;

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
	private String entrId;
	private String prodNo;
	private String useYn;
	private String chngRsnCd;
	private String lendDvVlue;
}
