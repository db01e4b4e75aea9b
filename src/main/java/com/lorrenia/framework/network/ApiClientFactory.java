/*
 * Builds the OkHttp and Retrofit objects behind every service interface. ServiceCreator.create
 * takes a client from createHttpClientBuilder, with timeouts, cache, protocols, cookies and an
 * interceptor chain. It takes a Retrofit builder from createRetrofitBuilder, with a checked base
 * URL, converters and an RxJava2 call adapter, and joins the two. getBaseUrl prefers a test URL
 * saved in preferences, then a QUIC URL when remote config or a debug preference turns QUIC on,
 * then the flavor's default. One cookie jar and one disk cache are static and shared by every
 * client built here.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.network.converter.EmptyResultConverterFactory;
import com.lorrenia.framework.network.converter.RawBodyConverterFactory;
import com.lorrenia.framework.network.interceptor.CdnSwitchInterceptor;
import com.lorrenia.framework.network.interceptor.CommonHeaderInterceptor;
import com.lorrenia.framework.network.interceptor.ErrorCodeInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.interceptor.RetryLogInterceptor;
import com.lorrenia.framework.network.interceptor.UrlPlaceholderInterceptor;
import com.lorrenia.framework.network.kit.InMemoryCookieJar;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.prefs.RemoteConfigManager;

import com.lorrenia.framework.utils.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求服务工厂，负责构造 okhttp 和 retrofit 的对象
 *
 */
public final class ApiClientFactory {
    private static final CookieJar cookieJar = new InMemoryCookieJar();

    /**
     * One response cache is shared by every client this factory builds, since they all use the
     * same directory.
     */
    private static Cache sharedCache;

    /**
     * Synchronized so that two threads building clients at once cannot create two Cache objects on
     * one directory. The directory passed on the first call fixes the cache, and later arguments
     * are ignored.
     */
    private static synchronized Cache getSharedCache(File httpCacheDir) {
        if (sharedCache == null) {
            // 10 MB, the size DiskCache uses too.
            sharedCache = new Cache(httpCacheDir, 10 * 1024 * 1024);
        }
        return sharedCache;
    }

    public static final class ServiceCreator {
        private Context appContext;

        /**
         * Keeps the application context rather than the one passed in, so a creator built from an
         * activity does not hold that activity.
         */
        public ServiceCreator(Context context) {
            appContext = context.getApplicationContext();
        }

        /**
         * Each call builds a new OkHttpClient and Retrofit pair and hands the client to
         * NetworkConfig before Retrofit gets it; the Retrofit instance itself is not kept.
         */
        public final <T> T create(Class<T> serviceClass) {
            if (ApiClientFactory.isQuicSupported()) {
                Protocol preferredProtocol = Protocol.QUIC;
            } else {
                Protocol preferredProtocol = Protocol.HTTP_2;
            }

            OkHttpClient.Builder httpClientBuilder = ApiClientFactory.createHttpClientBuilder(appContext);
            Retrofit.Builder retrofitBuilder = ApiClientFactory.createRetrofitBuilder();

            OkHttpClient httpClient = httpClientBuilder.build();
            NetworkConfig.setCallFactory(httpClient);
            retrofitBuilder.client(httpClient);

            // build the Retrofit instance and create the service proxy. Retrofit.Builder.build puts
            // its BuiltInConverters ahead of the factories from createRetrofitBuilder, because
            // Retrofit asks converter factories in list order.
            Retrofit retrofit = retrofitBuilder.build();
            return retrofit.create(serviceClass);
        }
    }

    /**
     * 根据系统操作构建Okhttp
     *
     * @param context 初始化okhttp参数需要context数据
     * @return 返回okhttp的builder
     */
    public static OkHttpClient.Builder createHttpClientBuilder(Context context) {
        File httpCacheDir = new File(context.getCacheDir(), "okhttpcache");
        Cache cache = null;
        cache = getSharedCache(httpCacheDir);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS);
        httpClientBuilder.cache(cache);

        // HTTP/1.1 must stay in this list, because OkHttp's protocols setter rejects a list that
        // lacks it unless the list holds h2 prior knowledge.
        List<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.QUIC);
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.HTTP_1_1);

        httpClientBuilder.protocols(protocols);

        // Interceptors run in the order added, so each request passes the custom interceptor,
        // placeholder replacement, the CDN switch and the common headers before RetryInterceptor.
        // Each call RetryInterceptor makes to chain.proceed then goes through RetryLogInterceptor
        // and ErrorCodeInterceptor. An exception here is only printed, and the builder comes back
        // holding just the interceptors added before it.
        try {
            httpClientBuilder.addInterceptor((Interceptor) NetworkConfig.getCustomInterceptor());
            httpClientBuilder.addInterceptor(new UrlPlaceholderInterceptor()); // url 中的占位符替换
            httpClientBuilder.addInterceptor(new CdnSwitchInterceptor());
            httpClientBuilder.addInterceptor(new CommonHeaderInterceptor()); //统一处理请求头

            CookieJar jar = cookieJar;
            if (jar == null) {
                throw new NullPointerException("cookieJar == null");
            }
            httpClientBuilder.cookieJar(jar);

            RetryInterceptor retryInterceptor = new RetryInterceptor();
            // maxRetries is read from NetworkConfig each time a client is built, so a later change
            // reaches only clients built afterwards.
            retryInterceptor.maxRetries = NetworkConfig.getMaxRetryTime();
            httpClientBuilder.addInterceptor(retryInterceptor);

            httpClientBuilder.addInterceptor(new RetryLogInterceptor());
            httpClientBuilder.addInterceptor(new ErrorCodeInterceptor());

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return httpClientBuilder;
    }

    public static Retrofit.Builder createRetrofitBuilder() {
        Retrofit.Builder builder = new Retrofit.Builder();
        String baseUrl = getBaseUrl();
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: ".concat(String.valueOf(baseUrl)));
        }
        List<String> pathSegments = httpUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(httpUrl)));
        }
        builder.baseUrl(httpUrl);

        //Retrofit Raw body
        builder.addConverterFactory(new EmptyResultConverterFactory());
        builder.addConverterFactory(new RawBodyConverterFactory());

        Gson gson = GsonUtils.getGson();
        // Json Converter
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        // Rx Call Adapter
        RxJava2CallAdapterFactory adapterFactory = RxJava2CallAdapterFactory.create();
        builder.addCallAdapterFactory(adapterFactory);
        return builder;
    }

    public static String getBaseUrl() {
        // use user input custom url.
        String testUrl = AppPreferences.INSTANCE.getTestUrl();
        if (!TextUtils.isEmpty(testUrl)) {
            return testUrl;
        }

        new StringBuilder("isSupportQUIC:").append(isQuicSupported());
        if (isQuicSupported()) {
            return getQuicBaseUrl();
        }

        return AppFlavorConfig.getAppConfigData().getBaseUrl();
    }

    private static String getQuicBaseUrl() {
        // A missing or empty remote value falls back to the flavor's QUIC URL.
        String quicBaseUrl = RemoteConfigManager.getConfig().getString("quic_base_url");
        if (quicBaseUrl == null || quicBaseUrl.isEmpty()) {
            quicBaseUrl = AppFlavorConfig.getAppConfigData().getBaseQuicUrl();
        }
        "quicBaseUrl:".concat(String.valueOf(quicBaseUrl));
        return quicBaseUrl;
    }

    public static boolean isQuicSupported() {
        return RemoteConfigManager.getConfig().getBoolean("is_support_quic") || AppPreferences.INSTANCE.getQuicDebugEnable();
    }

}
