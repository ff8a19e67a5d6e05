/*
 * Carries the caller's xUserId, which Mps212Service copies into the X-USER-ID request header.
 */
package com.zenrera.apim.service.mps212.model;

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
public class Mps212ReqHeader {
	private String xUserId;
}
