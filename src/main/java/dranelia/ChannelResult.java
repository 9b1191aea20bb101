/*
 * Receives one call's outcome: a result, or an error with details.
 */
package dranelia;

/**
 * Takes the reply to a method call: a success value or an error.
 */
public interface ChannelResult {

    void success(Object result);

    void error(String code, String message, Object details);
}
