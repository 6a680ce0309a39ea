/*
 * Bottom popup with one comment field: tapping the send icon hands non-empty text to commit, and
 * showing the popup opens the keyboard. Dismissing first closes the keyboard and only runs the
 * real dismiss 200 ms later. That real dismiss then triggers doOnDismiss through the listener set
 * in init.
 */
package com.selvelio.txg.module.find.popup

import android.content.Context
import android.view.Gravity
import android.view.View

import com.selvelio.lib.utils.ToastUtil
import com.selvelio.lib.widget.ClearEditText
import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow
import razerdp.util.KeyboardUtils

class FindCommentInputPopupWindow(
    context: Context,
    val commit: (String) -> Unit,
    val doOnDismiss: () -> Unit
) : BasePopupWindow(context) {

    /**
     * Set again in onViewCreated from the inflated view; every use is null-safe, so while this is
     * null, content reads as empty and writes do nothing.
     */
    private var editText: ClearEditText? = findViewById(R.id.et_comment)

    init {
        popupGravity = Gravity.BOTTOM
        setAdjustInputMethod(true)
        isOutSideDismiss = true
        setBackgroundColor(0x11000000)
        // keyboard alignment flags
        setAdjustInputMode(0x90000)
        isOutSideTouchable = false

        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                doOnDismiss()
            }

        })
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_find_input)
    }

    override fun onViewCreated(contentView: View?) {
        editText = contentView?.findViewById(R.id.et_comment)
        contentView?.findViewById<View?>(R.id.ivFindCommit)?.setOnClickListener {
            // Whitespace-only text passes this check.
            if (editText?.text.isNullOrEmpty()) {
                ToastUtil.show(context.resources.getString(R.string.empty_content))
                return@setOnClickListener
            }
            // The popup stays open after commit; closing it is left to the caller.
            commit(editText?.text?.toString() ?: "")
        }
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        KeyboardUtils.open(context)
    }

    override fun dismiss() {
        KeyboardUtils.close(editText)
        // let the keyboard close before the popup goes away
        editText?.postDelayed({
            // The qualified super is needed because a plain super inside the lambda would not
            // refer to the popup's own dismiss.
            super@FindCommentInputPopupWindow.dismiss()
        }, 200)

    }

    var content: String
        get() = editText?.text?.toString() ?: ""
        set(content) {
            editText?.setText(content)
            // Puts the cursor at the end of the new text.
            editText?.setSelection(content.length)
        }

}
