/*
 * Popup where the user says whether they were invited and, if so, types the inviter's ID. Two
 * toggle views act as a radio pair through setHasInvite, which also enables or clears the input.
 * The confirm button checks that state before passing the text to the confirm callback.
 */
package com.selvelio.txg.module.member.popup

import android.content.Context
import android.view.View
import android.widget.EditText
import com.selvelio.lib.utils.ToastUtil
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class MemberInvitePopupWindow(context: Context, private val confirm: (String) -> Unit) :
    BasePopupWindow(context) {

    private var hasInvite: View? = null
    private var hasNotInvite: View? = null
    private var editText: EditText? = null

    init {
        setAdjustInputMethod(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_member_invite)
    }

    override fun onViewCreated(contentView: View) {
        editText = findViewById(R.id.editTxt)
        hasInvite = findViewById(R.id.tvHasInvite)
        hasNotInvite = findViewById(R.id.tvHasNotInvite)
        hasInvite?.setOnClickListener { setHasInvite(true) }
        hasNotInvite?.setOnClickListener { setHasInvite(false) }
        // The popup starts in the invited state, so the input stays enabled until the user picks
        // the other option.
        setHasInvite(true)
        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // A toast blocks confirm only when the user is invited and the field is empty. In the
            // not-invited state, the cleared field passes through.
            if (hasInvite?.isSelected == true && (editText?.text.isNullOrEmpty())) {
                ToastUtil.show(context.getString(R.string.input_invite_id))
                return@setOnClickListener
            }
            // Null text becomes an empty string, and this handler does not dismiss the popup.
            confirm.invoke(editText?.text?.toString().orEmpty())
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    private fun setHasInvite(invite: Boolean) {
        hasInvite?.isSelected = invite
        hasNotInvite?.isSelected = !invite
        editText?.isEnabled = invite
        editText?.hint =
            context.getString(if (invite) R.string.input_invite_id else R.string.default_platform_id)
        if (!invite) {
            editText?.setText("")
        }
    }
}
