/*
 * Runs one NFC read of a chip ID card over IsoDep and reports the outcome through two delegates.
 * The companion's startActivity stores the delegates and the default-dialog flag in static fields,
 * then launches the activity. Each onResume calls startNfc, which checks the adapter, reports
 * availability, and registers foreground dispatch with a single-top PendingIntent so that a
 * discovered tag comes back through onNewIntent. onNewIntent starts a ReadTask, which reads the
 * card using inputs from SessionScanInfo and publishes its result through setNfcUiState.
 * setNfcUiState either drives the bottom sheet or calls the delegate directly, so startActivity
 * must run before the activity is created.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog

import java.lang.ref.WeakReference
import java.util.Base64

import vn.valnetra.digital.id.IZOTASDK
import vn.valnetra.digital.id.R
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalAvailableDelegate
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalIDScanNFCDelegate
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.IDCardReader
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.CardResult
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.IDCardDetail
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.ResultCode

class NFCReaderActivity : Activity() {
    // UI
    var btnCancel: Button? = null
    var progressBar: ProgressBar? = null
    var viewNfc: ImageView? = null

    /**
     * The scan sheet is created once and reused; showDialogScanNFC re-inflates its layout and
     * rebinds the view fields on each call.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Only ever set to true, so startNfc builds and shows the scan sheet at most once for each
     * activity instance, even though onResume runs repeatedly.
     */
    private var dialogIsShowing = false
    /**
     * Created during construction on the main thread, so runnables posted from the progress thread
     * run on the UI thread, where ProgressBar may be touched.
     */
    private val handler: Handler = Handler()
    /**
     * Written by the background thread in runProgressBar and read by the runnables it posts.
     */
    private var progressStatus = 0
    private var txtProgress: TextView? = null
    private var txtProcessName: TextView? = null
    private var mHandler: Handler? = null
    /**
     * The availability sheet (NFC missing or disabled). startNfc dismisses it on every call, so
     * coming back from NFC settings removes the stale sheet before the check runs again.
     */
    private var alertDialog: Dialog? = null
    private val TAG = "NFCReaderActivity"
    /**
     * True between onResume and onStop, so restartNfc only re-registers dispatch while the
     * activity is visible.
     */
    private var active = false

    /**
     * Resets the sheet to the waiting state; setNfcUiState also forwards this state to the
     * delegate.
     */
    private fun initComponents() {
        setNfcUiState(ScanNFCState.NFC_READ_STATE_WAITING, getString(R.string.scan_nfc_waiting))
    }

    /**
     * Used by the retry button in the error state. Stopping and then starting re-checks adapter
     * availability and registers foreground dispatch again.
     */
    private fun restartNfc() {
        if (active) {
            stopNfc()
            startNfc()
        }
    }

    /**
     * Builds a new sheet for the two unavailable outcomes; any other state leaves the layout's
     * default texts and no button listener. In the UnAvailable case, the button opens the system
     * NFC settings and finishes this activity.
     */
    private fun showDialogNFCAction(alertState: NFCAvailableState) {
        var dialog = BottomSheetDialog(this)
        alertDialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.bottom_sheet_layout)

        var btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        var txtProgress = dialog.findViewById<TextView>(R.id.txtProgress)
        var txtProcessName = dialog.findViewById<TextView>(R.id.txt_process_name)
        var viewNfc = dialog.findViewById<ImageView>(R.id.scanImageView)
        if (alertState == NFCAvailableState.UnAvailable) {
            viewNfc!!.setImageResource(R.drawable.img_nfc)
            txtProcessName?.text = getString(R.string.un_available_nfc_title)
            btnCancel?.text = getString(R.string.un_available_nfc_button)
            txtProgress?.text = getString(R.string.un_available_nfc_message)
            btnCancel!!.setOnClickListener {
                this.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                finish()
            }
        } else if (alertState == NFCAvailableState.NotSupport) {
            viewNfc!!.setImageResource(R.drawable.img_error)
            txtProcessName?.text = getString(R.string.un_support_nfc_title)
            btnCancel?.text = getString(R.string.un_support_nfc_button)
            txtProgress?.text = getString(R.string.un_support_nfc_message)
            btnCancel!!.setOnClickListener {
                finish()
            }
        }
        // The dialog was just constructed, so it is normally not showing yet.
        if (dialog.isShowing) {
            dialog.cancel()
        }
        dialog.show()
        // Non-cancelable, so back or an outside touch cannot dismiss it; the only way out is the
        // button, which finishes the activity.
        dialog.setCancelable(false)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setGravity(Gravity.BOTTOM)
    }


    /**
     * Re-inflating the layout on each call rebinds the view fields to the current content. The
     * sheet is shown only when it is not already visible and the activity is not finishing.
     */
    private fun showDialogScanNFC() {


        if (this.dialog == null) {
            this.dialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        }
        this.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog!!.setContentView(R.layout.bottom_sheet_layout)

        btnCancel = this.dialog!!.findViewById<Button>(R.id.btn_cancel)
        btnCancel!!.setOnClickListener {
            dialog?.dismiss()
            finish()
        }
        progressBar = this.dialog!!.findViewById<ProgressBar>(R.id.progressBar)
        viewNfc = this.dialog!!.findViewById(R.id.scanImageView)
        txtProgress = this.dialog!!.findViewById<TextView>(R.id.txtProgress)
        txtProcessName = this.dialog!!.findViewById(R.id.txt_process_name)

        // An already visible sheet keeps showing, but with the fields now pointing at the freshly
        // inflated views.
        if (this.dialog!!.isShowing) {
            return
        } else {
            try {
                // Showing a dialog for an activity that is finishing can throw a window error;
                // this guard and the catch below keep that from propagating.
                if (!isFinishing) {
                    this.dialog!!.show()
                    this.dialogIsShowing = true
                    this.dialog!!.setCancelable(false)
                    this.dialog!!.window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    this.dialog!!.window!!.setGravity(Gravity.BOTTOM)
                }
            } catch (ex: Exception) {
                print(ex)
            } }
    }


    /**
     * Has three outcomes. With no adapter, it reports NotSupport and an error. With NFC disabled,
     * it reports UnAvailable only. With NFC enabled, it reports Available, shows the scan sheet in
     * dialog mode and enables foreground dispatch. The first two outcomes either show the action
     * sheet or finish, depending on usingDefaultDialog.
     */
    private fun startNfc() {
        val nfc = NfcAdapter.getDefaultAdapter(this)
        Log.d(TAG, "startNfc: ${nfc}")
        if (alertDialog != null) {
            alertDialog!!.dismiss()
            alertDialog = null
        }
        // getDefaultAdapter returns null when the device has no NFC hardware.
        if (nfc == null) {
            // check xem máy có hỗ trợ NFC hay không
            nfcAvailableCallback!!.onResultGetNFCAvailable(NFCAvailableState.NotSupport)
            if (usingDefaultDialog!!) {
                showDialogNFCAction(NFCAvailableState.NotSupport)
            } else {
                finish()
            }
            // Only the unsupported path also calls scanNFCError; the disabled path relies on the
            // availability callback alone.
            nfcCallback!!.scanNFCError(NFCCCCDReaderError.NFC_NOT_SUPPORTED)
            return
        }
        if (!nfc.isEnabled) {
            // check xem NFC có được bật hay chưa
            nfcAvailableCallback!!.onResultGetNFCAvailable(NFCAvailableState.UnAvailable)
            if (usingDefaultDialog!!) {
                showDialogNFCAction(NFCAvailableState.UnAvailable)
            } else {
                finish()
            }
        } else {
            // NFC có sẵn, tiến hành start Read NFC
            nfcAvailableCallback!!.onResultGetNFCAvailable(NFCAvailableState.Available)
            // dialogIsShowing keeps resumes after the first from rebuilding the sheet or resetting
            // it to waiting mid-read.
            if (usingDefaultDialog!! && !dialogIsShowing) {
                showDialogScanNFC()
                initComponents()
            }
            // SINGLE_TOP makes the dispatched intent reach this running instance through
            // onNewIntent instead of creating a new activity.
            val intent = Intent(applicationContext, NFCReaderActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The mutable flag lets the system add the tag extras to this intent when it fires.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            )

            // Intent filters for NFC tag dispatches
            val ndef = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            val ndef2 = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
            val ndef3 = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)

            val filters = arrayOf(ndef, ndef2, ndef3)

            // The tech list applies to ACTION_TECH_DISCOVERED and matches only IsoDep tags;
            // onNewIntent acts on that action alone.
            val techList = arrayOf(
                arrayOf<String>(IsoDep::class.java.name)
            )
            Log.d(TAG, "IsoDep: ${IsoDep::class.java.name}")
            nfc.enableForegroundDispatch(this, pendingIntent, filters, techList)
        }
    }

    /**
     * Foreground dispatch may only stay enabled while the activity is resumed, so onPause calls
     * this. A failure to disable is printed and ignored.
     */
    private fun stopNfc() {
        val nfc = NfcAdapter.getDefaultAdapter(this)
        Log.d(TAG, "stopNfc: ${nfc}")
        if (nfc != null) {
            try {
                nfc.disableForegroundDispatch(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Static state shared between the launching caller, every instance of this activity and
     * forceStopNFC.
     */
    companion object{
        /**
         * Assigned in onCreate. Reading it before any instance has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var weakActivity : WeakReference<Activity>
        private var nfcCallback: VALNETRADigitalIDScanNFCDelegate? = null
        private  var nfcAvailableCallback: VALNETRADigitalAvailableDelegate? = null
        /**
         * Null until startActivity runs. The instance code dereferences it with !!, while
         * isUsingDefaultDialog treats null as true.
         */
        var usingDefaultDialog : Boolean? = null
        /**
         * Stores the delegates before launching, because startNfc and setNfcUiState read them as
         * soon as the activity resumes. NEW_TASK allows starting from a context that is not an
         * activity.
         */
        fun startActivity(
            context: Context,
            callback: VALNETRADigitalIDScanNFCDelegate,
            availableCallback: VALNETRADigitalAvailableDelegate,
            usingDefaultDialog : Boolean
        ) {
            nfcCallback = callback
            nfcAvailableCallback = availableCallback
            this.usingDefaultDialog  = usingDefaultDialog
            val intent = Intent(context, NFCReaderActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)



        }
        /**
         * Finishes whichever instance was created most recently, since each onCreate overwrites
         * weakActivity.
         */
        fun forceStopNFC(){
            (weakActivity.get() as NFCReaderActivity).finish()
        }
    }
    fun isUsingDefaultDialog() : Boolean{ return usingDefaultDialog?:true  }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler()
         weakActivity = WeakReference<Activity>(this)
        setTheme(R.style.Theme_StyleTransparent)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: ${intent.toUri(0)}")
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            // A TECH_DISCOVERED intent from the system carries the Tag in EXTRA_TAG; the !!
            // assumes it is present.
            val extras = intent.extras!!
            val tag: Tag = extras.getParcelable<Tag>(NfcAdapter.EXTRA_TAG)!!

            Log.d(TAG, "onNewIntent: TAGS " + TextUtils.join("\n", tag.techList))

            val techList = tag.techList
            // Only tags exposing IsoDep start a read; other tags are logged and ignored.
            if (techList.toSet().contains(IsoDep::class.java.name)) {
                val dep = IsoDep.get(tag)
                // Every tap of an IsoDep tag starts a new task. The activity is passed weakly so
                // the task does not keep a finished activity alive.
                ReadTask(dep, nfcCallback, WeakReference<Activity>(this)).execute()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Pairs with startNfc in onResume, so dispatch is registered only while this activity is
        // in the foreground.
        this.stopNfc()
    }

    override fun onResume() {
        // Set before startNfc, so a retry triggered later sees the activity as active.
        active = true
        super.onResume()
        this.startNfc()
    }

    override fun onStop() {
        active = false
        super.onStop()
    }

    /**
     * Counts up by 3 every 100 ms until the value reaches 200. From 0 this takes 67 steps (3 × 67
     * = 201), about 6.7 seconds. The counter is not reset here, so a later call continues from the
     * value already reached.
     */
    fun runProgressBar() {
        Thread {
            while (progressStatus < 200) {
                progressStatus += 3
                // Update the progress bar
                handler.post {
                    progressBar!!.progress = progressStatus
                }

                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Reads the card off the UI thread. onPreExecute and onPostExecute run on the UI thread and
     * reach the activity through the weak reference.
     */
    class ReadTask(
        private val isoDep: IsoDep,
        private val nfcReaderCallback: VALNETRADigitalIDScanNFCDelegate?, private val weakActivity: WeakReference<Activity>
    ) : AsyncTask<Void?, ScanNFCState, Exception?>() {

        /**
         * Set in doInBackground and read in onPostExecute and display_ket_qua_doc_nfc.
         */
        var mCardResult: CardResult? = null

        /**
         * Starts as an empty detail and is replaced only when the read succeeds, with or without a
         * warning.
         */
        private var citizenInfo: IDCardDetail = IDCardDetail()

        @SuppressLint("NewApi")
        override fun doInBackground(vararg params: Void?): Exception? {
            try {
                publishProgress(ScanNFCState.NFC_READ_STATE_READING)
                val cccdReader = IDCardReader()
                val data = SessionScanInfo.getInstance()

                val idNumber = data.idNumber
                val birthDate = data.birthDate
                val expirationDate = data.expirationDate

                mCardResult = cccdReader.readData(isoDep, idNumber, birthDate, expirationDate)


                // Card details are parsed only for the two success codes; display_ket_qua_doc_nfc
                // later copies them from citizenInfo.
                if (mCardResult!!.getCode() == ResultCode.SUCCESS ||
                    mCardResult!!.getCode() == ResultCode.SUCCESS_WITH_WARNING) {

                    val detail = cccdReader.parseCardDetail(mCardResult)
                    this.citizenInfo = detail
                    Log.d(
                        TAG,
                        "Read data result code: " + mCardResult!!.getCode() +
                                "; Hash Checking: " + mCardResult!!.hashCheck +
                                "; Chip Authentication: " + mCardResult!!.chipCheck +
                                "; Activate Authentication: " + mCardResult!!.activeCheck
                    )

                } else {
                    // Failure codes are only logged here; onPostExecute maps them to delegate
                    // errors and messages.
                    when (mCardResult?.code) {
                        ResultCode.WRONG_ID_INFO -> {
                            Log.d(TAG, "WRONG_ID_INFO")
                        }
                        ResultCode.CANNOT_OPEN_DEVICE -> {
                            Log.d(TAG, "CANNOT_OPEN_DEVICE")
                            Log.d(TAG, "CANNOT_OPEN_DEVICE")
                            Log.d(TAG, "WRONG_ID_INFO")
                        }
                        ResultCode.CARD_NOT_FOUND -> {
                            Log.d(TAG, "CANNOT_OPEN_DEVICE")
                            Log.d(TAG, "WRONG_ID_INFO")
                        }
                        else -> {

                        }
                    }
                    Log.d(TAG, "Failed. Please try again")
                }
            } catch (e: Exception) {
                return e
            }
            return null
        }

        /**
         * Runs on the UI thread before the read. In dialog mode, the reading state starts the
         * progress bar thread.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            (weakActivity.get() as NFCReaderActivity).setNfcUiState(ScanNFCState.NFC_READ_STATE_READING, weakActivity.get()!!.getString(R.string.scan_nfc_reading))

        }

        override fun onPostExecute(exception: Exception?) {
            // After a cancel the finished activity may be collected before the read ends. There is
            // then no screen to show the result on, so it is dropped.
            val activity = weakActivity.get() as NFCReaderActivity? ?: return
            // A null exception means readData returned. Both success codes store the result in
            // SessionScanInfo and publish the parsed model; every other code falls through to
            // error mapping.
            if (exception == null) {
                if (mCardResult != null) {
                    if (mCardResult!!.getCode() == ResultCode.SUCCESS) {
                        SessionScanInfo.getInstance().setCardResult(mCardResult)
                        display_ket_qua_doc_nfc()
                        return
                    } else if (mCardResult!!.getCode() == ResultCode.SUCCESS_WITH_WARNING) {
                        SessionScanInfo.getInstance().setCardResult(mCardResult)
                        display_ket_qua_doc_nfc()
                        return
                    }
                }
                // Codes not listed in the when keep UNKNOWN with an empty message. For example,
                // CARD_LOST_CONNECTION yields NFCCCCDReaderError.CARD_LOST_CONNECTION with the
                // lost-connection string.
                var error = NFCCCCDReaderError.UNKNOWN
                var message = ""
                when (mCardResult!!.getCode()) {
                    ResultCode.UNKNOWN -> message = activity.getString(R.string.error_unknown)

                    ResultCode.CANNOT_OPEN_DEVICE -> {
                        error = NFCCCCDReaderError.CANNOT_OPEN_DEVICE
                        message = activity.getString(R.string.error_can_not_open_device)
                    }
                    ResultCode.CARD_LOST_CONNECTION -> {
                        error = NFCCCCDReaderError.CARD_LOST_CONNECTION
                        message = activity.getString(R.string.error_card_lost_connection)
                    }
                    ResultCode.WRONG_ID_INFO -> {
                        error = NFCCCCDReaderError.WRONG_ID_INFO
                        message = activity.getString(R.string.error_wrong_id)
                    }
                    else -> {
                    }
                }
                activity.setNfcUiState(ScanNFCState.NFC_READ_STATE_ERROR, message)

                nfcReaderCallback!!.scanNFCError(error)
                // In dialog mode, the sheet stays open with its retry button; without the dialog,
                // there is nothing to show, so the activity finishes.
                if (!activity.isUsingDefaultDialog()) {
                    activity.finish()
                }
            } else {
                // Exception path: shows the exception message, disables dispatch and reports
                // DATA_GROUP_NOT_READ. It does not finish the activity in either mode.
                exception.printStackTrace()
                activity.setNfcUiState(ScanNFCState.NFC_READ_STATE_ERROR, "Lỗi đọc thẻ (Post Execute): " + exception.message)
                activity.stopNfc()
                nfcReaderCallback!!.scanNFCError(NFCCCCDReaderError.DATA_GROUP_NOT_READ)
            }
        }

        /**
         * Only logs the first published state; the UI is updated through setNfcUiState instead.
         */
        override fun onProgressUpdate(vararg values: ScanNFCState) {
            super.onProgressUpdate(*values)
            Log.d(TAG, "onProgressUpdate: ${values[0]}")

        }

        /**
         * Copies the parsed detail and raw data groups into an NFCCCDModel and stores it as
         * IZOTASDK.shared().dataFromNFC. The DS certificate string is Base64-encoded from its
         * UTF-8 bytes; for example, "AB" becomes "QUI=".
         */
        private fun display_ket_qua_doc_nfc() {
            val dsCert = Base64.getEncoder().encode(mCardResult!!.dsCert.toByteArray(Charsets.UTF_8)).toString(Charsets.UTF_8)
            val model = NFCCCDModel()
            model.citizenPid = citizenInfo.citizenPid
            model.fullName = citizenInfo.fullName
            model.birthDate = citizenInfo.birthDate
            model.gender = citizenInfo.gender
            model.dateProvide = citizenInfo.dateProvide
            model.outOfDate = citizenInfo.outOfDate
            model.ethnic = citizenInfo.ethnic
            model.nationality = citizenInfo.nationality
            model.religion = citizenInfo.religion
            model.homeTown = citizenInfo.homeTown
            model.regPlaceAddress = citizenInfo.regPlaceAddress
            model.identifyCharacteristics = citizenInfo.identifyCharacteristics
            model.fatherName = citizenInfo.fatherName
            model.motherName = citizenInfo.motherName
            model.photo  = citizenInfo.photo
            model.photoBase64 = citizenInfo.photoBase64
            model.wifeName = citizenInfo.wifeName
            model.husBandName = citizenInfo.husBandName
            model.oldIdentify = citizenInfo.oldIdentify
            model.chipAuthMessage = citizenInfo.chipAuthMessage
            model.cscaAuthMessage = citizenInfo.cscaAuthMessage
            model.rawDataGroups = mCardResult!!.rawDataGroups
            model.setDSCert(dsCert)
            // The model must be stored before the DONE state is set, because setNfcUiState reads
            // dataFromNFC to deliver the success.
            IZOTASDK.shared().dataFromNFC = model
            (weakActivity.get() as NFCReaderActivity?)?.setNfcUiState(ScanNFCState.NFC_READ_STATE_DONE, "Đang xác thực")
        }

        companion object {
            const val TAG: String = "ReadTask"
        }

    }

    /**
     * Always forwards the state to onProgressNFC first. Without the default dialog, only DONE does
     * anything more: it delivers dataFromNFC through scanNFCSuccess and finishes. With the dialog,
     * it updates the sheet's views and button action for each state.
     */
    fun setNfcUiState(state: ScanNFCState, message: String) {
        Log.d(TAG, "setNfcUiState: \${state}" + state)
        nfcCallback!!.onProgressNFC(state)
        if (!usingDefaultDialog!!) {
            if (state == ScanNFCState.NFC_READ_STATE_DONE) {
                IZOTASDK.shared().dataFromNFC?.let {
                    nfcCallback!!.scanNFCSuccess(it)
                    finish()
                }
            }
            return
        }
        // UI dialog

        txtProgress!!.setText(message)
        when (state) {
            ScanNFCState.NFC_READ_STATE_WAITING -> {
                txtProcessName!!.text = "Đang tìm thẻ CCCD..."
                txtProgress!!.text = getString(R.string.scan_nfc_waiting)
                viewNfc!!.setImageResource(R.drawable.img_nfc)
                txtProgress!!.visibility = View.VISIBLE
                txtProgress?.text = getString(R.string.scan_nfc_waiting)
                btnCancel?.text = getString(R.string.cancel_button)
                btnCancel!!.setOnClickListener {
                    dialog?.dismiss()
                    this.finish()
                }
            }
            ScanNFCState.NFC_READ_STATE_DONE -> {

                progressBar!!.visibility = View.GONE
                txtProgress!!.visibility = View.VISIBLE
                txtProgress?.text = getString(R.string.scan_nfc_done)
                viewNfc!!.setImageResource(R.drawable.img_success)
                btnCancel?.text = getString(R.string.next_button)
                // In dialog mode, success reaches the delegate only when the user taps the next
                // button, and only if dataFromNFC is set.
                btnCancel!!.setOnClickListener {
                    IZOTASDK.shared().dataFromNFC?.let {
                        nfcCallback!!.scanNFCSuccess(it)
                        dialog?.dismiss()
                        finish()
                    }
                }
            }
            ScanNFCState.NFC_READ_STATE_READING -> {
                // Starts the progress thread; each READING state starts another thread that shares
                // progressStatus.
                runProgressBar()
                viewNfc!!.setImageResource(R.drawable.img_nfc)
                txtProcessName!!.text = "Đang quét CCCD gắn chip..."
                progressBar!!.visibility = View.VISIBLE
                txtProgress!!.visibility = View.VISIBLE
                txtProgress?.text = getString(R.string.scan_nfc_reading)
                btnCancel?.text = getString(R.string.cancel_button)
                btnCancel!!.setOnClickListener {
                    dialog?.dismiss()
                    this.finish()
                }
            }
            ScanNFCState.NFC_READ_STATE_ERROR -> {
                progressBar!!.visibility = View.GONE
                txtProgress!!.visibility = View.VISIBLE
                txtProcessName!!.text = "Thông báo"
                btnCancel?.text = getString(R.string.remake_button)
                viewNfc!!.setImageResource(R.drawable.img_error)
                // Retry returns the sheet to waiting and re-registers dispatch so that the next
                // tap starts a new ReadTask; restartNfc does nothing unless the activity is
                // active.
                btnCancel!!.setOnClickListener {
                    initComponents()
                    restartNfc()
                }
            }
        }
    }
}
