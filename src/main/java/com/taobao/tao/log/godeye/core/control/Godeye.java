/*
 * Process-wide holder, created eagerly when the class loads, of one command store and one registry
 * of joint points. Callers reach both through sharedInstance. They store a Command under its
 * CommandRequest and register start and stop points by name, then look them up later with the same
 * request object or names.
 */
package com.taobao.tao.log.godeye.core.control;

import com.taobao.tao.log.godeye.api.command.Command;
import com.taobao.tao.log.godeye.api.command.CommandPoints;
import com.taobao.tao.log.godeye.api.request.CommandRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the shared command manager and joint point center.
 */
public class Godeye {
    private static final Godeye INSTANCE = new Godeye();

    private final CommandManager commandManager = new CommandManager();
    private final GodeyeJointPointCenter jointPointCenter = new GodeyeJointPointCenter();

    public static Godeye sharedInstance() {
        return INSTANCE;
    }

    public CommandManager defaultCommandManager() {
        return commandManager;
    }

    public GodeyeJointPointCenter defaultGodeyeJointPointCenter() {
        return jointPointCenter;
    }

    /**
     * Commands stored by their request.
     */
    public static class CommandManager {
        /**
         * CommandRequest does not override equals or hashCode, so a lookup matches only the very
         * request object that was passed to store. Storing again under that object replaces the
         * command.
         */
        private final Map<CommandRequest, Command> commands = new HashMap<>();

        public void store(Command command, CommandRequest request) {
            commands.put(request, command);
        }

        public Command get(CommandRequest request) {
            return commands.get(request);
        }
    }

    /**
     * Joint points registered by name.
     */
    public static class GodeyeJointPointCenter {
        private final Map<String, CommandPoints.JointPoint> points = new HashMap<>();

        // checkTimeOut is accepted for the caller's form; this center keeps no timeouts.
        public void registerJointPoints(String start, CommandPoints.JointPoint startPoint,
                                        String stop, CommandPoints.JointPoint stopPoint, boolean checkTimeOut) {
            // The start point goes in first, so when start and stop are the same name the stop
            // point is the one kept.
            points.put(start, startPoint);
            points.put(stop, stopPoint);
        }

        public CommandPoints.JointPoint get(String name) {
            return points.get(name);
        }
    }
}
