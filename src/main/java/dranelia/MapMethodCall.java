/*
 * Wraps a plain argument map, with the method name stored under the "method" key, and keeps the
 * handler's reply in memory instead of sending it anywhere. After the handler has reported through
 * getReply(), the caller reads the stored reply in one of two ways. It can turn it into an "error"
 * or "result" map and append it to a list unless the call is silent, or it can forward the error
 * to a Flutter MethodChannel.Result. Reading before the handler reports yields null values.
 */
package dranelia;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends BaseMethodCall {
    final Map<String, Object> arguments;
    final boolean silent;
    final ResultHolder reply = new ResultHolder();

    public MapMethodCall(Map<String, Object> arguments, boolean silent) {
        this.arguments = arguments;
        this.silent = silent;
    }

    /**
     * The cast is unchecked, so a wrong T does not fail here but with a ClassCastException where
     * the caller assigns the value; an absent key gives null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getArgument(String key) {
        return (T) arguments.get(key);
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public boolean hasArgument(String key) {
        return arguments.containsKey(key);
    }

    @Override
    public String getMethod() {
        // Returns null when the map has no "method" entry, and the cast throws if that entry is
        // not a String.
        return (String) arguments.get("method");
    }

    @Override
    public ChannelResult getReply() {
        return reply;
    }

    /**
     * Code, message and data are nested under a single "error" key; any of them is null if error()
     * was never called on the holder.
     */
    public Map<String, Object> toErrorMap() {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> error = new HashMap<>();
        error.put("code", reply.errorCode);
        error.put("message", reply.errorMessage);
        error.put("data", reply.errorDetails);
        map.put("error", error);
        return map;
    }
    /**
     * Reads only the success value, so a call that reported an error produces {"result": null}.
     */
    public Map<String, Object> toResultMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", reply.value);
        return map;
    }
    public void sendError(MethodChannel.Result result) {
        result.error(reply.errorCode, reply.errorMessage, reply.errorDetails);
    }
    /**
     * Silent calls add nothing, so the list gets one entry per non-silent call.
     */
    public void addErrorTo(List<Map<String, Object>> ret) {
        if (!isSilent()) {
            ret.add(toErrorMap());
        }
    }
    public void addResultTo(List<Map<String, Object>> ret) {
        if (!isSilent()) {
            ret.add(toResultMap());
        }
    }

    /**
     * Inner class whose fields only record the last values given; success and error write separate
     * fields, so both kinds can be set at once.
     */
    public class ResultHolder implements ChannelResult {
        Object value;

        String errorCode;
        String errorMessage;
        Object errorDetails;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;

        }

        @Override
        public void success(Object o) {
            this.value = o;
        }
    }

}
