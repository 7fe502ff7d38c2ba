/*
 * Lets the user choose between an internal and a removable storage volume for downloads, and
 * reports the chosen directory's absolute path. Use refreshAndShow rather than show: refreshState
 * asks StorageManager2 for the download locations, keeps one of each kind, hides rows that have no
 * volume, shows free space and pre-checks a volume. Row clicks only move the check mark. The close
 * button commits the choice by passing the checked volume's directory to selectDirectory, and only
 * on success does it report the path and dismiss.
 */
package com.mirizo.downloader.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.StatFs
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.mirizo.downloader.R
import com.mirizo.downloader.utils.StorageManager2
import com.mirizo.downloader.utils.StorageManager2.StorageLocation

class FileStorageSelectDialog(context: Context) : Dialog(context, R.style.Dialog_FullScreen) {

    private val storageManager: StorageManager2
    private var internalLayout: RelativeLayout? = null
    private var sdCardLayout: RelativeLayout? = null

    private var internalCheckBox: CheckBox? = null
    private var sdCardCheckBox: CheckBox? = null

    private var internalLabel: TextView? = null
    private var internalSizeText: TextView? = null
    private var sdCardLabel: TextView? = null
    private var sdCardSizeText: TextView? = null
    private var closeButton: TextView? = null

    /**
     * Both stay null until refreshState runs, so row clicks before then change nothing.
     */
    private var internalVolume: StorageLocation? = null
    private var sdCardVolume: StorageLocation? = null

    private var sureListener: OnSureListener? = null

    init {
        storageManager = StorageManager2.create(context)
        setCanceledOnTouchOutside(true)
        initViews()

        window?.let { w ->
            val layoutParams = w.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val paddingHor = context.resources.getDimensionPixelSize(R.dimen.dp_112)
            w.decorView.setPadding(paddingHor, 0, paddingHor, 0)

            w.attributes = layoutParams
        }
    }

    private fun initViews() {
        setContentView(R.layout.dialog_file_storage_select)
        internalLayout = findViewById(R.id.internal_layout)
        sdCardLayout = findViewById(R.id.sdcard_layout)

        internalCheckBox = findViewById(R.id.internal_check_box)
        sdCardCheckBox = findViewById(R.id.sdcard_check_box)

        internalLabel = findViewById(R.id.internal_title)
        internalSizeText = findViewById(R.id.internal_size)
        sdCardLabel = findViewById(R.id.sdcard_title)
        sdCardSizeText = findViewById(R.id.sdcard_size)
        closeButton = findViewById(R.id.close_btn)

        internalLayout?.setOnClickListener { onInternalClick(this, it) }
        sdCardLayout?.setOnClickListener { onSdCardClick(this, it) }

        internalLabel?.text = context.getString(R.string.storage_label)
        sdCardLabel?.text = "SDCard"
        // The close button confirms rather than cancels: if no volume is checked or
        // selectDirectory fails, the dialog stays open.
        closeButton?.setOnClickListener { onConfirmClick(this, it) }
    }

    /**
     * Ignored when refreshState found no internal volume, so the check mark can't land on a volume
     * that couldn't be committed.
     */
    private fun onInternalClick(dialog: FileStorageSelectDialog, view: View) {
        if (dialog.internalVolume!= null) {
            dialog.internalCheckBox?.isChecked = true
            dialog.sdCardCheckBox?.isChecked = false
        }
    }

    private fun onSdCardClick(dialog: FileStorageSelectDialog, view: View) {
        if (dialog.sdCardVolume != null) {
            dialog.sdCardCheckBox?.isChecked = true
            dialog.internalCheckBox?.isChecked = false
        }
    }

    /**
     * If both boxes were somehow checked, the internal volume wins because it is tested first.
     */
    private fun onConfirmClick(dialog: FileStorageSelectDialog, view: View) {
        var selectedVolume: StorageLocation? = null
        if (dialog.internalCheckBox?.isChecked == true) {
            selectedVolume = dialog.internalVolume
        } else if (dialog.sdCardCheckBox?.isChecked == true) {
            selectedVolume = dialog.sdCardVolume
        }

        if (selectedVolume != null) {
            // The reported path comes from the directory in the result, not from the volume dir
            // passed in; on failure nothing is reported and no message is shown.
            val storedDirResult = dialog.storageManager.selectDirectory(selectedVolume.dir)
            if (storedDirResult.isSuccess) {
                dialog.sureListener?.onPathSelected(storedDirResult.dir.absolutePath)
                dialog.dismiss()
            }
        }
    }

    /**
     * Free space is available blocks times block size, computed in Long; for example, 1,000,000
     * blocks of 4096 bytes gives 4,096,000,000 bytes, which is then formatted into display units.
     * An IllegalArgumentException from StatFs for an unusable path shows as an empty size.
     */
    private fun formatAvailableSize(volume: StorageLocation): String {
        return try {
            val stat = StatFs(volume.dir.path)
            Formatter.formatFileSize(
                context,
                stat.availableBlocksLong * stat.blockSizeLong
            )
        } catch (_: IllegalArgumentException) {
            ""
        }
    }

    private fun refreshState() {
        // listDownloadDirs must not return null here. Only the first non-removable and the first
        // removable location are kept; any further ones are ignored.
        val volumes = storageManager.listDownloadDirs()!!.filterIsInstance<StorageLocation>()
        internalVolume = volumes.firstOrNull { !it.isRemovable }
        sdCardVolume = volumes.firstOrNull { it.isRemovable }

        // Rows for missing volumes are both removed from the layout and disabled.
        internalLayout?.visibility = if (internalVolume != null) View.VISIBLE else View.GONE
        internalLayout?.isEnabled = internalVolume != null
        sdCardLayout?.visibility = if (sdCardVolume != null) View.VISIBLE else View.GONE
        sdCardLayout?.isEnabled = sdCardVolume != null

        // Clearing both boxes first means the when below leaves exactly one checked, or none when
        // neither volume exists.
        internalCheckBox?.isChecked = false
        sdCardCheckBox?.isChecked = false

        internalSizeText?.text = internalVolume?.let(::formatAvailableSize) ?: ""
        sdCardSizeText?.text = sdCardVolume?.let(::formatAvailableSize) ?: ""

        val storedDirResult = storageManager.resolveStoredDirectory()
        val selectedDir = if (storedDirResult.isSuccess) storedDirResult.dir else null
        // Check the stored directory's volume, otherwise fall back to the first available one
        when {
            // The match is equality with the volume's dir itself, so a stored subfolder of a
            // volume falls through to the defaults. For example, if the stored dir equals the SD
            // card dir, the SD box is checked; if the lookup failed, internal is checked when
            // present, else the SD card.
            selectedDir != null && selectedDir == internalVolume?.dir -> internalCheckBox?.isChecked = true
            selectedDir != null && selectedDir == sdCardVolume?.dir -> sdCardCheckBox?.isChecked = true
            internalVolume != null -> internalCheckBox?.isChecked = true
            sdCardVolume != null -> sdCardCheckBox?.isChecked = true
        }
    }

    fun setOnSureListener(listener: OnSureListener) {
        sureListener = listener
    }

    /**
     * Refreshing before every show picks up current volumes, free space and the stored choice.
     */
    fun refreshAndShow() {
        refreshState()
        super.show()
    }

    /**
     * Receives the absolute path of the directory that selectDirectory returned.
     */
    interface OnSureListener {
        fun onPathSelected(path: String)
    }

}
