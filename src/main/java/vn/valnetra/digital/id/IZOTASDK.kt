/*
 * Provides a process-wide entry point for scanning an ID card over NFC. Callers first configure it
 * with a Context, can then query NFC availability, and finally start a scan. Starting a scan
 * writes the ID number, birth date and expiry date into the object returned by
 * SessionScanInfo.getInstance(), then launches NFCReaderActivity with the caller's callbacks. The
 * instance keeps the context and the AppContainer, so configure must run before getNFCAvailability
 * or startScanNFC. Scan results are read back through dataFromNFC and getRawDataGroups.
 */
package vn.valnetra.digital.id

import android.content.Context
import android.nfc.NfcAdapter
import android.util.Log
import vn.valnetra.digital.id.valnetra_nfc_sdk.LicenseUtils
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCReaderActivity
import vn.valnetra.digital.id.valnetra_nfc_sdk.SessionScanInfo
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalAvailableDelegate
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalIDScanNFCDelegate

class IZOTASDK {
    companion object {
        @JvmStatic
        var sharedInstance: IZOTASDK? = null

        /**
         * Creates the instance on the first call and returns that same one afterwards. Because
         * sharedInstance is a public var, assigning it from outside changes what shared returns.
         */
        @JvmStatic
        fun shared(): IZOTASDK {
            if (sharedInstance == null) {
                sharedInstance = IZOTASDK()
            }
            return sharedInstance!!
        }
    }

    var dataFromNFC: NFCCCDModel? = null

    private var currentContext: Context? = null
    private var appContainer: AppContainer? = null
    private var publicKey: String? = null
    private var skipCheckKey = true
    private val TAG = "valneTraDigitalIDSDK"

    /**
     * Forwards the three scan fields to its own SessionManager. Each call to configure(Context)
     * replaces the container with a new one.
     */
    class AppContainer() {
        private val sessionManager = SessionManager()

        fun configure(idNumber: String?, birthDate: String?, expirationDate: String?) {
            sessionManager.setIDNumber(idNumber)
            sessionManager.setBirthDate(birthDate)
            sessionManager.setExpirationDate(expirationDate)
        }
    }

    class SessionManager() {
        /**
         * Every setter writes through the object returned by SessionScanInfo.getInstance(), not
         * through fields of this class.
         */
        private val sessionScanInfo : SessionScanInfo = SessionScanInfo.getInstance()

        fun setBirthDate(birthDate: String?) {
            sessionScanInfo.birthDate = birthDate
        }
        fun setExpirationDate(expirationDate: String?) {
            sessionScanInfo.expirationDate = expirationDate
        }
        fun setIDNumber(idNumber: String?) {
            sessionScanInfo.idNumber = idNumber
        }
    }

    /**
     * Without this call, appContainer stays null, so startScanNFC skips storing the fields, and
     * its currentContext!! throws.
     */
    fun configure(context: Context) {
        currentContext = context

        appContainer =  AppContainer()
    }

    /**
     * Returns null until configure has set a context. After that it returns one of three status
     * strings: not supported when there is no adapter, then available or disabled depending on
     * isEnabled.
     */
    fun getNFCAvailability(): String? {
        val context = currentContext ?: return null
        val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

        return if (nfcAdapter == null) {
            "NFCAvailability.not_supported"
        } else if (nfcAdapter.isEnabled) {
            "NFCAvailability.available"
        } else {
            "NFCAvailability.disabled"
        }
    }

    fun getRawDataGroups(): Map<String, String>? {
        return dataFromNFC?.rawDataGroups
    }

    private fun validPackageName(): Boolean {
        val packages: List<String> = listOf(
            "vn.com.smartpaymerchant.sb",
            "vn.com.smartpaymerchant.sit",
            "vn.com.smartpaymerchant.sbuat",
            "vn.com.smartpaymerchant.stg",
            "vn.com.smartpaymerchant",
            "com.zopost.zota.alpha"
        )
        // A null context gives a null packageName, which matches no entry, so the result is false.
        return packages.contains(currentContext?.packageName)
    }

    fun startScanNFC(idNumber: String?, birthDate: String?, expirationDate: String?, scanNFCCallback: VALNETRADigitalIDScanNFCDelegate, nfcAvailableCallback: VALNETRADigitalAvailableDelegate, flag: Boolean) {
        // With skipCheckKey true, the check short-circuits and neither the license nor the package
        // name is examined. Otherwise a failure of either reports PUBLIC_KEY_APP_ID_INVALIDATE
        // through scanNFCCallback and returns before any scanning starts.
        if (!skipCheckKey && (!LicenseUtils.checkLicense(IZOTASDK.Companion.shared().publicKey) || !validPackageName())){
            val error = NFCCCCDReaderError.PUBLIC_KEY_APP_ID_INVALIDATE
            scanNFCCallback.scanNFCError(error)
            Log.e(TAG, "startScanNFC: $error")
            return
        }

        // The fields go to the container of shared(), not of this receiver, so they only take
        // effect if that instance was configured.
        shared().appContainer?.configure(idNumber, birthDate, expirationDate)

        NFCReaderActivity.startActivity(currentContext!!, scanNFCCallback, nfcAvailableCallback, flag)

    }

    fun stopScanNFC(){
        NFCReaderActivity.forceStopNFC()
    }
}
