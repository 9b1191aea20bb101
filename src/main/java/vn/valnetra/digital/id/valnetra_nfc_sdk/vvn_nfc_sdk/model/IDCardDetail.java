/*
 * Holds parsed card data with no checks. parseCardDetail creates one, readDG13 sets the text
 * fields by DG13 field number, and the photo and message fields are set afterwards.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model;

import android.graphics.Bitmap;

/**
 * The holder's data read from a citizen ID card chip, mostly from DG13, with the face image from
 * DG2 and the authentication messages. Every field starts as null.
 */
public class IDCardDetail {
    /**
     * DG13 field 1. Null when the field is absent, and "" when it is present without a string
     * value; the same holds for every DG13 field below.
     */
    private String citizenPid;
    /**
     * DG13 field 2.
     */
    private String fullName;
    /**
     * DG13 field 3, stored as read and never parsed.
     */
    private String birthDate;
    /**
     * DG13 field 4.
     */
    private String gender;
    /**
     * DG13 field 5.
     */
    private String nationality;
    /**
     * DG13 field 6.
     */
    private String ethnic;
    /**
     * DG13 field 7.
     */
    private String religion;
    /**
     * DG13 field 8.
     */
    private String homeTown;
    /**
     * DG13 field 9.
     */
    private String regPlaceAddress;
    /**
     * DG13 field 10.
     */
    private String identifyCharacteristics;
    /**
     * DG13 field 11.
     */
    private String dateProvide;
    /**
     * DG13 field 12.
     */
    private String outOfDate;
    /**
     * First value of DG13 field 13.
     */
    private String fatherName;
    /**
     * Second value of DG13 field 13; "" when the field carries only one value.
     */
    private String motherName;
    /**
     * First value of DG13 field 14.
     */
    private String wifeName;
    /**
     * Second value of DG13 field 14, read through getHusBandName and set through setHusBandName.
     */
    private String husbandName;
    /**
     * DG13 field 15.
     */
    private String oldIdentify;
    /**
     * Decoded from the same bytes as photoBase64.
     */
    private Bitmap photo;
    /**
     * Encoded with NO_WRAP, so the string has no line breaks.
     */
    private String photoBase64;
    /**
     * Two sentences joined by a space: chip authentication first, then active authentication.
     */
    private String chipAuthMessage;
    private String cscaAuthMessage;

    public String getCitizenPid() {
        return this.citizenPid;
    }

    public void setCitizenPid(String value) {
        this.citizenPid = value;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * dd/MM/yyyy, as the card stores it.
     */
    public String getBirthDate() {
        return this.birthDate;
    }

    public void setBirthDate(String value) {
        this.birthDate = value;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public String getNationality() {
        return this.nationality;
    }

    public void setNationality(String value) {
        this.nationality = value;
    }

    public String getEthnic() {
        return this.ethnic;
    }

    public void setEthnic(String value) {
        this.ethnic = value;
    }

    public String getReligion() {
        return this.religion;
    }

    public void setReligion(String value) {
        this.religion = value;
    }

    public String getHomeTown() {
        return this.homeTown;
    }

    public void setHomeTown(String value) {
        this.homeTown = value;
    }

    public String getRegPlaceAddress() {
        return this.regPlaceAddress;
    }

    public void setRegPlaceAddress(String value) {
        this.regPlaceAddress = value;
    }

    public String getIdentifyCharacteristics() {
        return this.identifyCharacteristics;
    }

    public void setIdentifyCharacteristics(String value) {
        this.identifyCharacteristics = value;
    }

    /**
     * Date of issue, dd/MM/yyyy.
     */
    public String getDateProvide() {
        return this.dateProvide;
    }

    public void setDateProvide(String value) {
        this.dateProvide = value;
    }

    /**
     * Date of expiry, dd/MM/yyyy.
     */
    public String getOutOfDate() {
        return this.outOfDate;
    }

    public void setOutOfDate(String value) {
        this.outOfDate = value;
    }

    public String getFatherName() {
        return this.fatherName;
    }

    public void setFatherName(String value) {
        this.fatherName = value;
    }

    public String getMotherName() {
        return this.motherName;
    }

    public void setMotherName(String value) {
        this.motherName = value;
    }

    public String getWifeName() {
        return this.wifeName;
    }

    public void setWifeName(String value) {
        this.wifeName = value;
    }

    /**
     * Returns the husbandName field despite the capital B in the accessor name.
     */
    public String getHusBandName() {
        return this.husbandName;
    }

    public void setHusBandName(String value) {
        this.husbandName = value;
    }

    /**
     * The holder's previous id number.
     */
    public String getOldIdentify() {
        return this.oldIdentify;
    }

    public void setOldIdentify(String value) {
        this.oldIdentify = value;
    }

    /**
     * Null when the platform cannot decode the image.
     */
    public Bitmap getPhoto() {
        return this.photo;
    }

    public void setPhoto(Bitmap value) {
        this.photo = value;
    }

    /**
     * Base64 of the face image bytes from DG2.
     */
    public String getPhotoBase64() {
        return this.photoBase64;
    }

    public void setPhotoBase64(String value) {
        this.photoBase64 = value;
    }

    /**
     * Tells whether chip and active authentication passed, failed or were not offered.
     */
    public String getChipAuthMessage() {
        return this.chipAuthMessage;
    }

    public void setChipAuthMessage(String value) {
        this.chipAuthMessage = value;
    }

    /**
     * Tells whether the SOD signature verified.
     */
    public String getCscaAuthMessage() {
        return this.cscaAuthMessage;
    }

    public void setCscaAuthMessage(String value) {
        this.cscaAuthMessage = value;
    }
}
