package com.taobao.tao.log.godeye.api.request;

import com.taobao.android.tlog.protocol.model.GodeyeInfo;

/**
 * 指令请求
 */
public class CommandRequest {
    public String requestId;
    /** Name of the start joint point. */
    public String start;
    /** Name of the stop joint point. */
    public String stop;

    public void parse(GodeyeInfo godeyeInfo) {
        GodeyeInfo.CommandInfo info = godeyeInfo.commandInfo;
        requestId = info.requestId;
        start = info.start;
        stop = info.stop;
    }
}
