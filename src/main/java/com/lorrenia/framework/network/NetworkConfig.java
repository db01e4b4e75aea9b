package com.lorrenia.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrenia.framework.App;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Process-wide network settings read by ApiClientFactory, and the connectivity state.
 */
public final class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    /**
     * The call factory of the most recently created service (see ApiClientFactory.ServiceCreator).
     */
    private static Call.Factory callFactory;

    /**
     * First interceptor of every client; by default it passes the request on unchanged.
     */
    private static Interceptor customInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    /**
     * Retry limit given to each RetryInterceptor.
     */
    private static int maxRetryTime = 3;

    /**
     * Gives the system ConnectivityManager.
     */
    public static final Supplier<Object> connectivityProvider = new Supplier<Object>() {
        @Override
        public Object get() {
            return App.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    };

    private NetworkConfig() {
    }

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public static void setCallFactory(Call.Factory factory) {
        callFactory = factory;
    }

    public static Interceptor getCustomInterceptor() {
        return customInterceptor;
    }

    public static int getMaxRetryTime() {
        return maxRetryTime;
    }

    /**
     * State of the active network (CONNECTED, CONNECTING, DISCONNECTED, ...); DISCONNECTED when
     * there is none.
     */
    public String getNetworkState() {
        NetworkInfo info = ((ConnectivityManager) connectivityProvider.get()).getActiveNetworkInfo();
        return info == null ? NetworkInfo.State.DISCONNECTED.name() : info.getState().name();
    }
}
