/*
 * Exercises MapMethodCall, which wraps a plain argument map plus a silent flag and holds whatever
 * reply a handler gives through success or error. A held reply comes back as a one-key map,
 * "result" or "error", which addResultTo and addErrorTo append to a caller's list. sendError
 * replays a held error onto a MethodChannel.Result, here MethodCallRequestTest.Recorder. With the
 * silent flag set, nothing is appended. Typed getters read the "success", "errorCode" and "flag"
 * keys straight from the arguments, and getChannelReply mirrors two of them.
 */
package dranelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import reply.ChannelReply;

public class MapMethodCallTest {

    /**
     * Pairs are key then value, so args("n", 2) gives {n=2}. An odd count fails on pairs[i + 1], a
     * non-String key fails the cast, and a repeated key keeps its last value.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void successIsHeldAsResultMap() {
        MapMethodCall call = new MapMethodCall(args("method", "count", "n", 2), false);
        assertEquals("count", call.getMethod());
        // getArgument is generic, so the declared Integer picks the return type; the unboxed 2
        // plus 1 gives the 3 expected below.
        Integer n = call.getArgument("n");
        call.success(n + 1);

        assertEquals(args("result", 3), call.toResultMap());
        List<Map<String, Object>> ret = new ArrayList<>();
        call.addResultTo(ret);
        assertEquals(1, ret.size());
        assertEquals(args("result", 3), ret.get(0));
    }

    @Test
    public void errorIsHeldAsErrorMapAndSent() {
        MapMethodCall call = new MapMethodCall(args("method", "read"), false);
        call.error("E1", "bad card", "details");

        // Error fields sit in a nested map under "error", while a success is a flat "result"
        // entry.
        Map<String, Object> expected = args("error", args("code", "E1", "message", "bad card", "data", "details"));
        assertEquals(expected, call.toErrorMap());
        List<Map<String, Object>> ret = new ArrayList<>();
        call.addErrorTo(ret);
        assertEquals(1, ret.size());
        assertEquals(expected, ret.get(0));

        MethodCallRequestTest.Recorder recorder = new MethodCallRequestTest.Recorder();
        call.sendError(recorder);
        assertEquals(Arrays.asList(Arrays.asList("error", "E1", "bad card", "details")), recorder.calls);
    }

    @Test
    public void silentCallAddsNoEntry() {
        // true marks the call silent: it still accepts success and error, but neither add method
        // appends anything.
        MapMethodCall call = new MapMethodCall(args("method", "read"), true);
        call.success("x");
        call.error("E1", "bad", null);
        List<Map<String, Object>> ret = new ArrayList<>();
        call.addResultTo(ret);
        call.addErrorTo(ret);
        assertTrue(ret.isEmpty());
    }

    @Test
    public void flagsAreReadFromArguments() {
        MapMethodCall call = new MapMethodCall(args("success", true, "errorCode", 7, "flag", false), false);
        assertTrue(call.isSuccess());
        assertEquals(Integer.valueOf(7), call.getErrorCode());
        assertEquals(Boolean.FALSE, call.getFlag());
        ChannelReply reply = call.getChannelReply();
        assertTrue(reply.isSuccess());
        assertEquals(Integer.valueOf(7), reply.getErrorCode());

        // With none of the keys present, isSuccess falls back to false and the boxed getters to
        // null, and the channel reply does the same.
        MapMethodCall empty = new MapMethodCall(args(), false);
        assertFalse(empty.isSuccess());
        assertNull(empty.getErrorCode());
        assertNull(empty.getFlag());
        assertFalse(empty.getChannelReply().isSuccess());
        assertNull(empty.getChannelReply().getErrorCode());
    }
}
