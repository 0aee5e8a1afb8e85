/*
 * Drives a screen that waits for a contactless card, reads an image file from it over ISO-DEP and
 * shows a scanning, success or failure layout. onResume looks up the NFC adapter, registers a
 * receiver for adapter state changes, and either starts reader mode through checkNfcEnabled or
 * shows a not-found sheet; onPause undoes both. onTagDiscovered runs off the main thread, stores
 * the tag ID and decoded bitmap in the view model, then posts a scanState change to the UI thread,
 * where updateUi applies it. readyToScan lets only one tag be handled until the screen returns to
 * SCANNING.
 */
package id.lanvira.privypassliveness.ui

import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentNfcBinding
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.common.CloseButtonLabel
import id.lanvira.privypassliveness.ui.common.DialogManager
import id.lanvira.privypassliveness.ui.common.DismissDialogAction
import id.lanvira.privypassliveness.ui.common.LanguageBottomSheet
import id.lanvira.privypassliveness.ui.common.NfcDisabledTitle
import id.lanvira.privypassliveness.ui.common.NfcNotFoundTitle
import id.lanvira.privypassliveness.ui.common.NfcScanDisabledDesc
import id.lanvira.privypassliveness.ui.common.NfcScanNotFoundDesc
import id.lanvira.privypassliveness.ui.common.OpenSettingsLabel
import java.io.ByteArrayOutputStream

class LivenessNFCFragment : BaseFragment<LivenessFragmentNfcBinding>(), NfcAdapter.ReaderCallback {

    private val nfcStateReceiver = NfcStateReceiver(this)
    /**
     * Selects which of the three layouts updateUi shows; changed from the tag callback only
     * through posted runnables, so it is written on the main thread.
     */
    internal var scanState = ScanState.SCANNING
    /**
     * Gate for onTagDiscovered. It is cleared as soon as a tag is taken and set again only when
     * updateUi runs in SCANNING, so taps during a read or while a result is shown are ignored.
     */
    private var readyToScan = true
    /**
     * Null until onResume, and stays null on devices without NFC, which sends onResume to the
     * not-found sheet.
     */
    var nfcAdapter: NfcAdapter? = null

    override fun setupView() {
        binding?.let {
            it.livenessToolbar.onBackClicked = {
                closeHostActivity()
            }
            it.livenessToolbar.onLanguageClicked = {
                if (LanguageBottomSheet.instanceRef.get()?.isShowing != true) {
                    NfcDialogShower(this@LivenessNFCFragment).invoke()
                }
            }
        }
        // A recreated view always starts armed for a new tag, whatever result the previous view
        // showed.
        scanState = ScanState.SCANNING
        readyToScan = true
        updateUi()
    }

    override fun closeHostActivity() {
        // When the config hides the close button, the back click and the not-found sheet's
        // callback both leave the host open.
        if (!uiConfig.configs.showCloseButton) {
            return
        }
        super.closeHostActivity()
    }

    override fun inflateBinding(): LivenessFragmentNfcBinding {
        return LivenessFragmentNfcBinding.bind(
            getLayoutInflater().inflate(R.layout.liveness_fragment_nfc, null, false)
        )
    }

    override fun observeViewModel() {
        viewModel.value.setupLiveData.observe(viewLifecycleOwner) {
            updateUi()
        }
    }

    /**
     * With an enabled adapter, this dismisses any disabled-NFC sheet and starts reader mode with
     * this fragment as the callback. Otherwise it shows a sheet whose button opens the NFC
     * settings and whose second callback runs this check again. The sheet then reappears while NFC
     * is still off, or reader mode starts once it is on.
     */
    fun checkNfcEnabled() {
        val ctx = context ?: return
        val adapter = nfcAdapter
        if (adapter != null && adapter.isEnabled) {
            val dialog = SimpleBottomSheet.instances.get("nfc_disabled")
            dialog?.dismiss()
            SimpleBottomSheet.instances.remove("nfc_disabled")
            // Polls only NFC-A and skips the platform NDEF check, so tags reach onTagDiscovered
            // directly.
            nfcAdapter?.enableReaderMode(
                requireActivity(),
                this,
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                null
            )
            return
        }

        val modalWording = uiConfig.wordingModals.nfcDisabled
        val title = language.getDescriptionOrDefault(modalWording.title, NfcDisabledTitle(language, ctx))

        val description = language.getDescriptionOrDefault(modalWording.description, NfcScanDisabledDesc(language, ctx))

        val buttonText = language.getDescriptionOrDefault(modalWording.button, OpenSettingsLabel(language, ctx))

        val dialog = SimpleBottomSheet(
            ctx,
            title,
            0,
            description,
            0,
            buttonText,
            0,
            {
                startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
            }, {
                checkNfcEnabled()
            }
        )
        // Stored under the key the enabled branch looks up, so a later check can dismiss it.
        SimpleBottomSheet.instances["nfc_disabled"] = dialog
        dialog.show()
    }

