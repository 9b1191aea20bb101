// Stand-in for Flutter's io.flutter.plugin.common.MethodCall, written for this project's tests
// and build. Flutter's embedding is not served by Maven Central.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * A method name with its arguments.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The argument under key, or null when the arguments are not a map or lack the key.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Non-map arguments give null here, where Flutter reads a JSONObject or throws
        // ClassCastException.
        if (!(arguments instanceof Map)) {
            return null;
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }

    public boolean hasArgument(String key) {
        return arguments instanceof Map && ((Map<?, ?>) arguments).containsKey(key);
    }
}
