/*
 * Outcome categories for a gateway call, carried in ApimResponse.
 */
package com.zenrera.apim.module.constants;

public enum ResultCode {

    APIM_RESULT_ERROR, APIM_ERROR, APIM_OK

}
