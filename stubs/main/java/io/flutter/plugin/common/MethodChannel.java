// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel, written for this project's tests
// and build. Flutter's embedding is not served by Maven Central.
package io.flutter.plugin.common;

/**
 * Holds only the Result interface.
 */
public final class MethodChannel {

    /**
     * Takes the reply to one method call.
     */
    public interface Result {

        /**
         * Flutter's Result also declares notImplemented(); this stub omits it.
         */
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
