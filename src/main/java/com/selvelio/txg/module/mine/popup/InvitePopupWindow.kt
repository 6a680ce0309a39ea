/*
 * Asks for an invite code and passes it to onInviteCode without closing the popup, so the caller
 * or the cancel button has to dismiss it. An empty field is rejected with a toast. The field is
 * cleared each time the popup is shown, so an earlier entry does not stay.
 */
package com.selvelio.txg.module.mine.popup

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class InvitePopupWindow(context: Context, private val onInviteCode: (code: String) -> Unit) :
        BasePopupWindow(context) {

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_invite_code)
    }

    override fun onViewCreated(contentView: View?) {
        val etInvite = contentView?.findViewById<EditText>(R.id.etInvite)

        contentView?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            val inviteCode = etInvite?.text?.toString() ?: ""
            // Only an empty field is rejected; a code made only of spaces still goes through.
            if (inviteCode.isEmpty()) {
                ToastUtil.show("请输入邀请码")
                return@setOnClickListener
            }
            // The field is read a second time here; a null field would already have returned above
            // as an empty code.
            onInviteCode(etInvite?.text.toString())
        }

        contentView?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // This runs after super shows the popup, so the content view already exists when the field
        // is looked up.
        findViewById<EditText>(R.id.etInvite).setText("")
    }
}
