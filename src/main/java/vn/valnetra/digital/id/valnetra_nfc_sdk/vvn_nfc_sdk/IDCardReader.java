/*
 * Reads and checks an ID card chip over IsoDep. readData opens the connection, selects the applet
 * and runs BAC, then readAndCheck reads EF.SOD and uses its hash list to decide whether DG14 and
 * DG15 exist. It then reads the data groups, runs chip and active authentication, compares each
 * file's hash and verifies the SOD signature. Every file is kept Base64-encoded in the
 * CardResult's raw map under keys such as "DG13", and parseCardDetail later decodes those same
 * keys, so it only works on a result that readData filled.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk;

import android.graphics.BitmapFactory;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.IsoDepCardService;
import net.sf.scuba.smartcards.ResponseAPDU;
import net.sf.scuba.tlv.TLVInputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.CardResult;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.IDCardDetail;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.ResultCode;

/**
 * Reads a Vietnamese citizen ID card (CCCD) chip over NFC with JMRTD, checks what it read, and
 * turns the files into the holder's details.
 */
public class IDCardReader {
    /**
     * One provider instance passed straight to Signature.getInstance, so it needs no registration
     * with Security.
     */
    private static final Provider BC = new BouncyCastleProvider();

    /**
     * Opens the card, runs BAC, reads EF.SOD, DG1, DG2, DG13, and DG14 and DG15 where the SOD
     * lists them, and runs the hash, signature, chip and active authentication checks. The dates
     * are the MRZ's yyMMdd. Never throws: every failure comes back as the result code. The
     * connection is closed at the end.
     */
    public CardResult readData(IsoDep isoDep, String idNumber, String birthDate, String expirationDate) {
        // On failure the result keeps any files and check flags already set, because readData does
        // not clear them.
        CardResult result = new CardResult();
        // Kept as its own variable so the catch block can read its tagLost flag.
        TagWatchingCardService cardService = new TagWatchingCardService(isoDep);
        // No short file identifiers; check the MAC of every secure messaging response.
        PassportService service = new PassportService(cardService,
                PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE,
                false, true);
        // Names the stage that a thrown exception is blamed on, and each step sets it before its
        // call. For example, an exception from sendSelectApplet leaves CARD_NOT_FOUND.
        ResultCode failure = ResultCode.CANNOT_OPEN_DEVICE;
        try {
            service.open();

            failure = ResultCode.CARD_NOT_FOUND;
            service.sendSelectApplet(false);

            failure = ResultCode.WRONG_ID_INFO;
            // The BAC document number is the last nine characters, so a 12-digit id keeps its
            // characters from index 3 on. A null id, or one shorter than nine characters, throws
            // here and is reported as WRONG_ID_INFO.
            String documentNumber = idNumber.substring(idNumber.length() - 9);
            service.doBAC(new BACKey(documentNumber, birthDate, expirationDate));

            // Any failure after BAC that is not a lost tag is reported as UNKNOWN.
            failure = ResultCode.UNKNOWN;
            readAndCheck(service, result);
        } catch (Exception e) {
            // A lost tag is only reported after open succeeded. Both the service flag and the
            // cause chain are checked, since either one may be the only trace of it.
            boolean lost = failure != ResultCode.CANNOT_OPEN_DEVICE && (cardService.tagLost || isTagLost(e));
            result.setCode(lost ? ResultCode.CARD_LOST_CONNECTION : failure);
        } finally {
            // Runs on success and on failure, so the card connection is released on every path.
            service.close();
        }
        return result;
    }

    /**
     * The holder's details from DG13, the first face image of DG2, and messages telling the
     * authentication results. Only for a result that read the data.
     */
    public IDCardDetail parseCardDetail(CardResult cardResult) throws IOException {
        // These are the keys readDataGroup wrote. A missing "DG13" or "DG2" makes get return null
        // and decode throw a NullPointerException.
        Map<String, String> files = cardResult.getRawDataGroups();
        IDCardDetail detail = new IDCardDetail();
        readDG13(Base64.getDecoder().decode(files.get("DG13")), detail);

        byte[] image = readFaceImage(Base64.getDecoder().decode(files.get("DG2")));
        // Fully qualified because java.util.Base64 is imported; NO_WRAP gives a single line with
        // no line breaks.
        detail.setPhotoBase64(android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP));
        detail.setPhoto(BitmapFactory.decodeByteArray(image, 0, image.length));