    fun updateUi() {
        // SUCCESS and FAILED keep the gate closed; only returning to SCANNING re-arms it.
        this.readyToScan = scanState === ScanState.SCANNING
        val wordings = uiConfig.wordings
        val iconRes: Int
        val title: String
        val desc: String
        val btnText: String
        val onClick: () -> Unit
        when (scanState) {
            ScanState.SCANNING -> {
                iconRes = R.drawable.liveness_illus_nfc_scan
                title = language.getDescriptionOrDefault(
                    wordings.nfcScanHeading,
                    NfcScanTitleProvider(this)
                )
                desc = language.getDescriptionOrDefault(
                    wordings.nfcScanSubheading,
                    NfcScanDescriptionLambda(this)
                )
                // The scanning layout hides the button further down, so it needs no label or
                // action.
                btnText = ""
                onClick = EmptyUnitLambda
            }

            ScanState.SUCCESS -> {
                iconRes = R.drawable.liveness_illus_nfc_scan_success
                title = language.getDescriptionOrDefault(
                    wordings.nfcScanSuccessHeading,
                    NfcScanSuccessTitleLambda(this)
                )
                desc = language.getDescriptionOrDefault(
                    wordings.nfcScanSuccessSubheading,
                    NfcScanSuccessDescriptionLambda(this)
                )
                btnText = language.getDescriptionOrDefault(
                    wordings.nfcScanSuccessButton,
                    NfcContinueButtonLambda(this)
                )
                onClick = NfcNavigationLambda(this)
            }

            ScanState.FAILED -> {
                // Sent on every updateUi run in FAILED, including reruns triggered by
                // setupLiveData.
                sendError(LivenessError.NFC_NOT_RECOGNIZED)
                iconRes = R.drawable.liveness_illus_nfc_scan_failed
                title = language.getDescriptionOrDefault(
                    wordings.nfcScanFailedHeading,
                    NfcFailedTitleSupplier(this)
                )
                desc = language.getDescriptionOrDefault(
                    wordings.nfcScanFailedSubheading,
                    NfcFailedDescriptionSupplier(this)
                )
                btnText = language.getDescriptionOrDefault(
                    wordings.nfcScanFailedButton,
                    NfcRescanLabelProvider(this)
                )
                onClick = NfcStartScanAction(this)
            }
        }
        // Texts are resolved and the error is sent before this check, so a detached fragment still
        // reports failure but touches no views.
        val ctx = context ?: return
        val b = binding ?: return
        b.livenessIllus.setImageDrawable(
            ContextCompat.getDrawable(
                ctx,
                iconRes
            )
        )
        b.livenessHeading.text = title
        b.livenessSubheading.text = desc
        b.livenessButton.visibility = if (scanState === ScanState.SCANNING) View.GONE else View.VISIBLE
        b.livenessButton.setText(btnText)
        b.livenessButton.setOnClickListener {
            onClick.invoke()
        }
    }

