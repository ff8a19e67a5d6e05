/*
 * Holds the ReqData list that Mps212Service sends unchanged as the HTTP entity body of its PUT
 * call.
 */
package com.zenrera.apim.service.mps212.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@JsonRootName(value = "dsInput")
public class Mps212ReqBody {
	private List<ReqData> dsInput;
}
