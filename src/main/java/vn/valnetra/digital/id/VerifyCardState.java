package vn.valnetra.digital.id;

/**
 * Enum class for verify card state
 */
public enum VerifyCardState {
    VERIFY_START,
    VERIFY_PROGRESSING,
    /**
     * The two outcome states.
     */
    VERIFY_CARD_DONE,
    VERIFY_CARD_ERROR;

}
