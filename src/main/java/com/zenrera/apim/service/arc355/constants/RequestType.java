/*
 * Arc355Service sends the chosen constant's name as its requestType query parameter.
 */
package com.zenrera.apim.service.arc355.constants;

public enum RequestType {
    B, C
    ;
}
