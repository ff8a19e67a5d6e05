/*
 * Request body for the MPS208 call, holding a list of ReqData rows. JsonRootName names the root
 * dsInput only when Jackson root wrapping is enabled.
 */
package com.zenrera.apim.service.mps208.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonRootName("dsInput")
@ToString
public class Mps208ReqBody {

    // 입력
    private List<ReqData> dsInput;
}