    override fun onDestroyView() {
        // Dismisses the open sheets and clears the language sheet reference so no dialog outlives
        // the view.
        DialogManager.dismissAll()
        val ref = LanguageBottomSheet.instanceRef.get()
        ref?.dismiss()
        LanguageBottomSheet.instanceRef.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        if (activity != null) {
            nfcAdapter?.disableReaderMode(activity)
        }
        // Matches onResume, which registers the receiver only when an adapter exists.
        if (nfcAdapter != null) {
            val act = activity
            if (act != null) act.unregisterReceiver(nfcStateReceiver)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val ctx = context ?: return
        // Re-queried on each resume and returns null when the device has no NFC hardware.
        val adapter = NfcAdapter.getDefaultAdapter(ctx)
        this.nfcAdapter = adapter
        if (adapter != null) {
            val act = activity
            if (act != null) {
                act.registerReceiver(
                    nfcStateReceiver,
                    IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGED")
                )
            }
            checkNfcEnabled()
            return
        }
        val modal = uiConfig.wordingModals.nfcNotFound
        val title = language.getDescriptionOrDefault(modal.title, NfcNotFoundTitle(language, ctx))

        val description = language.getDescriptionOrDefault(modal.description, NfcScanNotFoundDesc(language, ctx))

        val buttonText = language.getDescriptionOrDefault(modal.button, CloseButtonLabel(language, ctx))

        val dialog = SimpleBottomSheet(
            ctx,
            title,
            0,
            description,
            0,
            buttonText,
            0,
            DismissDialogAction, {
                closeHostActivity()
            }
        )
        SimpleBottomSheet.instances["nfc_not_found"] = dialog
        dialog.show()
    }

    override fun onTagDiscovered(tag: Tag?) {
        if (this.readyToScan) {
            // Closed before any I/O, so a second tag arriving during this read is dropped.
            this.readyToScan = false
            val isoDep: IsoDep? = IsoDep.get(tag)
            var imageBytes: ByteArray? = null
            if (isoDep != null) {
                try {
                    isoDep.connect()
                    // The image is read only if both commands end with status 90 00; otherwise
                    // imageBytes stays null.
                    if (sendApduAndCheckOk(isoDep, byteArrayOf()) && sendApduAndCheckOk(
                            isoDep,
                            byteArrayOf()
                        )
                    ) {
                        imageBytes = readCardImage(isoDep)
                    }
                } catch (e: Exception) {
                    // A failed read leaves imageBytes null, which is reported as a failed scan below
                } finally {
                    try {
                        // Runs even after a failed read, so the connection is released before the
                        // result is posted.
                        isoDep.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Formats the tag ID as colon-separated uppercase hex. The 0xFF mask keeps negative
            // bytes at two digits, so bytes 4, -95, 15 give "04:A1:0F". A null tag gives an empty
            // string.
            val hex: String = tag?.id?.joinToString(":") { b -> "%02X".format(b.toInt() and 0xFF) }
                ?: ""
            if (imageBytes != null && imageBytes.isNotEmpty()) {
                val clusters = hex.split(":")
                // Accepts only a seven-byte tag ID. An empty hex splits into one cluster and falls
                // through to FAILED.
                if (clusters.size == 7) {
                    val bmp =
                        BitmapFactory.decodeByteArray(imageBytes, START_OFFSET, imageBytes.size)
                    if (bmp == null) {
                        view?.post {
                            scanState = ScanState.FAILED
                            updateUi()
                        }
                        return
                    }
                    // Stored before posting, so the success layout and anything it triggers
                    // already see both values.
                    viewModel.value.nfcTagId = hex
                    viewModel.value.nfcCardBitmap = bmp
                    view?.post {
                        scanState = ScanState.SUCCESS
                        updateUi()
                    }
                    return
                }
            }
            // Any other outcome ends here: no IsoDep, a failed read or status, an empty image, or
            // a tag ID of the wrong length.
            view?.post {
                scanState = ScanState.FAILED
                updateUi()
            }
        }
    }

    companion object {
        const val START_OFFSET = 0

        // True when the response ends with the status word 90 00
        @JvmStatic
        fun sendApduAndCheckOk(isoDep: IsoDep, apdu: ByteArray): Boolean {
            val response = isoDep.transceive(apdu)
            // A response shorter than two bytes counts as a failure and is never indexed.
            return response.size >= 2 && response[response.size - 2] == 0x90.toByte() && response[response.size - 1] == 0x00.toByte()
        }

        // Reads the selected file with READ BINARY in chunks, then drops the bytes before the JPEG start marker
        @JvmStatic
        fun readCardImage(isoDep: IsoDep): ByteArray {
            val buffer = ByteArrayOutputStream()
            var offset = START_OFFSET
            while (true) {
                // This is READ BINARY with the offset split across P1 and P2 and Le set to 0xFF.
                // For example, offset 510 gives P1 0x01 and P2 0xFE.
                val cmd = byteArrayOf(
                    0x00.toByte(),
                    0xB0.toByte(),
                    (offset shr 8).toByte(),
                    (offset and 0xFF).toByte(),
                    0xFF.toByte()
                )
                val response = isoDep.transceive(cmd)
                // A response holding only a status word, or less, ends the loop. The status is not
                // checked, so an error status also ends it. A transceive exception propagates to
                // the catch in onTagDiscovered.
                if (response.size < 2 || response.size == 2) break
                buffer.write(response.copyOf(response.size - 2))
                // Advances by the data actually returned, for example 253 bytes from a 255-byte
                // response.
                offset += response.size - 2
            }
            var imgBytes = buffer.toByteArray()
            var jpegStart = -1
            // Finds the first FF D8 pair. For bytes 01 02 FF D8 FF E0, jpegStart is 2 and the
            // result begins at FF D8.
            for (i in imgBytes.indices) {
                if (imgBytes[i] == 0xFF.toByte() && i + 1 < imgBytes.size && imgBytes[i + 1] == 0xD8.toByte()) {
                    jpegStart = i
                    break
                }
            }
            // Without a marker the buffer is returned whole, and BitmapFactory then decides
            // whether it decodes.
            if (jpegStart != -1 && (jpegStart + 1 < imgBytes.size) && (imgBytes[jpegStart + 1] == 0xD8.toByte())) {
                imgBytes = imgBytes.copyOfRange(jpegStart, imgBytes.size)
            }
            return imgBytes
        }
    }
}
