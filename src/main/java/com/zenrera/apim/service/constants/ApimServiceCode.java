/*
 * Maps API codes to strings. ARC355 and MPS208 map to the default Spring bean names of
 * Arc355Service and Mps208Service.
 */
package com.zenrera.apim.service.constants;

public enum ApimServiceCode {
    ARC355("arc355Service"),
    MPS208("mps208Service"),
    MPS212("mps212Service"),
    ;

    private String serviceCode;

    ApimServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return this.serviceCode;
    }
}
