/*
 * Pairs the header values and the JSON body for one MPS208 call. Mps208Service uses the two parts
 * separately.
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
public class Mps208Request {
    private Mps208ReqHeader header;

    private Mps208ReqBody body;
}
