/*
 * Groups the int error codes 0x101 to 0x106 under an annotation that is kept only in source.
 * Interface fields are implicitly public static final, so callers read them as
 * CodeException.NETWORK_ERROR.
 */
package com.elrator.payapp.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CodeException {
    int NETWORK_ERROR = 0x101;
    /**
     * 网络错误
     */
    int HTTP_ERROR = 0x102;
    /**
     * 协议出错
     */
    int JSON_ERROR = 0x103;
    /**
     * 其他错误
     */
    int UNKNOWN_ERROR = 0x104;
    /**
     * 运行时异常
     */
    int RUNTIME_ERROR = 0x105;
    /**
     * 域名异常
     */
    int UNKNOWN_HOST_ERROR = 0x106;


}
