/*
 * Writes a deep link naming the habit onto an NFC tag, from a bottom sheet. showAndScan shows the
 * sheet and enables reader mode on the activity. Each tag it finds goes to handleTag on the reader
 * callback thread, which writes an NDEF URI record through writeUriToTag and then moves to the UI
 * thread to show the result. After a successful write, the written flag makes later tags be
 * ignored, the sheet closes after 1200 ms, and then onSuccess runs. Every way of dismissing the
 * sheet turns reader mode off again.
 */
package com.alravik.flowmark.ui.component

import android.app.Activity
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetNfcWriteBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alravik.flowmark.util.HapticFeedbackUtil

/**
 * NFC 写卡片底部弹窗
 * 将 flowmark://nfc?type=habit&id=habit_id 写入 NFC 卡片（NDEF URI 格式）
 */
class NfcWriteSheet(
    private val activity: Activity,
    private val habit: HabitBean,
    private val onSuccess: (() -> Unit)? = null
) {
    private val dialog = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * This is null on devices without NFC hardware; startReaderMode checks for that before any
     * use.
     */
    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)
    private val binding = SheetNfcWriteBinding.inflate(LayoutInflater.from(activity))

    private var written = false

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)

        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // This is the first height limit. It is replaced by the measured status-bar inset once
        // window insets arrive.
        behavior.maxHeight = AppUtils.getScreenHeight() - AppUtils.getStatusBarHeight()

        // The bottom padding is set to the navigation-bar inset plus 24 dp, so the content sits
        // above the navigation bar. The insets are returned unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // A zero top inset leaves the earlier maxHeight in place.
            if (systemBars.top > 0) {
                behavior.maxHeight = AppUtils.getScreenHeight() - systemBars.top
            }
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                navInsets.bottom + AppUtils.dpToPx(24f)
            )
            insets
        }

        bindHabitName()
        bindListeners()

        habit.toString()
    }

    private fun bindHabitName() {
        binding.tvHabitName.text = activity.getString(R.string.nfc_binding_for, habit.habitName)
    }

    private fun bindListeners() {
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // This listener covers the cancel button, swipe or back dismissal, and the automatic
        // dismissal after success. Any exception is printed, so dismissal still finishes.
        dialog.setOnDismissListener {
            try {
                nfcAdapter?.disableReaderMode(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showAndScan() {
        dialog.show()
        startReaderMode()
    }

    private fun startReaderMode() {
        val adapter = nfcAdapter
        // If the adapter is missing or turned off, a red status message is shown and the sheet
        // stays open without scanning.
        if (adapter == null || !adapter.isEnabled) {
            binding.tvStatus.visibility = View.VISIBLE
            binding.tvStatus.text = activity.getString(R.string.nfc_not_enabled)
            binding.tvStatus.setTextColor(0xFFFF0000.toInt())
            return
        }

        try {
            // Polls NFC-A, B, F and V tags with the system tag sound turned off. The null extras
            // bundle keeps the default reader options.
            adapter.enableReaderMode(
                activity,
                { tag -> handleTag(tag) },
                NfcAdapter.FLAG_READER_NFC_A or
                        NfcAdapter.FLAG_READER_NFC_B or
                        NfcAdapter.FLAG_READER_NFC_F or
                        NfcAdapter.FLAG_READER_NFC_V or
                        NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            binding.tvStatus.visibility = View.VISIBLE
            binding.tvStatus.text = e.message ?: activity.getString(R.string.nfc_write_failed)
            binding.tvStatus.setTextColor(0xFFFF0000.toInt())
        }
    }

    private fun handleTag(tag: Tag) {
        // Once a write has succeeded, further tag taps are ignored.
        if (written) return

        val deepLinkUrl = "flowmark://nfc?type=habit&id=${habit.habitId}"
        val success = writeUriToTag(tag, deepLinkUrl)

        // Views may only be touched on the main thread, and this method is called from the
        // reader-mode callback thread.
        activity.runOnUiThread {
            if (success) {
                written = true
                HapticFeedbackUtil.success(activity)
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text = activity.getString(R.string.nfc_write_success)
                binding.tvStatus.setTextColor(
                    ContextCompat.getColor(activity, R.color.md_theme_primary)
                )
                binding.ivNfcIcon.setImageResource(R.drawable.check_circle_24)
                binding.ivNfcIcon.setColorFilter(
                    ContextCompat.getColor(activity, R.color.md_theme_primary)
                )
                // The 1200 ms delay keeps the success state on screen before the sheet closes.
                // Dismissing first also turns off reader mode before onSuccess runs.
                binding.root.postDelayed({
                    dialog.dismiss()
                    onSuccess?.invoke()
                }, 1200)
            } else {
                HapticFeedbackUtil.error(activity)
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text = activity.getString(R.string.nfc_write_failed)
                binding.tvStatus.setTextColor(0xFFFF0000.toInt())
            }
        }
    }

    /**
     * Returns true only when the message was written. It returns false for a read-only tag, a tag
     * too small for the message, a tag offering neither NDEF tech, or any exception thrown along
     * the way.
     */
    private fun writeUriToTag(tag: Tag, uriString: String): Boolean {
        return try {
            val uri = Uri.parse(uriString)
            val ndefRecord = NdefRecord.createUri(uri)
            val ndefMessage = NdefMessage(arrayOf(ndefRecord))

            // 尝试直接写入已格式化的 NDEF
            val ndef = Ndef.get(tag)
            if (ndef != null) {
                ndef.connect()
                try {
                    if (!ndef.isWritable) {
                        return false
                    }
                    // A message larger than the tag's capacity is refused before any write is
                    // attempted.
                    if (ndef.maxSize < ndefMessage.byteArrayLength) {
                        return false
                    }
                    ndef.writeNdefMessage(ndefMessage)
                    return true
                } finally {
                    ndef.close()
                }
            }

            // 尝试格式化未格式化的卡片
            val ndefFormatable = NdefFormatable.get(tag)
            // An unformatted tag is formatted and given the message in a single call.
            if (ndefFormatable != null) {
                ndefFormatable.connect()
                try {
                    ndefFormatable.format(ndefMessage)
                    return true
                } finally {
                    ndefFormatable.close()
                }
            }

            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
