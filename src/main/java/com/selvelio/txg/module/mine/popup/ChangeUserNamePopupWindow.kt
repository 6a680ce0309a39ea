/*
 * Collects a new nickname in a centred dialog that moves above the soft keyboard and opens the
 * keyboard itself. A caller shows the popup and can then prefill the field with setOriginNickname.
 * Confirm passes the field's text, which may be empty, to onConfirm and then closes the dialog.
 */
package com.selvelio.txg.module.mine.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText

import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class ChangeUserNamePopupWindow(context: Context, val onConfirm: (name: String) -> Unit) : BasePopupWindow(context) {

    init {
        setPopupGravity(Gravity.CENTER)
        setAdjustInputMethod(true)
        setAutoShowInputMethod(true)
    }

    /**
     * Set in onViewCreated so that setOriginNickname can reach the field; it stays null until the
     * content view exists.
     */
    private var editText: EditText? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_change_nickname)
    }

    override fun onViewCreated(contentView: View?) {
        editText = contentView?.findViewById(R.id.etMemberNickname)
        contentView?.findViewById<View>(R.id.tvUserNicknameCancel)?.setOnClickListener {
            dismiss()
        }

        contentView?.findViewById<View>(R.id.tvUserNicknameConfirm)?.setOnClickListener {
            // A missing field or missing text gives an empty string rather than null.
            val name = editText?.text?.toString() ?: ""
            onConfirm.invoke(name)
            dismiss()
        }
    }

    fun setOriginNickname(nickName: String) {
        editText?.setText(nickName)
        // Puts the cursor after the last character so typing appends; for "Anna" the index is 4.
        editText?.setSelection(nickName.length)
        editText?.requestFocus()
    }
}
