/*
 * A centered confirmation dialog shown before a search key is deleted. It reuses a confirmation
 * layout and swaps in delete-specific title and hint strings.
 */
package com.selvelio.txg.module.home.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class ConfirmDeletePopupWindow(context: Context, private val onConfirm: () -> Unit) :
    BasePopupWindow(context) {

    init {
        setPopupGravity(Gravity.CENTER)
        // Touches outside the popup do not close it.
        setOutSideDismiss(false)
    }


    override fun onCreateContentView(): View = createPopupById(R.layout.popup_receive_confirm)


    override fun onViewCreated(contentView: View?) {
        contentView?.run {
            findViewById<TextView>(R.id.tvTitle).text =
                this@ConfirmDeletePopupWindow.context.getString(R.string.confirm_delete_search_key)
            findViewById<TextView>(R.id.etMemberNickname).text =
                this@ConfirmDeletePopupWindow.context.getString(R.string.confirm_delete_search_key_hint)

            findViewById<View>(R.id.tvUserNicknameCancel).setOnClickListener { dismiss() }

            findViewById<View>(R.id.tvUserNicknameConfirm).setOnClickListener {
                // The popup is closed first, then the callback runs, so any UI the callback opens
                // appears after this dialog is gone.
                dismiss()
                onConfirm()
            }
        }
    }
}
