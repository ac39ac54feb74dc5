/*
 * Base type for a command that CommandRegistry runs. A subclass supplies either a callback or both
 * a start and a stop joint point; all the defaults return null.
 */
package com.taobao.tao.log.godeye.api.command;

import com.taobao.tao.log.godeye.api.request.CommandCallback;

/**
 * 指令基类
 */
public abstract class Command {

    /**
     * 指令的操作码
     */
    public String opCode;

    /**
     * 获取指令标签
     *
     * @return 指令标签
     */
    public String getTag() {
        return null;
    }

    /**
     * 获取指令的显示名称
     */
    public String getDisplayName() {
        return null;
    }

    /**
     * 获取开始穿刺点
     */
    public CommandPoints.JointPoint getStartPoint() {
        return null;
    }

    /**
     * 获取结束穿刺点
     */
    public CommandPoints.JointPoint getStopPoint() {
        return null;
    }

    /**
     * 采用回调的方式,设置了回调时不再使用startpoint,stoppoint
     */
    public CommandCallback getCallback() {
        // A non-null callback takes priority, and the joint points are then ignored.
        return null;
    }

    /**
     * 请求id
     */
    public String requestId;

}
