/*
 * Callback that receives a command request, with a flag for whether its timeout should be checked.
 */
package com.taobao.tao.log.godeye.api.request;

/**
 * 指令回调
 */
public interface CommandCallback {
    void handle(CommandRequest request, boolean checkTimeOut);
}
