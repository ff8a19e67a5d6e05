/*
 * Holds the user ID that Mps208Service copies into the X-USER-ID HTTP header, so it never enters
 * the JSON body.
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
public class Mps208ReqHeader {

    // 사용자ID
    private String xUserId;

}
