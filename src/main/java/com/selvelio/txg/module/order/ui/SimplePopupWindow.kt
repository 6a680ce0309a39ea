/*
 * A centered confirm popup built on BasePopupWindow from the popup_receive_confirm layout, with a
 * title, a content text and two buttons. The setters return the popup itself, so calls can be
 * chained.
 */
package com.selvelio.txg.module.order.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.selvelio.txg.R

import razerdp.basepopup.BasePopupWindow

class SimplePopupWindow(context: Context) : BasePopupWindow(context) {

    private var clickListener: OnItemClickListener? = null

    init {
        popupGravity = Gravity.CENTER
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_receive_confirm)
    }

    override fun onViewCreated(contentView: View) {
       // Confirm passes this popup to the listener if one is set, and does not dismiss it itself.
       // With no listener the tap does nothing and the popup stays open.
       findViewById<View>(R.id.tvUserNicknameConfirm).setOnClickListener {
           clickListener?.onClick(this)
       }

        // Cancel only closes the popup and never calls the listener.
        findViewById<View>(R.id.tvUserNicknameCancel).setOnClickListener {
            dismiss()
        }
    }

    fun setTitle(title: String) :SimplePopupWindow{
        findViewById<TextView>(R.id.tvTitle).text = title
        return this
    }

    fun setContent(content: String) :SimplePopupWindow{
        findViewById<TextView>(R.id.etMemberNickname).text = content
        return this
    }

    fun setConfirmCallback(listener: OnItemClickListener): SimplePopupWindow {
        clickListener = listener
        return this
    }
}
