/*
 * Checks ErrorData's message choice from BizErrorData: errorMessage wins when both are set,
 * errorMsg is used when it is the only one set, and an empty string comes back when neither is
 * set.
 */
package com.zenrera.apim.module.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ErrorDataTest {

    @Test
    void errorMessagePrefersErrorMessageThenErrorMsgThenEmpty() {
        assertEquals("message", new ErrorData(BizErrorData.builder().errorMessage("message").errorMsg("msg").build()).getErrorMessage());
        assertEquals("msg", new ErrorData(BizErrorData.builder().errorMsg("msg").build()).getErrorMessage());
        assertEquals("", new ErrorData(BizErrorData.builder().build()).getErrorMessage());
    }
}
