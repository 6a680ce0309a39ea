/*
 * Shows a centred dialog that offers to phone the customer service number held by ConfigManager.
 * It reuses the receive-confirm layout and replaces its title and hint text. The confirm button
 * closes the popup, then hands the number to the system dialer.
 */
package com.selvelio.txg.module.mine.popup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.selvelio.txg.R
import com.selvelio.txg.utils.ConfigManager

import razerdp.basepopup.BasePopupWindow

class CallPopupWindow(context: Context) : BasePopupWindow(context) {

    init {
        setPopupGravity(Gravity.CENTER)
        // Taps outside the dialog are set not to close it, so the user has to pick one of the two
        // buttons.
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_receive_confirm)
    }

    override fun onViewCreated(contentView: View?) {
        contentView?.run {
            findViewById<TextView>(R.id.tvTitle).text = this@CallPopupWindow.context.getString(R.string.call)
            // The number from ConfigManager is placed into the call_hint format string.
            findViewById<TextView>(R.id.etMemberNickname).text = String.format(this@CallPopupWindow.context.getString(R.string.call_hint), ConfigManager.getCustomerMobile())
            findViewById<View>(R.id.tvUserNicknameCancel).setOnClickListener {
                dismiss()
            }

            findViewById<View>(R.id.tvUserNicknameConfirm).setOnClickListener {
                dismiss()
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${ConfigManager.getCustomerMobile()}")
                this@CallPopupWindow.context.startActivity(intent)
            }
        }
    }
}