        // Support is judged by which raw files exist, and readAndCheck only writes those when the
        // SOD lists them. With DG14 listed and passing and no DG15, the text is "Xác thực chip
        // (CA): thành công. Xác thực chủ động (AA): thẻ không hỗ trợ."
        detail.setChipAuthMessage(authMessage("Xác thực chip (CA)", files.containsKey("DG14"),
                cardResult.getChipCheck()) + " " + authMessage("Xác thực chủ động (AA)",
                files.containsKey("DG15"), cardResult.getActiveCheck()));
        detail.setCscaAuthMessage(cardResult.getSignatureCheck()
                ? "Chữ ký số của dữ liệu thẻ (SOD) hợp lệ."
                : "Chữ ký số của dữ liệu thẻ (SOD) không hợp lệ.");
        return detail;
    }

    /**
     * Reads the files after BAC and fills in the checks and the code. Chip authentication runs
     * right after DG14 is read, so the other files are read under its session keys.
     */
    private static void readAndCheck(PassportService service, CardResult result) throws Exception {
        // The SOD is read first because its hash list decides whether DG14 and DG15 are read at
        // all. Its raw copy is stored before parsing, so it is kept even when parsing fails.
        byte[] sodBytes = readFile(service, PassportService.EF_SOD);
        result.getRawDataGroups().put("SOD", Base64.getEncoder().encodeToString(sodBytes));
        SODFile sod = new SODFile(new ByteArrayInputStream(sodBytes));
        // Keys are data group numbers, so 14 and 15 test for DG14 and DG15.
        Map<Integer, byte[]> hashes = sod.getDataGroupHashes();
        boolean hasDG14 = hashes.containsKey(14);
        boolean hasDG15 = hashes.containsKey(15);

        // Insertion order keeps the read order. Only files in this map are hashed, so SOD entries
        // for groups that were never read are ignored.
        Map<Integer, byte[]> files = new LinkedHashMap<>();
        if (hasDG14) {
            readDataGroup(service, 14, files, result);
            // Not run when the SOD lacks DG14, which leaves chipCheck false.
            result.setChipCheck(doChipAuthentication(service, files.get(14)));
        }
        readDataGroup(service, 1, files, result);
        readDataGroup(service, 2, files, result);
        readDataGroup(service, 13, files, result);
        if (hasDG15) {
            readDataGroup(service, 15, files, result);
            // Uses the DG15 bytes just stored; without DG15 in the SOD, activeCheck stays false.
            result.setActiveCheck(doActiveAuthentication(service, files.get(15)));
        }

        // The SOD names the hash algorithm, such as "SHA-256". digest(bytes) resets the instance,
        // so one object serves every file.
        MessageDigest digest = MessageDigest.getInstance(sod.getDigestAlgorithm());
        boolean hashesMatch = true;
        for (Map.Entry<Integer, byte[]> file : files.entrySet()) {
            byte[] expected = hashes.get(file.getKey());
            // A file the SOD has no hash for fails the check, and once the flag is false it stays
            // false. All files are still compared.
            hashesMatch &= expected != null && Arrays.equals(expected, digest.digest(file.getValue()));
        }
        result.setHashCheck(hashesMatch);

        // With no certificate, dsCert stays empty and the signature check is false.
        X509Certificate certificate = sod.getDocSigningCertificate();
        if (certificate != null) {
            result.setDsCert(Base64.getEncoder().encodeToString(certificate.getEncoded()));
        }
        result.setSignatureCheck(certificate != null && verifySignature(sod, certificate.getPublicKey()));

        // CA and AA are only required when the SOD lists their groups. For example, passing hash
        // and signature checks with DG14 listed but CA failed gives SUCCESS_WITH_WARNING. With no
        // DG14 or DG15, passing hash and signature checks give SUCCESS.
        boolean passed = result.getHashCheck() && result.getSignatureCheck()
                && (!hasDG14 || result.getChipCheck()) && (!hasDG15 || result.getActiveCheck());
        result.setCode(passed ? ResultCode.SUCCESS : ResultCode.SUCCESS_WITH_WARNING);
    }

    private static void readDataGroup(PassportService service, int number, Map<Integer, byte[]> files,
            CardResult result) throws CardServiceException, IOException {
        // The data group number maps to its file identifier. The raw key becomes "DG" plus the
        // number, such as "DG13", which parseCardDetail reads back.
        byte[] bytes = readFile(service, LDSFileUtil.lookupFIDByDataGroupNumber(number));
        files.put(number, bytes);
        result.getRawDataGroups().put("DG" + number, Base64.getEncoder().encodeToString(bytes));
    }

    private static byte[] readFile(PassportService service, short fid) throws CardServiceException, IOException {
        // getLength gives the whole file's size, so readFully fills the array in one pass, or
        // throws if the stream ends early.
        CardFileInputStream in = service.getInputStream(fid, PassportService.DEFAULT_MAX_BLOCKSIZE);
        byte[] bytes = new byte[in.getLength()];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    /**
     * Verifies the SOD's CMS signature. getEContent() gives the DER of the signed attributes, after
     * checking that their message digest matches the content.
     */
    private static boolean verifySignature(SODFile sod, PublicKey key) {
        try {
            // The SOD may name a full signature algorithm, a PSS form, or only a key algorithm;
            // the branches below turn each into a full signature name.
            String algorithm = sod.getDigestEncryptionAlgorithm();
            // Hyphens are dropped, so "SHA-256" becomes "SHA256" for use in the algorithm name.
            String digest = sod.getSignerInfoDigestAlgorithm().replace("-", "");
            if ("SSAwithRSA/PSS".equals(algorithm)) {
                // For example, a SHA-256 signer digest makes this "SHA256withRSA/PSS".
                algorithm = digest + "withRSA/PSS";
            } else if (algorithm == null || !algorithm.contains("with")) {
                // A null name, or one without "with", is built from the digest and the key type:
                // "SHA256withECDSA" for an EC key, "SHA256withRSA" otherwise.
                algorithm = digest + (key instanceof ECPublicKey ? "withECDSA" : "withRSA");
            }
            Signature signature = Signature.getInstance(algorithm, BC);
            if (sod.getDigestEncryptionAlgorithmParams() != null) {
                // Parameters from the SOD, such as PSS settings, are applied only when present.
                signature.setParameter(sod.getDigestEncryptionAlgorithmParams());
            }
            signature.initVerify(key);
            signature.update(sod.getEContent());
            return signature.verify(sod.getEncryptedDigest());
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Chip authentication with the first protocol and key DG14 lists. A lost tag is thrown on; any other failure
     * gives false.
     */
    private static boolean doChipAuthentication(PassportService service, byte[] dg14) throws Exception {
        try {
            ChipAuthenticationInfo info = null;
            ChipAuthenticationPublicKeyInfo keyInfo = null;
            for (SecurityInfo securityInfo : new DG14File(new ByteArrayInputStream(dg14)).getSecurityInfos()) {
                // Keeps the first entry of each kind and ignores later ones.
                if (securityInfo instanceof ChipAuthenticationInfo && info == null) {
                    info = (ChipAuthenticationInfo) securityInfo;
                } else if (securityInfo instanceof ChipAuthenticationPublicKeyInfo && keyInfo == null) {
                    keyInfo = (ChipAuthenticationPublicKeyInfo) securityInfo;
                }
            }
            // If DG14 lacked either entry, the null dereference here is caught below and gives
            // false.
            service.doEACCA(keyInfo.getKeyId(), info.getObjectIdentifier(), keyInfo.getObjectIdentifier(),
                    keyInfo.getSubjectPublicKey());
            return true;
        } catch (Exception e) {
            // A lost tag is rethrown so readData can report CARD_LOST_CONNECTION rather than a
            // failed check.
            if (isTagLost(e)) {
                throw e;
            }
            return false;
        }
    }

    /**
     * Active authentication with the DG15 key: the card signs a random 8-byte challenge with
     * ISO/IEC 9796-2 scheme 1 and SHA-1. Only RSA keys are supported; others give false. A lost
     * tag is thrown on; any other failure gives false.
     */
    private static boolean doActiveAuthentication(PassportService service, byte[] dg15) throws Exception {
        try {
            PublicKey key = new DG15File(new ByteArrayInputStream(dg15)).getPublicKey();
            if (!(key instanceof RSAPublicKey)) {
                return false;
            }
            // A fresh random challenge is made each time, so a response from an earlier read
            // cannot match.
            byte[] challenge = new byte[8];
            new SecureRandom().nextBytes(challenge);
            byte[] response = service.doAA(key, "SHA-1", "SHA1WithRSA/ISO9796-2", challenge).getResponse();

            RSAPublicKey rsaKey = (RSAPublicKey) key;
            // true selects the implicit trailer field of the ISO/IEC 9796-2 signature format.
            ISO9796d2Signer verifier = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
            verifier.init(false, new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent()));
            // The message part recovered from the signature comes first, then the challenge. The
            // SHA-1 hash over both is checked against the signature.
            verifier.updateWithRecoveredMessage(response);
            verifier.update(challenge, 0, challenge.length);
            return verifier.verifySignature(response);
        } catch (Exception e) {
            if (isTagLost(e)) {
                throw e;
            }
            return false;
        }
    }

    /**
     * IsoDepCardService that remembers a lost tag. JMRTD drops the cause of a failed READ BINARY,
     * so the TagLostException does not always reach the exception that readData catches.
     */
    private static class TagWatchingCardService extends IsoDepCardService {
        /**
         * Set when any transmit fails with a lost tag and never cleared. Each readData call
         * creates a new service, so the flag only covers that one call.
         */
        private boolean tagLost;

        TagWatchingCardService(IsoDep isoDep) {
            super(isoDep);
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
            try {
                return super.transmit(command);
            } catch (CardServiceException e) {
                // Only records the loss; the exception is rethrown unchanged so JMRTD's own
                // handling still runs.
                tagLost |= isTagLost(e);
                throw e;
            }
        }
    }

    private static boolean isTagLost(Throwable e) {
        // Walks the cause chain, so a CardServiceException wrapping a TagLostException counts as a
        // lost tag.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof TagLostException) {
                return true;
            }
        }
        return false;
    }

    /**
     * DG13 is a 0x6D template of DER SEQUENCEs, each an INTEGER field number and its UTF8String
     * values. Unknown numbers and other objects are skipped; a missing value reads as "".
     */
    private static void readDG13(byte[] dg13, IDCardDetail detail) throws IOException {
        TLVInputStream template = new TLVInputStream(new ByteArrayInputStream(dg13));
        // The outer tag and length are consumed only to reach the value bytes; the tag is not
        // compared.
        template.readTag();
        template.readLength();
        ASN1InputStream entries = new ASN1InputStream(template.readValue());
        // readObject returns null at the end of the value bytes, which ends the loop.
        for (ASN1Primitive entry = entries.readObject(); entry != null; entry = entries.readObject()) {
            if (!(entry instanceof ASN1Sequence)) {
                continue;
            }
            ASN1Sequence fields = (ASN1Sequence) entry;
            if (fields.size() == 0 || !(fields.getObjectAt(0) instanceof ASN1Integer)) {
                continue;
            }
            // A field number too large for an int throws an ArithmeticException out of
            // parseCardDetail. A repeated field number overwrites the earlier value.
            switch (((ASN1Integer) fields.getObjectAt(0)).intValueExact()) {
                case 1: detail.setCitizenPid(text(fields, 1)); break;
                case 2: detail.setFullName(text(fields, 1)); break;
                case 3: detail.setBirthDate(text(fields, 1)); break;
                case 4: detail.setGender(text(fields, 1)); break;
                case 5: detail.setNationality(text(fields, 1)); break;
                case 6: detail.setEthnic(text(fields, 1)); break;
                case 7: detail.setReligion(text(fields, 1)); break;
                case 8: detail.setHomeTown(text(fields, 1)); break;
                case 9: detail.setRegPlaceAddress(text(fields, 1)); break;
                case 10: detail.setIdentifyCharacteristics(text(fields, 1)); break;
                case 11: detail.setDateProvide(text(fields, 1)); break;
                case 12: detail.setOutOfDate(text(fields, 1)); break;
                // Field 13 carries two values: the father's name first, then the mother's.
                case 13:
                    detail.setFatherName(text(fields, 1));
                    detail.setMotherName(text(fields, 2));
                    break;
                // Field 14 likewise carries two spouse names, the wife's first, then the
                // husband's.
                case 14:
                    detail.setWifeName(text(fields, 1));
                    detail.setHusBandName(text(fields, 2));
                    break;
                case 15: detail.setOldIdentify(text(fields, 1)); break;
                default: break;
            }
        }
    }

    private static String text(ASN1Sequence fields, int index) {
        if (index >= fields.size()) {
            return "";
        }
        ASN1Encodable value = fields.getObjectAt(index);
        // A value that is not a string, such as an INTEGER, reads as "", the same as a missing
        // one.
        return value instanceof ASN1String ? ((ASN1String) value).getString() : "";
    }

    /**
     * The bytes of the first face image in DG2.
     */
    private static byte[] readFaceImage(byte[] dg2) throws IOException {
        DG2File file = new DG2File(new ByteArrayInputStream(dg2));
        // A DG2 without a face or without a face image makes get(0) throw an
        // IndexOutOfBoundsException out of parseCardDetail.
        FaceImageInfo image = file.getFaceInfos().get(0).getFaceImageInfos().get(0);
        byte[] bytes = new byte[image.getImageLength()];
        new DataInputStream(image.getImageInputStream()).readFully(bytes);
        return bytes;
    }

    private static String authMessage(String name, boolean offered, boolean passed) {
        if (!offered) {
            // Reported as unsupported even if the passed flag is set.
            return name + ": thẻ không hỗ trợ.";
        }
        return name + (passed ? ": thành công." : ": thất bại.");
    }
}
