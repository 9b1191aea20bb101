/*
 * Adapts a method request to a reply target. Subclasses supply getReply(), success and error are
 * passed to it unchanged, and the flag getters read named arguments through getArgument and
 * hasArgument.
 */
package dranelia;

import reply.ChannelReply;

/**
 * Common part of the requests. Replies given to the request go on to getReply(), and the flags
 * are read from the call's arguments of the same name.
 */
public abstract class BaseMethodCall implements MethodRequest {

    public abstract ChannelResult getReply();

    @Override
    public void success(Object result) {
        getReply().success(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        getReply().error(code, message, details);
    }

    @Override
    public boolean isSilent() {
        return getBoolean("silent");
    }

    @Override
    public Boolean getFlag() {
        return getArgument("flag");
    }

    @Override
    public Integer getErrorCode() {
        return getArgument("errorCode");
    }

    @Override
    public boolean isSuccess() {
        return getBoolean("success");
    }

    @Override
    public ChannelReply getChannelReply() {
        // Builds a new ChannelReply on each call from the "success" and "errorCode" arguments.
        return new ChannelReply(isSuccess(), getErrorCode());
    }

    // An absent or null argument reads as false.
    private boolean getBoolean(String key) {
        // Only a real Boolean true counts, so a String "true" argument reads as false.
        return hasArgument(key) && Boolean.TRUE.equals(getArgument(key));
    }
}
