/*
 * Bottom-anchored comment input sheet shown as a DialogFragment: onCreateView inflates the layout,
 * stretches the dialog window to full width along the screen bottom, and fills a ViewPager with a
 * single ChatEmotionFragment page. Tapping the text field hides that pager, tapping the emoji icon
 * shows it, and tapping publish passes the trimmed text to the listener registered through
 * setOnGeneralDialogListener and then dismisses. The listener must be set before the publish tap
 * to receive anything; the dialog closes either way.
 */
package com.fenleren.batmessage.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter
import com.fenleren.batmessage.fragment.ChatEmotionFragment
import com.fenleren.batmessage.utils.Utils

class InputDialog : DialogFragment() {
    private var etEdit: EditText? = null
    private var ivEmoji: ImageView? = null
    private var tvPublish: TextView? = null
    private var vpEmoji: ViewPager? = null
    private var onCommentDialogListener: OnCommentDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title-less style keeps a title bar out of the window, so the inflated layout fills
        // it.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.input_comment_dialog_layout, container, false)
        etEdit = view.findViewById(R.id.et_edit)
        ivEmoji = view.findViewById(R.id.iv_emoji)
        tvPublish = view.findViewById(R.id.tv_publish)
        vpEmoji = view.findViewById(R.id.vp_emoji)
        // The fragment's dialog already exists when onCreateView runs, so its window can be
        // configured here, before it is shown.
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        val window = dialog?.window!!
        // Adjust-resize shrinks the window when the soft keyboard opens, which keeps the input row
        // above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val attributes = window.attributes
        attributes?.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window.attributes = attributes
        val fragmentList: ArrayList<Fragment> = ArrayList()
        fragmentList.add(ChatEmotionFragment())
        // childFragmentManager ties the emoji page's lifecycle to this dialog fragment rather than
        // to the hosting activity.
        vpEmoji!!.adapter = CommonFragmentPagerAdapter(childFragmentManager, fragmentList)
        vpEmoji!!.currentItem = 0
        etEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                vpEmoji!!.visibility = View.GONE
            }

        })
        ivEmoji?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                vpEmoji!!.visibility = View.VISIBLE
                Utils.getInstance().closeJp(activity)
            }

        })
        tvPublish?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Leading and trailing whitespace is dropped, so input made only of spaces reaches
                // the listener as an empty string.
                val text = etEdit?.text.toString().trim()
                if (onCommentDialogListener != null) {
                    onCommentDialogListener?.onComment(text)
                }
                dismiss()
            }

        })
        return view
    }


    /**
     * Registers the receiver of published text; a later call replaces the earlier one.
     */
    fun setOnGeneralDialogListener(onCommentDialogListener: OnCommentDialogListener) {
        this.onCommentDialogListener = onCommentDialogListener
    }

    interface OnCommentDialogListener {
        fun onComment(comment: String?)
    }
}
