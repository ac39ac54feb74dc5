/*
 * Builds a runtime exception whose detail message is a string resource chosen by a numeric result
 * code. The int constructor passes the code to getApiExceptionMessage, which reads the strings
 * through the application instance, so that instance must exist when the exception is made. The
 * String constructor takes a message that is already built. The offset constants count up from
 * 0x100.
 */
package com.elrator.payapp.exception;

import com.elrator.payapp.MyApplication;
import com.elrator.payapp.R;

public class HttpTimeException extends RuntimeException {
    /**
     * Passing HTTP_ERROR to the int constructor hits case HTTP_ERROR below. The derived
     * codes are 257, 258 and 259 (0x101 to 0x103), which equal three CodeException values and fall
     * to the default case.
     */
    public static final int HTTP_ERROR = 0x100;
    public static final int NO_CACHE_ERROR = HTTP_ERROR + 1;
    public static final int CACHE_TIMEOUT_ERROR = HTTP_ERROR + 2;
    public static final int NO_DATA_ERROR = HTTP_ERROR + 3;

    /**
     * Looks up the message before calling super. A code with no matching case gives an exception
     * whose message is the empty string.
     */
    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 转换错误
     */
    public static String getApiExceptionMessage(int code) {
        String message;
        // Every case resolves its text through this instance, so the string follows the app's
        // current resources.
        MyApplication instanceApp = MyApplication.getInstanceApp();
        switch (code) {
            case 10:
                message = instanceApp.getString(R.string.APP_function_27);
                break;
            case 11:
                message = instanceApp.getString(R.string.APP_function_28);
                break;
            case 12:
                message = instanceApp.getString(R.string.APP_function_29);
                break;
            case 13:
                message = instanceApp.getString(R.string.APP_function_30);
                break;
            case 14:
                message = instanceApp.getString(R.string.APP_function_31);
                break;
            case 17:
                message = instanceApp.getString(R.string.APP_function_32);
                break;
            case 2:
                message = instanceApp.getString(R.string.APP_function_33);
                break;
            case 3:
            // Result codes 3 and 500 share one message.
            case 500:
                message = instanceApp.getString(R.string.APP_function_34);
                break;
            case 4:
                message = instanceApp.getString(R.string.APP_function_35);
                break;
            case 5:
                message = instanceApp.getString(R.string.APP_function_36);
                break;
            case 6:
                message = instanceApp.getString(R.string.APP_function_38);
                break;
            case 7:
                message = instanceApp.getString(R.string.APP_function_39);
                break;
            case 8:
                message = instanceApp.getString(R.string.APP_function_40);
                break;
            case 9:
                message = instanceApp.getString(R.string.APP_function_41);
                break;
            // This case matches the value 256 (0x100).
            case HTTP_ERROR:
                message = instanceApp.getString(R.string.APP_Msg_5);
                break;
            case -1:
                message = instanceApp.getString(R.string.APP_function_25);
                break;
            // Unmatched codes, including 257 to 259, give an empty string rather than null.
            default:
                message = "";
        }

        return message;

    }

}
