/*
 * Shows one system notification passed in by the caller. open packs the entity into the launching
 * Intent under DATA, and initData reads it back with the same key. It then copies the entity's
 * title, creation text and content into three text views, after setting the title bar to the fixed
 * system-notification string.
 */
package com.selvelio.txg.module.mine.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selvelio.lib.base.BaseActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.NotificationEntity

class NotificationDetailActivity : BaseActivity() {

    companion object {
        private const val DATA = "data"

        fun open(context: Context, data: NotificationEntity) {
            val intent = Intent(context, NotificationDetailActivity::class.java)
                .putExtra(DATA, data)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_notification_detail
    }

    override fun statusTitleBar(): View {
        return findViewById(R.id.titleNotification)
    }

    override fun initData() {
        findViewById<TitleBar>(R.id.titleNotification).setTitleTextContent(getString(R.string.system_notification))
        // The cast is not nullable, so launching this screen without a NotificationEntity under
        // DATA (any path other than open) throws here.
        val entity = intent.getSerializableExtra(DATA) as NotificationEntity
        findViewById<TextView>(R.id.tvNotificationDetailTitle).text = entity.title
        findViewById<TextView>(R.id.tvNotificationDetailDate).text = entity.createText
        findViewById<TextView>(R.id.tvNotificationDetail).text = entity.content
    }
}
