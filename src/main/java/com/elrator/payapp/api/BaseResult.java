/*
 * Wraps every API response: code 0 means success, msg describes failures, data holds the typed
 * payload.
 */
package com.elrator.payapp.api;

import java.io.Serializable;

/**
 * @PackageName: com.elrator.payapp.api
 */
public class BaseResult<T> implements Serializable {
    public int code;
    public String msg;
    public String orderId;
    public T data;

    /**
     * code 等于0 时候，请求成功
     */
    public boolean isResultSuccess() {
        return code == 0;
    }

}
