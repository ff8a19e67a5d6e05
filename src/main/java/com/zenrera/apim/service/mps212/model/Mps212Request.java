/*
 * Pairs header and body; Mps212Service reads both, so a null header makes request() throw
 * NullPointerException.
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
public class Mps212Request {
	private Mps212ReqHeader header;
	private Mps212ReqBody body;
}
