package com.taobao.tao.log.godeye.api.command;

/**
 * 指令穿刺点
 */
public class CommandPoints {

    /**
     * A start or stop point of a command, registered by name.
     */
    public interface JointPoint {
    }
}
