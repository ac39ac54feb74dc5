/*
 * Adapts each BaseResult to two callbacks: onSucceed for code 0, and onFailed for any other code
 * or a transport error. Subclasses must implement onSucceed, while onFailed does nothing unless
 * overridden.
 */
package com.elrator.payapp.api;

import android.util.Log;

import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.exception.HttpTimeException;
import com.elrator.payapp.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @PackageName: com.elrator.payapp.api
 */
public abstract class SimpleObserver<T> implements Observer<BaseResult<T>> {

    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResult<T> t) {
        if (t.isResultSuccess()) {
            onSucceed(t);
        } else {
            Logger.e("http>" + t.code + t.msg);
            onFailed(new ApiException(t.code, t.msg));
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, " okhttp onError: " + e.getMessage());
        // Every transport error, whether a timeout or any other kind, becomes the same HTTP_ERROR
        // message, so the original cause only reaches the log.
        onFailed(new ApiException(HttpTimeException.getApiExceptionMessage(HttpTimeException.HTTP_ERROR)));
    }

    @Override
    public void onComplete() {

    }


    public void onFailed(ApiException exception) {

    }

    protected abstract void onSucceed(BaseResult<T> t);


}
