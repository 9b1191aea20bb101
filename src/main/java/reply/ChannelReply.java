/*
 * Holds a success flag and an error code, both fixed at construction and read through getters.
 */
package reply;

/**
 * The outcome of a call as the channel reports it: a success flag and an error code.
 */
public class ChannelReply {
    final boolean success;
    final Integer errorCode;

    public ChannelReply(boolean success, Integer errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
