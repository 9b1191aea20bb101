/*
 * Contract for a channel request that exposes its arguments, method name and flags, and also
 * accepts its own reply.
 */
package dranelia;

import reply.ChannelReply;

public interface MethodRequest extends ChannelResult {

    <T> T getArgument(String key);

    ChannelReply getChannelReply();

    boolean isSilent();

    Integer getErrorCode();

    boolean isSuccess();

    boolean hasArgument(String key);

    Boolean getFlag();

    String getMethod();
}
