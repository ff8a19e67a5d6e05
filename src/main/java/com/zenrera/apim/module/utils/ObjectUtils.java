package com.zenrera.apim.module.utils;

/**
 * isEmpty(Object) is Spring's: true for null and for an empty collection, map, array, string or
 * Optional.
 */
public abstract class ObjectUtils extends org.springframework.util.ObjectUtils {
}
