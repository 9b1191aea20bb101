/*
 * Adapts a live Flutter MethodCall and its Result to BaseMethodCall. Argument lookups and the
 * method name come straight from the wrapped call. Replies pass through ResultWrapper to the
 * Flutter result at the moment they are given, with nothing stored.
 */
package dranelia;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallRequest extends BaseMethodCall {
    final MethodCall call;
    public final ResultWrapper reply;

    /**
     * The Flutter result is wrapped once here, and getReply() returns that same wrapper each time.
     */
    public MethodCallRequest(MethodCall call, MethodChannel.Result reply) {
        this.call = call;
        this.reply = new ResultWrapper(reply);
    }

    @Override
    public <T> T getArgument(String key) {
        return call.argument(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return call.hasArgument(key);
    }

    @Override
    public String getMethod() {
        return call.method;
    }

    @Override
    public ChannelResult getReply() {
        return reply;
    }

    /**
     * Forwards each call unchanged, so every success or error goes straight to the Flutter
     * channel.
     */
    class ResultWrapper implements ChannelResult {
        final MethodChannel.Result result;
        ResultWrapper(MethodChannel.Result result) {
            this.result = result;
        }
        @Override
        public void error(String code, String message, Object details) {
            result.error(code, message, details);
        }
        @Override
        public void success(Object result) {
            this.result.success(result);
        }
    }
}
