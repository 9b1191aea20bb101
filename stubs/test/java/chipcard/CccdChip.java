/*
 * Test stand-in for a CCCD chip card (Vietnamese chip ID card): an ICAO 9303 eMRTD chip
 * with BAC, 3DES secure messaging and active authentication. It holds the files of one card
 * and computes the response to each command APDU that a reader (jmrtd's PassportService) sends.
 */
package chipcard;

import android.nfc.TagLostException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CommandAPDU;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.*;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

public class CccdChip {
    private static final byte[] APPLET_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final int[] SIGNED_DGS = {1, 2, 13, 15};

    private final Map<Integer, byte[]> files = new HashMap<>(); // file contents by FID
    private final byte[] keySeed;
    private final KeyPair aaKeys;
    private final SecureRandom random = new SecureRandom();

    private boolean appletSelected;
    private boolean lost;
    private byte[] rndIc;         // last GET CHALLENGE answer, until BAC succeeds
    private byte[] ksEnc;         // session keys (16 bytes each), null when no BAC session
    private byte[] ksMac;
    private long ssc;
    private int selectedFid = -1;

    /**
     * dg13Values holds 17 strings: entries 1..12 at index 0..11, then 13a father, 13b mother,
     * 14a wife, 14b husband (index 12..15), then entry 15 (old id number) at index 16.
     */
    public CccdChip(String documentNumber, String dateOfBirth, String dateOfExpiry,
                    String[] dg13Values, byte[] faceImage) {
        if (dg13Values.length != 17) {
            throw new IllegalArgumentException("dg13Values must hold 17 strings");
        }
        try {
            // ICAO 9303 pads a document number shorter than nine characters with '<' before
            // hashing; here it is used as given, so such a number yields a different key seed than
            // a real card would have.
            String mrzKey = documentNumber + MRZInfo.checkDigit(documentNumber) + dateOfBirth
                    + MRZInfo.checkDigit(dateOfBirth) + dateOfExpiry + MRZInfo.checkDigit(dateOfExpiry);
            keySeed = Arrays.copyOf(MessageDigest.getInstance("SHA-1")
                    .digest(mrzKey.getBytes(StandardCharsets.US_ASCII)), 16);

            // The DG1 MRZ always carries the name NGUYEN VAN A and an unspecified gender, and it
            // takes dg13Values[0] as its first optional data. A real card's DG1 holds its own
            // holder's data instead.
            MRZInfo mrz = MRZInfo.createTD1MRZInfo("ID", "VNM", documentNumber, dg13Values[0], dateOfBirth,
                    Gender.UNSPECIFIED, dateOfExpiry, "VNM", "", "NGUYEN", "VAN A");
            files.put(0x0101, new DG1File(mrz).getEncoded());

            FaceImageInfo image = new FaceImageInfo(Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0,
                    FaceImageInfo.HAIR_COLOR_UNSPECIFIED, FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3],
                    FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
                    FaceImageInfo.SOURCE_TYPE_UNSPECIFIED, 0, 0, new FaceImageInfo.FeaturePoint[0], 0, 0,
                    new ByteArrayInputStream(faceImage), faceImage.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
            files.put(0x0102, new DG2File(List.of(new FaceInfo(List.of(image)))).getEncoded());

            files.put(0x010D, dg13(dg13Values));

            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(1024);
            aaKeys = rsa.generateKeyPair();
            files.put(0x010F, new DG15File(aaKeys.getPublic()).getEncoded());

            files.put(0x011E, new COMFile("1.7", "4.0.0", new int[] {0x61, 0x75, 0x6D, 0x6F}).getEncoded());

            Map<Integer, byte[]> hashes = new TreeMap<>();
            for (int dg : SIGNED_DGS) {
                hashes.put(dg, MessageDigest.getInstance("SHA-256").digest(files.get(0x0100 + dg)));
            }
            rsa.initialize(2048);
            KeyPair signer = rsa.generateKeyPair();
            // The document signer is a fresh self-signed certificate, not one issued by a country
            // signing CA as on a real card, so a check of the SOD against a CSCA trust store
            // fails; the keys also differ for every new chip.
            SODFile sod = new SODFile("SHA-256", "SHA256withRSA", hashes, signer.getPrivate(), selfSigned(signer));
            files.put(0x011D, sod.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException("cannot build the card files", e);
        }
    }

    /** Changes data group dgNumber (1..16) after the SOD was signed, so its hash no longer matches. */
    public void replaceDataGroup(int dgNumber, byte[] bytes) {
        if (dgNumber < 1 || dgNumber > 16) {
            throw new IllegalArgumentException("no data group " + dgNumber);
        }
        files.put(0x0100 + dgNumber, bytes.clone());
    }

    /** The card leaves the field: every transceive after this call throws TagLostException. */
    public void pullAway() {
        lost = true;
    }

    public byte[] transceive(byte[] apdu) throws TagLostException {
        if (lost) {
            throw new TagLostException("Tag was lost.");
        }
        try {
            CommandAPDU command = new CommandAPDU(apdu);
            if (ksMac != null && (command.getCLA() & 0x0C) == 0x0C) {
                return secure(command);
            }
            ksEnc = ksMac = null; // a plain command ends the secure messaging session
            return plain(command);
        } catch (IllegalArgumentException e) {
            return sw(0x6700); // malformed APDU
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] plain(CommandAPDU c) throws Exception {
        if (c.getINS() == 0xA4 && c.getP1() == 0x04) {
            return selectApplet(c.getData());
        }
        if (!appletSelected) {
            return sw(0x6985);
        }
        switch (c.getINS()) {
            case 0x84:
                rndIc = randomBytes(8);
                return concat(rndIc, sw(0x9000));
            case 0x82:
                return externalAuthenticate(c.getData());
            case 0xA4, 0xB0, 0xB1, 0x88:
                return sw(0x6982); // needs BAC first
            default:
                return sw(0x6D00);
        }
    }

    private byte[] selectApplet(byte[] aid) {
        if (!Arrays.equals(aid, APPLET_AID)) {
            return sw(0x6A82);
        }
        appletSelected = true;
        ksEnc = ksMac = null;
        selectedFid = -1;
        return sw(0x9000);
    }

    /** BAC mutual authentication, ICAO 9303 part 11. */
    private byte[] externalAuthenticate(byte[] data) throws Exception {
        byte[] challenge = rndIc; // stays valid after a failed attempt, until the next GET CHALLENGE
        if (challenge == null) {
            return sw(0x6985);
        }
        if (data.length != 40) {
            return sw(0x6700);
        }
        byte[] kEnc = deriveKey(keySeed, 1);
        byte[] kMac = deriveKey(keySeed, 2);
        byte[] eIfd = Arrays.copyOf(data, 32);
        if (!Arrays.equals(mac(kMac, pad(eIfd)), Arrays.copyOfRange(data, 32, 40))) {
            return sw(0x6300);
        }
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, eIfd);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), challenge)) {
            return sw(0x6300);
        }
        byte[] rndIfd = Arrays.copyOf(s, 8);
        byte[] kIfd = Arrays.copyOfRange(s, 16, 32);
        byte[] kIc = randomBytes(16);
        byte[] eIc = crypt(Cipher.ENCRYPT_MODE, kEnc, concat(challenge, rndIfd, kIc));

        byte[] sessionSeed = new byte[16];
        for (int i = 0; i < 16; i++) {
            sessionSeed[i] = (byte) (kIfd[i] ^ kIc[i]);
        }
        ksEnc = deriveKey(sessionSeed, 1);
        ksMac = deriveKey(sessionSeed, 2);
        rndIc = null;
        ssc = ByteBuffer.wrap(concat(Arrays.copyOfRange(challenge, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8))).getLong();
        selectedFid = -1;
        return concat(eIc, mac(kMac, pad(eIc)), sw(0x9000));
    }

    /** Unwraps a secure messaging command, runs it and wraps the answer. */
    private byte[] secure(CommandAPDU c) throws Exception {
        ssc++;
        byte[] data = c.getData();
        Map<Integer, byte[]> dos = new HashMap<>();
        int macStart = -1;
        for (int i = 0; i + 1 < data.length; ) {
            int start = i;
            int tag = data[i++] & 0xFF;
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                for (len = 0; n > 0 && i < data.length; n--) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            if (tag == 0x8E) {
                macStart = start;
            }
            dos.put(tag, Arrays.copyOfRange(data, i, Math.min(i + len, data.length)));
            i += len;
        }
        byte[] header = {(byte) c.getCLA(), (byte) c.getINS(), (byte) c.getP1(), (byte) c.getP2()};
        byte[] macInput = macStart < 0 ? data : Arrays.copyOf(data, macStart);
        if (macStart < 0 || !Arrays.equals(dos.get(0x8E), mac(ksMac, pad(concat(sscBytes(), pad(header), macInput))))) {
            ksEnc = ksMac = null;
            return sw(0x6988);
        }
        byte[] body = new byte[0];
        if (dos.containsKey(0x87)) {
            byte[] do87 = dos.get(0x87);
            body = unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(do87, 1, do87.length)));
        } else if (dos.containsKey(0x85)) {
            body = unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, dos.get(0x85)));
        }
        int le = 0;
        if (dos.containsKey(0x97)) {
            byte[] do97 = dos.get(0x97);
            le = new BigInteger(1, do97).intValue();
            if (le == 0) {
                le = do97.length == 1 ? 256 : 65536;
            }
        }

        byte[] answer = process(c.getINS(), c.getP1(), c.getP2(), body, le);
        byte[] status = Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        ssc++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (answer.length > 2) {
            byte[] plainData = Arrays.copyOf(answer, answer.length - 2);
            out.write(tlv(0x87, concat(new byte[] {1}, crypt(Cipher.ENCRYPT_MODE, ksEnc, pad(plainData)))));
        }
        out.write(tlv(0x99, status));
        out.write(tlv(0x8E, mac(ksMac, pad(concat(sscBytes(), out.toByteArray())))));
        out.write(status);
        return out.toByteArray();
    }

    /** Runs one unwrapped command inside the BAC session; returns data || SW. */
    private byte[] process(int ins, int p1, int p2, byte[] data, int le) throws Exception {
        switch (ins) {
            case 0xA4:
                if (p1 == 0x04) {
                    return Arrays.equals(data, APPLET_AID) ? sw(0x9000) : sw(0x6A82);
                }
                int fid = data.length == 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
                if (!files.containsKey(fid)) {
                    return sw(0x6A82);
                }
                selectedFid = fid;
                return sw(0x9000);
            case 0xB0:
                if ((p1 & 0x80) != 0) { // short file identifier in P1, offset in P2
                    selectedFid = -1;
                    for (int candidate : files.keySet()) {
                        if ((candidate & 0x1F) == (p1 & 0x1F)) {
                            selectedFid = candidate;
                        }
                    }
                    if (selectedFid < 0) {
                        return sw(0x6A82);
                    }
                    return readBinary(p2, le == 0 ? 256 : le, false);
                }
                return readBinary(((p1 & 0x7F) << 8) | p2, le == 0 ? 256 : le, false);
            case 0xB1: // offset in DO'54', answer in DO'53'
                if (data.length < 3 || data[0] != 0x54) {
                    return sw(0x6A80);
                }
                return readBinary(new BigInteger(1, Arrays.copyOfRange(data, 2, data.length)).intValue(),
                        le == 0 ? 256 : le, true);
            case 0x88:
                return internalAuthenticate(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] readBinary(int offset, int le, boolean wrapIn53) {
        byte[] file = files.get(selectedFid);
        if (file == null) {
            return sw(0x6986);
        }
        if (offset >= file.length) {
            return sw(0x6B00);
        }
        int max = wrapIn53 ? le - (le - 2 < 128 ? 2 : 3) : le;
        int n = Math.min(max, file.length - offset);
        byte[] bytes = Arrays.copyOfRange(file, offset, offset + n);
        return concat(wrapIn53 ? tlv(0x53, bytes) : bytes, sw(n < max ? 0x6282 : 0x9000));
    }

    /** Active authentication: ISO/IEC 9796-2 scheme 1 signature, SHA-1, over M1 || challenge. */
    private byte[] internalAuthenticate(byte[] challenge) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) aaKeys.getPrivate();
        ISO9796d2Signer signer = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest(), true);
        signer.init(true, new RSAKeyParameters(true, key.getModulus(), key.getPrivateExponent()));
        byte[] m1 = randomBytes(key.getModulus().bitLength() / 8 - 20 - 2);
        signer.update(m1, 0, m1.length);
        signer.update(challenge, 0, challenge.length);
        return concat(signer.generateSignature(), sw(0x9000));
    }

    private static byte[] dg13(String[] values) throws IOException {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (int n = 1; n <= 15; n++) {
            ASN1EncodableVector entry = new ASN1EncodableVector();
            entry.add(new ASN1Integer(n));
            if (n <= 12) {
                entry.add(new DERUTF8String(values[n - 1]));
            } else if (n <= 14) {
                entry.add(new DERUTF8String(values[2 * n - 14]));
                entry.add(new DERUTF8String(values[2 * n - 13]));
            } else {
                entry.add(new DERUTF8String(values[16]));
            }
            entries.write(new DERSequence(entry).getEncoded());
        }
        return tlv(0x6D, entries.toByteArray());
    }

    private static X509Certificate selfSigned(KeyPair keys) throws Exception {
        X500Name name = new X500Name("CN=Test Document Signer, C=VN");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 86_400_000L), new Date(now + 10 * 365 * 86_400_000L), name, keys.getPublic());
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** 3DES key (Ka || Kb) from a key seed, ICAO 9303 part 11: SHA-1(seed || counter), first 16 bytes. */
    private static byte[] deriveKey(byte[] seed, int counter) throws Exception {
        byte[] d = concat(seed, new byte[] {0, 0, 0, (byte) counter});
        return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(d), 16);
    }

    /** 3DES CBC with zero IV, no padding. */
    private static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"),
                new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 (retail MAC) over already padded data. */
    private static byte[] mac(byte[] key, byte[] paddedData) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(key));
        mac.update(paddedData, 0, paddedData.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    /** ISO/IEC 9797-1 padding method 2 to a multiple of 8 bytes. */
    private static byte[] pad(byte[] data) {
        byte[] out = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        out[data.length] = (byte) 0x80;
        return out;
    }

    private static byte[] unpad(byte[] data) {
        int i = data.length - 1;
        while (i > 0 && data[i] == 0) {
            i--;
        }
        return Arrays.copyOf(data, i);
    }

    private static byte[] tlv(int tag, byte[] value) {
        int n = value.length;
        byte[] length = n < 0x80 ? new byte[] {(byte) n}
                : n < 0x100 ? new byte[] {(byte) 0x81, (byte) n}
                : new byte[] {(byte) 0x82, (byte) (n >> 8), (byte) n};
        return concat(new byte[] {(byte) tag}, length, value);
    }

    private byte[] sscBytes() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
