/*
 * Adds shared headers to each outgoing request before it continues down the OkHttp chain. It reads
 * the stored user, the token and the app version name on every call, so a login or logout takes
 * effect on the next request without rebuilding the client.
 */
package com.elrator.payapp.api;

import com.elrator.payapp.MyApplication;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.utils.AppUtil;
import com.elrator.payapp.utils.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    private static final String TAG = CommonInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {

        UserEntity user = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        String version = AppUtil.getVerName(MyApplication.getInstanceApp());
        String token = SpUtils.getSingleton().decodeString("token");

        Request oldRequest = chain.request();
        Request.Builder requestBuilder = oldRequest.newBuilder();
        // Whether the token header is sent depends on a stored user entity being present, not on
        // the token string itself.
        if (user != null) {
            requestBuilder.addHeader("token", token);
        }
        requestBuilder.addHeader("deviceType", "ANDROID");
        requestBuilder.addHeader("version", version);
        requestBuilder.addHeader("productName", "PVL01");

        Request request = requestBuilder.build();

        return chain.proceed(request);
    }
}
