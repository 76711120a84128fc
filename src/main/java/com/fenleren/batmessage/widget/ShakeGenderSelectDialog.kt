/*
 * Shows a full-width dialog with three checkable options, all, male and female, which map to
 * gender codes 0, 1 and 2. A click stores the chosen code, re-checks the matching option and
 * reports the code to the listener set through setOnGenderSelectListener; the dialog does not
 * dismiss itself.
 */
package com.fenleren.batmessage.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckedTextView
import com.fenleren.batmessage.R

class ShakeGenderSelectDialog(context: Context, private var gender: Int) : Dialog(context), View.OnClickListener {

    private var listener: OnGenderSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gender_select)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<CheckedTextView>(R.id.tv_gender_all).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.tv_gender_female).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.tv_gender_male).setOnClickListener(this)
        updateUi(gender)
    }

    /**
     * Checks only the option whose code matches and clears the other two; a code outside 0..2
     * leaves all three unchecked.
     */
    fun updateUi(gender: Int) {
        findViewById<CheckedTextView>(R.id.tv_gender_all).isChecked = gender == 0
        findViewById<CheckedTextView>(R.id.tv_gender_male).isChecked = gender == 1
        findViewById<CheckedTextView>(R.id.tv_gender_female).isChecked = gender == 2
    }

    /**
     * The width and height are set after super.show, so the full-width layout applies to the
     * window being shown.
     */
    override fun show() {
        super.show()
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
    }

    /**
     * Clicking the option that is already selected still refreshes the checks and calls the
     * listener; a click from any other view keeps the stored code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<CheckedTextView>(R.id.tv_gender_all).id -> {
                gender = 0
            }
            findViewById<CheckedTextView>(R.id.tv_gender_male).id -> {
                gender = 1
            }
            findViewById<CheckedTextView>(R.id.tv_gender_female).id -> {
                gender = 2
            }
        }
        updateUi(gender)
        listener?.onSelect(gender)
    }

    fun setOnGenderSelectListener(l: OnGenderSelectListener) {
        listener = l
    }

    interface OnGenderSelectListener {
        fun onSelect(gender: Int)
    }
}
