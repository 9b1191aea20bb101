/*
 * Checks that MethodCallRequest, built from a Flutter MethodCall and a MethodChannel.Result,
 * forwards a handler's success or error to that result unchanged. handle plays the plugin handler
 * and Recorder captures each reply in order; Recorder is also reused by MapMethodCallTest.
 */
package dranelia;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MethodCallRequestTest {

    // Replies through the request itself, as plugin handlers do.
    static void handle(MethodRequest request) {
        String name = request.getArgument("name");
        if ("greet".equals(request.getMethod())) {
            request.success("hello " + name);
        } else {
            // The details are the name argument, so a request for "wave" records the message "no
            // method wave" followed by that name.
            request.error("unknown", "no method " + request.getMethod(), name);
        }
    }

    /**
     * Every request carries the same single "name" argument; only the method differs, and it alone
     * picks the branch in handle.
     */
    static MethodCallRequest request(String method, Recorder recorder) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", "Lan");
        return new MethodCallRequest(new MethodCall(method, args), recorder);
    }

    @Test
    public void successReachesChannelResult() {
        Recorder recorder = new Recorder();
        handle(request("greet", recorder));
        assertEquals(Arrays.asList(Arrays.asList("success", "hello Lan")), recorder.calls);
    }

    @Test
    public void errorReachesChannelResult() {
        Recorder recorder = new Recorder();
        handle(request("wave", recorder));
        assertEquals(Arrays.asList(Arrays.asList("error", "unknown", "no method wave", "Lan")), recorder.calls);
    }

    /**
     * Records every reply in order.
     */
    static class Recorder implements MethodChannel.Result {
        /**
         * Each entry starts with "success" or "error", followed by the reply's arguments in call
         * order, so tests compare whole lists built with Arrays.asList.
         */
        final List<List<Object>> calls = new ArrayList<>();

        @Override
        public void success(Object result) {
            calls.add(Arrays.asList("success", result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            calls.add(Arrays.asList("error", errorCode, errorMessage, errorDetails));
        }
    }
}
