/*
 * Maps op codes to Command handlers and runs them. dispatch first prepares GodeyeInitializer. It
 * then runs every binding whose op code equals the incoming commandInfo.opCode, each with its own
 * parsed CommandRequest and with no timeout check. execute copies the request id onto the command,
 * then either hands the request to the command's callback or stores it and registers its joint
 * points.
 */
package com.taobao.tao.log.godeye.core.dispatch;

import com.taobao.android.tlog.protocol.model.GodeyeInfo;
import com.taobao.tao.log.godeye.base.util.pair.OpCodeBinding;
import com.taobao.tao.log.godeye.api.request.CommandRequest;
import com.taobao.tao.log.godeye.api.command.Command;
import com.taobao.tao.log.godeye.core.init.GodeyeInitializer;
import com.taobao.tao.log.godeye.core.control.Godeye;

import java.util.HashSet;
import java.util.Set;

/**
 * 指令分发器
 */
public class CommandRegistry {
    /**
     * Several bindings may share an op code, and all matching ones run; HashSet gives no defined
     * order.
     */
    private Set<OpCodeBinding<Command>> handlers = new HashSet<>();

    /**
     * 注册指令的handler
     */
    public void register(String opCode, Command command) {
        handlers.add(OpCodeBinding.of(opCode, command));
    }

    /**
     * 分发指令的链点
     */
    public void dispatch(GodeyeInfo godeyeInfo) {
        // A failure in prepare is only printed, and dispatch carries on.
        try {
            GodeyeInitializer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (OpCodeBinding<Command> opCodeHandler : handlers) {
            if (opCodeHandler.getOpCode().equals(godeyeInfo.commandInfo.opCode)) {
                // Each handler's exception is caught here, so a failing handler does not stop the
                // ones after it.
                try {
                    CommandRequest request = new CommandRequest();
                    request.parse(godeyeInfo);
                    execute(opCodeHandler.getValue(), request, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 这里是执行指令的入口
     */
    public void execute(Command command, CommandRequest request, boolean checkTimeOut) {
        if (null == command || null == request) {
            return;
        }
        command.requestId = request.requestId;
        if (command.getCallback() != null) {
            command.getCallback().handle(request, checkTimeOut);// 回调
            return;
        }
        // Both points are required; a command with only one of them, and no callback, does
        // nothing.
        if (command.getStartPoint() != null && command.getStopPoint() != null) {
            try {
                Godeye.sharedInstance().defaultCommandManager().store(command, request);// 存储
                Godeye.sharedInstance().defaultGodeyeJointPointCenter().registerJointPoints(request.start, command.getStartPoint(), request.stop, command.getStopPoint(),
                        checkTimeOut); // 穿刺点
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the set itself, so changes a caller makes to it change the registered handlers.
     */
    public Set<OpCodeBinding<Command>> getHandlers(){
        return handlers;
    }
}
