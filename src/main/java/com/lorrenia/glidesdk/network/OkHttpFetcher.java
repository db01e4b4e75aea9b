/*
 * Fetches a GlideUrl over OkHttp without blocking and hands Glide the response body as a stream.
 * loadData builds the request, stores the callback and enqueues the call through Firebase
 * Performance's OkHttp wrapper. onResponse or onFailure then report the result on OkHttp's thread.
 * The stream and body kept by onResponse stay open until Glide calls cleanup, and cancel stops the
 * call through the volatile field from any thread.
 */
package com.lorrenia.glidesdk.network;

import android.os.Build;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 自定义实现 okhttp loading fetcher
 */
public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    private final Call.Factory client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataCallback<? super InputStream> callback;
    private volatile Call call;

    public OkHttpFetcher(Call.Factory client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Headers carried by the GlideUrl are copied; addHeader keeps duplicate names instead of
        // replacing them.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        // API 21 及以上请求 webp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestBuilder.addHeader("Accept", "image/webp, image/*;q=0.8");
        }
        Request request = requestBuilder.build();
        this.callback = callback;

        call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    /**
     * network failure or i/o error
     */
    @Override
    public void onFailure(Call call, IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(responseBody, "Argument must not be null").contentLength();
            // ContentLengthInputStream lets reads detect a body that ends before the declared
            // Content-Length.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-2xx status is reported as an HttpException with the status code; the body is
            // still held, so cleanup closes it.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // no-op
        }
        // Closed after the stream; both steps are skipped when no response arrived.
        ResponseBody local = responseBody;
        if (local != null) {
            local.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
