package com.taobao.android.tlog.protocol.model;

/**
 * Stand-in for the tlog protocol library's Godeye message model: only the fields
 * CommandRegistry and CommandRequest.parse read.
 */
public class GodeyeInfo {

    public CommandInfo commandInfo;

    public static class CommandInfo {
        public String opCode;
        public String requestId;
        /** Names of the start and stop joint points. */
        public String start;
        public String stop;
    }
}
