/*
 * Plain JUnit tests of the helpers on LicenseUtils.Companion and of NFCCCDModel.isValid; each test
 * builds its own keys or model, so no test shares state with another.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.security.KeyPair;
import java.util.Base64;

public class LicenseAndModelTest {
    @Test
    public void checkLicenseRefusesEveryKey() throws Exception {
        // The input is a well-formed Base64 public key, yet the test still expects false, just as
        // it does for null.
        String publicKey = Base64.getEncoder().encodeToString(LicenseUtils.Companion.generateKeyPair().getPublic().getEncoded());
        assertFalse(LicenseUtils.Companion.checkLicense(publicKey));
        assertFalse(LicenseUtils.Companion.checkLicense(null));
    }

    @Test
    public void aSignedTextVerifiesAndAChangedOneDoesNot() throws Exception {
        KeyPair keys = LicenseUtils.Companion.generateKeyPair();
        String signature = LicenseUtils.Companion.sign("vn.example.app", keys.getPrivate());
        assertTrue(LicenseUtils.Companion.verify("vn.example.app", signature, keys.getPublic()));
        // Only the last character changes, so the signature must cover the whole text.
        assertFalse(LicenseUtils.Companion.verify("vn.example.apq", signature, keys.getPublic()));
    }

    @Test
    public void isValidWantsA12CharacterIdAnd10CharacterDates() {
        NFCCCDModel model = new NFCCCDModel();
        model.setCitizenPid("001099012345");
        model.setBirthDate("15/01/1999");
        model.setOutOfDate("15/01/2039");
        assertTrue(model.isValid());
        // Each step breaks one field and then restores it, so every false has a single cause: a
        // null expiry date, a 9-character birth date, then an 11-digit id.
        model.setOutOfDate(null);
        assertFalse(model.isValid());
        model.setOutOfDate("15/01/2039");
        model.setBirthDate("15/1/1999");
        assertFalse(model.isValid());
        model.setBirthDate("15/01/1999");
        model.setCitizenPid("01099012345");
        assertFalse(model.isValid());
    }
}
