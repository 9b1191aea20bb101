/*
 * Mutable holder for the personal data, photo and authentication results read from a citizen ID
 * card. Callers fill it through the setters or the long constructor, and read it through the
 * getters. isValid checks only three fields. The no-arg constructor gives the map, flags and
 * messages non-null defaults, and the long constructor calls it first. The photo is kept twice, as
 * a Base64 string and as a Bitmap, and the two are never synchronised.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class NFCCCDModel {
    private String citizenPid;
    private String fullName;
    private String birthDate;
    private String gender;
    private String nationality;
    private String ethnicity;
    private String religion;
    private String homeTown;
    private String regPlaceAddress;
    private String identityCharacteristics;
    private String dateProvide;
    private String outOfDate;
    private String fatherName;
    private String motherName;
    private String wifeName;
    private String husbandName;
    private String oldIdentify;
    /**
     * Set independently of photo; changing one leaves the other as it was.
     */
    private String photoBase64;
    private Bitmap photo;
    /**
     * Starts as an empty HashMap, but setRawDataGroups can replace it, including with null.
     */
    private Map<String, String> rawDataGroups;
    /**
     * This flag and cscaAuth start false; only their setters change them, as neither constructor
     * takes them.
     */
    private boolean chipAuth;
    private boolean cscaAuth;
    private String chipAuthMessage;
    private String cscaAuthMessage;
    private String dsCert;

    /**
     * Personal fields stay null here, but the map, both flags, both messages and dsCert get
     * defaults, so their getters return non-null until a setter overwrites them.
     */
    public NFCCCDModel() {
        this.rawDataGroups = new HashMap<>();
        this.chipAuth = false;
        this.cscaAuth = false;
        this.chipAuthMessage = "";
        this.cscaAuthMessage = "";
        this.dsCert = "";
    }

    /**
     * this() runs first so the map and authentication defaults apply. The remaining arguments are
     * stored as given, with no validation or copying.
     */
    public NFCCCDModel(String citizenPid, String fullName, String birthDate, String gender, String nationality, String ethnicity, String religion, String homeTown, String regPlaceAddress, String identityCharacteristics, String dateProvide, String outOfDate, String fatherName, String motherName, String wifeName, String husbandName, String oldIdentify, String photoBase64, Bitmap photo) {
        this();
        this.citizenPid = citizenPid;
        this.fullName = fullName;
        this.birthDate = birthDate;
        this.gender = gender;
        this.nationality = nationality;
        this.ethnicity = ethnicity;
        this.religion = religion;
        this.homeTown = homeTown;
        this.regPlaceAddress = regPlaceAddress;
        this.identityCharacteristics = identityCharacteristics;
        this.dateProvide = dateProvide;
        this.outOfDate = outOfDate;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.wifeName = wifeName;
        this.husbandName = husbandName;
        this.oldIdentify = oldIdentify;
        this.photoBase64 = photoBase64;
        this.photo = photo;
    }

    public final String getBirthDate() {
        return this.birthDate;
    }

    public final boolean getChipAuth() {
        return this.chipAuth;
    }

    public final String getChipAuthMessage() {
        return this.chipAuthMessage;
    }

    public final String getCitizenPid() {
        return this.citizenPid;
    }

    public final boolean getCscaAuth() {
        return this.cscaAuth;
    }

    public final String getCscaAuthMessage() {
        return this.cscaAuthMessage;
    }

    public final String getDateProvide() {
        return this.dateProvide;
    }

    public final String getDsCert() {
        return this.dsCert;
    }

    /**
     * Reads the ethnicity field; getter and setter use the name Ethnic, the field does not.
     */
    public final String getEthnic() {
        return this.ethnicity;
    }

    public final String getFatherName() {
        return this.fatherName;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getHomeTown() {
        return this.homeTown;
    }

    public final String getHusBandName() {
        return this.husbandName;
    }

    /**
     * Returns identityCharacteristics; the accessor spells it Identify.
     */
    public final String getIdentifyCharacteristics() {
        return this.identityCharacteristics;
    }

    public final String getMotherName() {
        return this.motherName;
    }

    public final String getNationality() {
        return this.nationality;
    }

    public final String getOldIdentify() {
        return this.oldIdentify;
    }

    public final String getOutOfDate() {
        return this.outOfDate;
    }

    public final Bitmap getPhoto() {
        return this.photo;
    }

    public final String getPhotoBase64() {
        return this.photoBase64;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this model. Unlike
     * most getters here it is not final.
     */
    public Map<String, String> getRawDataGroups() {
        return this.rawDataGroups;
    }

    public final String getRegPlaceAddress() {
        return this.regPlaceAddress;
    }

    public final String getReligion() {
        return this.religion;
    }

    public final String getWifeName() {
        return this.wifeName;
    }

    /**
     * Checks only string lengths, not digits or date format. Example: citizenPid "012345678901"
     * (12 chars), birthDate "01/01/1990" and outOfDate "01/01/2030" (10 chars each) return true.
     * Any null among these three fields, or an 11-char id, returns false.
     */
    public boolean isValid() {
        if (this.citizenPid == null || this.citizenPid.length() != 12) {
            return false;
        } else if (this.birthDate == null || this.birthDate.length() != 10) {
            return false;
        } else if (this.outOfDate != null && this.outOfDate.length() == 10) {
            return true;
        } else {
            return false;
        }
    }

    public final void setBirthDate(String value) {
        this.birthDate = value;
    }

    public final void setChipAuth(boolean value) {
        this.chipAuth = value;
    }

    public final void setChipAuthMessage(String value) {
        this.chipAuthMessage = value;
    }

    public final void setCitizenPid(String value) {
        this.citizenPid = value;
    }

    public final void setCscaAuth(boolean value) {
        this.cscaAuth = value;
    }

    public final void setCscaAuthMessage(String value) {
        this.cscaAuthMessage = value;
    }

    /**
     * Named DSCert while its getter is getDsCert; both use the dsCert field.
     */
    public final void setDSCert(String value) {
        this.dsCert = value;
    }

    public final void setDateProvide(String value) {
        this.dateProvide = value;
    }

    public final void setEthnic(String value) {
        this.ethnicity = value;
    }

    public final void setFatherName(String value) {
        this.fatherName = value;
    }

    public final void setFullName(String value) {
        this.fullName = value;
    }

    public final void setGender(String value) {
        this.gender = value;
    }

    public final void setHomeTown(String value) {
        this.homeTown = value;
    }

    public final void setHusBandName(String value) {
        this.husbandName = value;
    }

    public final void setIdentifyCharacteristics(String value) {
        this.identityCharacteristics = value;
    }

    public final void setMotherName(String value) {
        this.motherName = value;
    }

    public final void setNationality(String value) {
        this.nationality = value;
    }

    public final void setOldIdentify(String value) {
        this.oldIdentify = value;
    }

    /**
     * Feeds the third isValid check, so values not exactly 10 characters long make the model
     * invalid.
     */
    public final void setOutOfDate(String value) {
        this.outOfDate = value;
    }

    public final void setPhoto(Bitmap value) {
        this.photo = value;
    }

    public final void setPhotoBase64(String value) {
        this.photoBase64 = value;
    }

    /**
     * Stores the given reference as is, replacing the default map; passing null makes
     * getRawDataGroups return null.
     */
    public void setRawDataGroups(Map<String, String> value) {
        this.rawDataGroups = value;
    }

    public final void setRegPlaceAddress(String value) {
        this.regPlaceAddress = value;
    }

    public final void setReligion(String value) {
        this.religion = value;
    }

    public final void setWifeName(String value) {
        this.wifeName = value;
    }
}
