/*
 * Reader error codes, each bound to a fixed display string that toString returns instead of the
 * constant name. Most strings are CamelCase forms of the constant name, while some, such as
 * NFC_NOT_SUPPORTED, DATA_GROUP_NOT_READ and the last few, hold full Vietnamese sentences.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

public enum NFCCCCDReaderError {

    RESPONSE_ERROR("ResponseError"),
    INVALID_RESPONSE("InvalidResponse"),
    UNEXPECTED_ERROR("UnexpectedError"),
    NFC_NOT_SUPPORTED("Thiết bị không hỗ trợ NFC"),
    NO_CONNECTED_TAG("NoConnectedTag"),
    D087_MALFORMED("D087Malformed"),
    INVALID_RESPONSE_CHECKSUM("InvalidResponseChecksum"),
    MISSING_MANDATORY_FIELDS("MissingMandatoryFields"),
    CANNOT_DECODE_ASN1_LENGTH("CannotDecodeASN1Length"),
    INVALID_ASN1_VALUE("InvalidASN1Value"),
    UNABLE_TO_PROTECT_APDU("UnableToProtectAPDU"),
    UNABLE_TO_UNPROTECT_APDU("UnableToUnprotectAPDU"),
    UNSUPPORTED_DATA_GROUP("UnsupportedDataGroup"),
    DATA_GROUP_NOT_READ("Lỗi đọc thẻ"),
    UNKNOWN_TAG("UnknownTag"),
    UNKNOWN_IMAGE_FORMAT("UnknownImageFormat"),
    NOT_IMPLEMENTED("NotImplemented"),
    TAG_NOT_VALID("TagNotValid"),
    CONNECTION_ERROR("ConnectionError"),
    USER_CANCELED("UserCanceled"),
    INVALID_MRZ_KEY("InvalidMRZKey"),
    MORE_THAN_ONE_TAG_FOUND("MoreThanOneTagFound"),
    INVALID_HASH_ALGORITHM_SPECIFIED("InvalidHashAlgorithmSpecified"),
    UNSUPPORTED_CIPHER_ALGORITHM("UnsupportedCipherAlgorithm"),
    UNSUPPORTED_MAPPING_TYPE("UnsupportedMappingType"),
    PACE_ERROR("PACEError"),
    CHIP_AUTHENTICATION_FAILED("ChipAuthenticationFailed"),
    INVALID_DATA_PASSED("InvalidDataPassed"),
    NOT_YET_SUPPORTED("NotYetSupported"),
    PRIVATE_KEY_INVALIDATE("PrivateKeyInvalidate"),
    /**
     * Unlike its neighbours, this value repeats the constant name exactly in upper case.
     */
    PUBLIC_KEY_APP_ID_INVALIDATE("PUBLIC_KEY_APP_ID_INVALIDATE"),
    CARD_LOST_CONNECTION("Bạn đã di chuyển CCCD và thiết bị trong khi quét."),
    WRONG_ID_INFO("Kiểm tra lại thông tin số CCCD, ngày sinh, ngày hết hạn."),
    CANNOT_OPEN_DEVICE("Không thể đọc được thiết bị."),
    UNKNOWN("Có lỗi khi đọc thẻ. Xin hãy thử lại."),
    VERIFY_CERT_ERROR("VerifyCertError");

    /**
     * Text fixed at construction; toString returns it unchanged.
     */
    private final String value;

    NFCCCCDReaderError(String value) {
        this.value = value;
    }

    /**
     * Printing or concatenating a constant yields this text, for example NFC_NOT_SUPPORTED prints
     * its Vietnamese sentence; name() still gives the identifier, and valueOf needs the
     * identifier, not this text.
     */
    @Override
    public String toString() {
        return value;
    }
}
