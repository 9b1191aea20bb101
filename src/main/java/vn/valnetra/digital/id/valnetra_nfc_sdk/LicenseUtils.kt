/*
 * Wraps RSA key loading and SHA256withRSA signing for a license check. Base64 strings are decoded
 * into PKCS#8 private keys or X.509 public keys. A fixed text is signed with the embedded private
 * key and then verified against a caller-supplied public key, so checkLicense succeeds only when
 * that public key pairs with the embedded private key. The key loaders swallow errors and return
 * null, a null key then makes sign or verify throw, and checkLicense turns any exception into
 * false.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk

import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

class LicenseUtils {
    companion object {
        private const val PRIVATE_KEY: String = "YOUR_PRIVATE_KEY_BASE64"

        /**
         * Uses the basic java.util.Base64 decoder. Malformed input throws
         * IllegalArgumentException, and a null string throws NullPointerException; both are caught
         * by the key loaders.
         */
        private fun decodeBase64(base64String: String?): ByteArray {
            return Base64.getDecoder().decode(base64String)
        }

        private fun encodeBase64(data: ByteArray): String {
            return Base64.getEncoder().encodeToString(data)
        }

        private fun encodeKey(key: ByteArray): String {
            return encodeBase64(key)
        }

        /**
         * Prints the stack trace and returns null on any failure, such as bad Base64, a non-PKCS#8
         * encoding or a non-RSA key.
         */
        private fun getKey(keyString: String?): PrivateKey? {
            try {
                val bytes: ByteArray = decodeBase64(keyString)
                val keySpec = PKCS8EncodedKeySpec(bytes)
                val keyFactory = KeyFactory.getInstance("RSA")
                return keyFactory.generatePrivate(keySpec)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. On any failure it returns null
         * instead of throwing.
         */
        private fun loadPublicKey(stored: String?): PublicKey? {
            try {
                val data: ByteArray = decodeBase64(stored)
                val spec = X509EncodedKeySpec(data)
                val fact = KeyFactory.getInstance("RSA")
                return fact.generatePublic(spec)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        // Signs a fixed text with the bundled private key and checks the signature against the given public key
        fun checkLicense(publicKey: String?): Boolean {
            try {
                val privateKey: PrivateKey? = getKey(PRIVATE_KEY)
                val derivedPublicKey: PublicKey? = loadPublicKey(publicKey)
                // The signed text is the same every time and does not depend on the package of the
                // calling app.
                val packageName: String = "com.zopost.zota"
                val signature: String = sign(packageName, privateKey)
                // Example: a null publicKey makes loadPublicKey return null, so initVerify(null)
                // throws InvalidKeyException, and the catch below returns false.
                return verify(packageName, signature, derivedPublicKey)
            } catch (e: Exception) {
                return false
            }
        }

        @Throws(NoSuchAlgorithmException::class)
        fun generateKeyPair(): KeyPair {
            val keyGen = KeyPairGenerator.getInstance("RSA")
            // Uses a 2048-bit modulus seeded by a fresh SecureRandom. This method is not used by
            // checkLicense.
            keyGen.initialize(2048, SecureRandom())
            return keyGen.generateKeyPair()
        }

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
        fun sign(plainText: String, privateKey: PrivateKey?): String {
            val privateSignature = Signature.getInstance("SHA256withRSA")
            // A null key throws InvalidKeyException here, before anything is signed.
            privateSignature.initSign(privateKey)
            privateSignature.update(plainText.toByteArray(StandardCharsets.UTF_8))

            val signature: ByteArray = privateSignature.sign()

            // Returns the raw signature as Base64, the same encoding that verify decodes.
            return encodeBase64(signature)
        }

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
        fun verify(plainText: String, signature: String?, publicKey: PublicKey?): Boolean {
            val publicSignature = Signature.getInstance("SHA256withRSA")
            publicSignature.initVerify(publicKey)
            publicSignature.update(plainText.toByteArray(StandardCharsets.UTF_8))

            val signatureBytes: ByteArray = decodeBase64(signature)

            // Returns false when the signature does not match the text under this key.
            return publicSignature.verify(signatureBytes)
        }
    }
}
