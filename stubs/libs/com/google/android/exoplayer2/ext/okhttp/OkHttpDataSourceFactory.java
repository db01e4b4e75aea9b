// Stand-in for com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory (ExoPlayer's OkHttp
// extension 2.8, not served by any registry): the HTTP factory over the app's OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    final Call.Factory callFactory;
    final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }
}
