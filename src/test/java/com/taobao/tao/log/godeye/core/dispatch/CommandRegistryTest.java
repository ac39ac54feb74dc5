/*
 * Tests CommandRegistry's dispatch and execute, using anonymous Command subclasses that override
 * only the callback or only the start and stop points. The dispatch test registers two failing
 * commands and one other under different op codes. It then checks that each command for the
 * dispatched op code received its own request carrying the message's request id. The execute test
 * goes through the shared Godeye instance and reads its command manager and joint-point center
 * after each of three calls.
 */
package com.taobao.tao.log.godeye.core.dispatch;

import com.taobao.android.tlog.protocol.model.GodeyeInfo;
import com.taobao.tao.log.godeye.api.command.Command;
import com.taobao.tao.log.godeye.api.command.CommandPoints;
import com.taobao.tao.log.godeye.api.request.CommandCallback;
import com.taobao.tao.log.godeye.api.request.CommandRequest;
import com.taobao.tao.log.godeye.core.control.Godeye;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class CommandRegistryTest {

    /**
     * Builds a command whose only overridden member is the callback, so its start and stop points
     * keep Command's own behaviour.
     */
    private static Command withCallback(CommandCallback callback) {
        return new Command() {
            @Override
            public CommandCallback getCallback() {
                return callback;
            }
        };
    }

    private static Command withPoints(CommandPoints.JointPoint start, CommandPoints.JointPoint stop) {
        return new Command() {
            @Override
            public CommandPoints.JointPoint getStartPoint() {
                return start;
            }

            @Override
            public CommandPoints.JointPoint getStopPoint() {
                return stop;
            }
        };
    }

    /**
     * The start and stop strings are the names the joint-point center is later queried by in the
     * execute test.
     */
    private static CommandRequest request(String requestId, String start, String stop) {
        CommandRequest request = new CommandRequest();
        request.requestId = requestId;
        request.start = start;
        request.stop = stop;
        return request;
    }

    /**
     * Records before throwing, so the list proves the callback ran even though the registry
     * receives an exception.
     */
    private static void recordAndFail(List<CommandRequest> seen, CommandRequest request) {
        seen.add(request);
        throw new IllegalStateException("fails on purpose");
    }

    @Test
    public void dispatchRunsEveryCommandBoundToTheOpCode() {
        List<CommandRequest> first = new ArrayList<>();
        List<CommandRequest> second = new ArrayList<>();
        List<CommandRequest> other = new ArrayList<>();
        CommandRegistry registry = new CommandRegistry();
        // Both fail after recording, so whichever runs first, the other must still run.
        registry.register("trace", withCallback((r, t) -> recordAndFail(first, r)));
        registry.register("trace", withCallback((r, t) -> recordAndFail(second, r)));
        registry.register("dump", withCallback((r, t) -> other.add(r)));

        GodeyeInfo info = new GodeyeInfo();
        info.commandInfo = new GodeyeInfo.CommandInfo();
        info.commandInfo.opCode = "trace";
        info.commandInfo.requestId = "req-1";
        // Only the two trace commands may run, and each must run even though the other throws; the
        // dump command must see nothing.
        registry.dispatch(info);

        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertTrue(other.isEmpty());
        assertEquals("req-1", first.get(0).requestId);
        assertEquals("req-1", second.get(0).requestId);
        // Distinct objects show that dispatch builds a separate request for each command rather
        // than sharing one.
        assertNotSame(first.get(0), second.get(0));
    }

    @Test
    public void executeHandsToCallbackOrStoresAndRegistersBothPoints() {
        CommandRegistry registry = new CommandRegistry();
        Godeye godeye = Godeye.sharedInstance();

        List<CommandRequest> handled = new ArrayList<>();
        CommandRequest callbackRequest = request("req-cb", "cb-start", "cb-stop");
        Command callbackCommand = withCallback((r, t) -> handled.add(r));
        // With a callback present, execute hands it the very same request object, copies the
        // request id onto the command and stores nothing in the command manager.
        registry.execute(callbackCommand, callbackRequest, true);
        assertEquals(1, handled.size());
        assertSame(callbackRequest, handled.get(0));
        assertEquals("req-cb", callbackCommand.requestId);
        assertNull(godeye.defaultCommandManager().get(callbackRequest));

        // These empty joint points serve only as identities for the assertSame checks below.
        CommandPoints.JointPoint start = new CommandPoints.JointPoint() { };
        CommandPoints.JointPoint stop = new CommandPoints.JointPoint() { };
        CommandRequest bothRequest = request("req-both", "both-start", "both-stop");
        Command both = withPoints(start, stop);
        registry.execute(both, bothRequest, false);
        assertSame(both, godeye.defaultCommandManager().get(bothRequest));
        assertSame(start, godeye.defaultGodeyeJointPointCenter().get("both-start"));
        assertSame(stop, godeye.defaultGodeyeJointPointCenter().get("both-stop"));

        CommandRequest oneRequest = request("req-one", "one-start", "one-stop");
        // A command with a start point but no stop point is not stored, and its start point is not
        // registered under its name.
        registry.execute(withPoints(start, null), oneRequest, false);
        assertNull(godeye.defaultCommandManager().get(oneRequest));
        assertNull(godeye.defaultGodeyeJointPointCenter().get("one-start"));
    }
}
