/*
 * Generic contract mapping a request of type C to a result of type T; Arc355Service and
 * Mps208Service implement it.
 */
package com.zenrera.apim.service;

public interface ApimService<C, T> {

    T request(C request);
}
