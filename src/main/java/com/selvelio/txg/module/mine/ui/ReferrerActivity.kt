/*
 * Displays one referrer's profile. start passes a ReferrerChildEntity under EXTRA_INFO, and initUI
 * fills the avatar, nickname, mobile number and invite code from it.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selvelio.lib.base.BaseActivity
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.ReferrerChildEntity
import com.selvelio.txg.utils.ImageUtils

class ReferrerActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_referrer
    }

    override fun statusTitleBar(): View {
        return findViewById(R.id.titleInvite)
    }

    override fun initUI() {
        // The as? cast yields null when the extra is missing or of another type, and then every
        // view keeps its layout default.
        val info = intent.getSerializableExtra(EXTRA_INFO) as? ReferrerChildEntity
        if (info != null) {
            findViewById<ImageView>(R.id.ivAvatar).apply {
                // A null avatar is passed as an empty string, so the loader always receives a
                // non-null path.
                ImageUtils.loadCircleImage(this@ReferrerActivity, this, info.avatar ?: "")
            }
            findViewById<TextView>(R.id.tvNickname).text = info.nickname
            findViewById<TextView>(R.id.tvMobile).text = info.mobile
            findViewById<TextView>(R.id.tvInviteCode).text = "邀请码:${info.invite_code}"
        }
    }

    companion object {

        private const val EXTRA_INFO = "info"

        fun start(activity: Activity, info: ReferrerChildEntity) {
            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes the
            // activities above it, instead of stacking a new copy.
            activity.startActivity(Intent(activity, ReferrerActivity::class.java).putExtra(EXTRA_INFO, info)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

    }
}
