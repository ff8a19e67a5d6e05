/*
 * Wraps either a business error or an HTTP error and gives one code and message view over
 * whichever is set. The getters choose the business error whenever ObjectUtils.isEmpty reports
 * bizErrorData as non-empty, and otherwise fall back to the HTTP error.
 */
package com.zenrera.apim.module.dto;

import com.zenrera.apim.module.utils.ObjectUtils;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * @Class Name : ErrorData
 * </pre>
 */
@Getter
@NoArgsConstructor
@ToString
public class ErrorData {

    private BizErrorData bizErrorData;

    private HttpErrorData httpErrorData;

    /**
     * At most one of the two sources is set per instance; the other stays null.
     */
    public ErrorData(BizErrorData bizErrorData) {
        this.bizErrorData = bizErrorData;
    }

    public ErrorData(HttpErrorData httpErrorData) {
        this.httpErrorData = httpErrorData;
    }

    public String getErrorCode() {
        // The code comes from httpErrorData only when bizErrorData is empty; otherwise the
        // business error code wins.
        return ObjectUtils.isEmpty(bizErrorData) ? httpErrorData.getHttpCode() : bizErrorData.getErrorCode();
    }

    public String getErrorMessage() {
        return ObjectUtils.isEmpty(bizErrorData) ? httpErrorData.getHttpMessage() : getBizErrorMessage();
    }

    /**
     * Uses the same emptiness test as the getters above, so it tells callers which source their
     * code and message came from.
     */
    public boolean isBizError() {
        return !ObjectUtils.isEmpty(bizErrorData);
    }

    public String getBizErrorMessage() {
        // errorMessage is tried before errorMsg. For example, errorMessage "" with errorMsg
        // "Denied" returns "Denied", and both null or empty return the empty string rather than
        // null.
        if (StringUtils.isNotEmpty(bizErrorData.getErrorMessage())) {
            return bizErrorData.getErrorMessage();
        } else if (StringUtils.isNotEmpty(bizErrorData.getErrorMsg())) {
            return bizErrorData.getErrorMsg();
        } else {
            return StringUtils.EMPTY;
        }
    }
}
