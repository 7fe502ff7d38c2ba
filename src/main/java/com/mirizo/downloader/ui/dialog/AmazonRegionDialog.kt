/*
 * Shows a dialog where the user picks one region code out of six: "auto", "us", "jp", "de", "uk"
 * or "prime". The caller registers an OnSureListener, then calls showWithRegion with the current
 * code, which ticks the matching checkbox before showing. Tapping a row ticks only that row's
 * checkbox, reports its code to the listener and dismisses. The close button dismisses without
 * reporting anything. Views are looked up once in initViews, which init calls, and are kept in
 * nullable fields.
 */
package com.mirizo.downloader.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.mirizo.downloader.R

class AmazonRegionDialog(context: Context) :
    Dialog(context, R.style.Dialog_FullScreen) {

    /**
     * Row containers carry the click handlers, so a tap anywhere on a row selects that region.
     */
    private var autoLayout: LinearLayout? = null
    private var usLayout: LinearLayout? = null
    private var jpLayout: LinearLayout? = null
    private var deLayout: LinearLayout? = null
    private var ukLayout: LinearLayout? = null
    private var primeLayout: LinearLayout? = null

    /**
     * The checkboxes only mark the selection; the row handlers and showWithRegion each leave at
     * most one of them checked.
     */
    private var autoCheckBox: CheckBox? = null
    private var usCheckBox: CheckBox? = null
    private var jpCheckBox: CheckBox? = null
    private var deCheckBox: CheckBox? = null
    private var ukCheckBox: CheckBox? = null
    private var primeCheckBox: CheckBox? = null

    /**
     * Stays null until setOnSureListener is called; a row tapped before then still updates the
     * checkboxes and dismisses, but the choice is reported to no one.
     */
    private var sureListener: OnSureListener? = null

    init {
        // A tap outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true)
        initViews()

        // Sizes the window to full width and content height, and applies the dp_112 dimension as
        // left and right padding on the decor view so the dialog keeps side margins; assigning
        // w.attributes back is what applies the changed width and height.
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

    /**
     * Every row handler follows the same pattern and differs only in which checkbox it sets and
     * which code it reports.
     */
    fun initViews() {
        setContentView(R.layout.dialog_amazon_region)

        autoLayout = findViewById(R.id.auto_layout)
        usLayout = findViewById(R.id.us_layout)
        jpLayout = findViewById(R.id.jp_layout)
        deLayout = findViewById(R.id.de_layout)
        ukLayout = findViewById(R.id.uk_layout)
        primeLayout = findViewById(R.id.prime_layout)

        autoCheckBox = findViewById(R.id.auto_checkBox)
        usCheckBox = findViewById(R.id.us_checkBox)
        jpCheckBox = findViewById(R.id.jp_checkBox)
        deCheckBox = findViewById(R.id.de_checkBox)
        ukCheckBox = findViewById(R.id.uk_checkBox)
        primeCheckBox = findViewById(R.id.prime_checkBox)

        val closeBtn = findViewById<TextView>(R.id.close_btn)

        autoLayout?.setOnClickListener {
            autoCheckBox?.isChecked = true
            usCheckBox?.isChecked = false
            jpCheckBox?.isChecked = false
            deCheckBox?.isChecked = false
            ukCheckBox?.isChecked = false
            primeCheckBox?.isChecked = false

            // The code is reported before dismiss, so the callback runs while the dialog is still
            // showing.
            sureListener?.onRegionSelected("auto")
            dismiss()
        }

        usLayout?.setOnClickListener {
            autoCheckBox?.isChecked = false
            usCheckBox?.isChecked = true
            jpCheckBox?.isChecked = false
            deCheckBox?.isChecked = false
            ukCheckBox?.isChecked = false
            primeCheckBox?.isChecked = false

            sureListener?.onRegionSelected("us")
            dismiss()
        }

        jpLayout?.setOnClickListener {
            autoCheckBox?.isChecked = false
            usCheckBox?.isChecked = false
            jpCheckBox?.isChecked = true
            deCheckBox?.isChecked = false
            ukCheckBox?.isChecked = false
            primeCheckBox?.isChecked = false

            sureListener?.onRegionSelected("jp")
            dismiss()
        }

        deLayout?.setOnClickListener {
            autoCheckBox?.isChecked = false
            usCheckBox?.isChecked = false
            jpCheckBox?.isChecked = false
            deCheckBox?.isChecked = true
            ukCheckBox?.isChecked = false
            primeCheckBox?.isChecked = false

            sureListener?.onRegionSelected("de")
            dismiss()
        }

        ukLayout?.setOnClickListener {
            autoCheckBox?.isChecked = false
            usCheckBox?.isChecked = false
            jpCheckBox?.isChecked = false
            deCheckBox?.isChecked = false
            ukCheckBox?.isChecked = true
            primeCheckBox?.isChecked = false

            sureListener?.onRegionSelected("uk")
            dismiss()
        }

        primeLayout?.setOnClickListener {
            autoCheckBox?.isChecked = false
            usCheckBox?.isChecked = false
            jpCheckBox?.isChecked = false
            deCheckBox?.isChecked = false
            ukCheckBox?.isChecked = false
            primeCheckBox?.isChecked = true

            sureListener?.onRegionSelected("prime")
            dismiss()
        }

        // Closes without calling the listener, so no region is reported.
        closeBtn?.setOnClickListener {
            dismiss()
        }
    }

    fun setOnSureListener(listener: OnSureListener) {
        this.sureListener = listener
    }

    /**
     * Syncs the checkboxes to the given code and then shows the dialog. For example, "de" checks
     * only deCheckBox. Matching is exact and case-sensitive, so "fr" or "US" leaves every box
     * unchecked.
     */
    fun showWithRegion(amazon: String) {
        autoCheckBox?.isChecked = amazon == "auto"
        usCheckBox?.isChecked = amazon == "us"
        jpCheckBox?.isChecked = amazon == "jp"
        deCheckBox?.isChecked = amazon == "de"
        ukCheckBox?.isChecked = amazon == "uk"
        primeCheckBox?.isChecked = amazon == "prime"

        super.show()
    }

    /**
     * Receives one of the six lowercase codes used by the row handlers.
     */
    interface OnSureListener {
        fun onRegionSelected(region: String)
    }
}
