/*
 * Builds a Retrofit instance for each RetrofitManager and keeps it in the protected retrofit field
 * for subclasses and the package. The OkHttp client gets ten-second connect, write and read
 * timeouts, the header interceptors and a logger, then Gson parsing and RxJava2 adapters are
 * attached so ApiService methods return Observables of parsed BaseResult objects.
 */
package com.elrator.payapp.api;

import com.elrator.payapp.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    protected Retrofit retrofit;
    private static final int TIME_OUT = 10;

    public RetrofitManager() {
        retrofit = initRetrofit();
    }

    private Retrofit initRetrofit() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        okBuilder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        okBuilder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        // With retries off, a failed connection reaches the subscriber's onError instead of being
        // retried silently.
        okBuilder.retryOnConnectionFailure(false);
        TokenInterceptor tokenInterceptor = new TokenInterceptor(); //Header拦截器
        okBuilder.addNetworkInterceptor(tokenInterceptor);
        Interceptor commonInterceptor = new CommonInterceptor(); //添加公共参数拦截器
        // Application interceptors run in the order added, so the logger sees the headers
        // CommonInterceptor adds; the network interceptor runs later, nearer the socket.
        okBuilder.addInterceptor(commonInterceptor);
        okBuilder.addInterceptor(addLogInterceptor());

        // A system property named api.host, when set, overrides the build-time host.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.host", BuildConfig.API_HOST))
                .client(okBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private Interceptor addLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Headers (with the login token) and bodies are logged in debug builds only.
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }


}
