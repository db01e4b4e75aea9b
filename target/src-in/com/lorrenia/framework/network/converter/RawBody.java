package com.lorrenia.framework.network.converter;

import okhttp3.MediaType;

/**
 * 包含原始 RequestBody 数据的对象，用于直接为 Retrofit 2 的 @Body 参数提供原始 RequestBody。
 *
 */

public class RawBody {
    /**
     * This holds the media type of the body, not header lines. Both fields are used as is to build
     * the request body.
     */
    public MediaType headers;
    public byte[] body;
}
