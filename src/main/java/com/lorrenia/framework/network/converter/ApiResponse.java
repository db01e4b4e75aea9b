package com.lorrenia.framework.network.converter;

/**
 * Result of a call whose response body is not read (see EmptyResultConverterFactory).
 */
public class ApiResponse {
}
