/*
 * Binds the group-buy progress row, showing the required and actual participant counts and the
 * time left until end_time, in seconds.
 */
package com.selvelio.txg.module.order.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.order.entity.ProgressEntity

import java.text.SimpleDateFormat
import java.util.TimeZone

class ProgressStatusProvider : BaseNodeProvider() {

    override val itemViewType: Int  // 父布局类型
        get() = OrderDetailAdapter.TYPE_GROUP

    override val layoutId: Int  // 父布局 layout 文件
        get() = R.layout.item_order_detail_progress

    private val sdf = SimpleDateFormat("HH:mm:ss")

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // GMT makes the formatter show end_time in milliseconds as a plain duration; for example,
        // 90061 seconds gives a 1-day prefix (90061 / 86400) and 01:01:01 for the remainder.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        (data as? ProgressEntity)?.apply {
            helper.setText(R.id.text_people, "${this.people}人成团，当前有${this.actual_people}人成团")
                    .setText(R.id.text_remain, if (end_time > 0) "剩余${if (end_time > 86400) "${end_time / 86400}天" else ""}${sdf.format(end_time * 1000)}结束" else "拼团时间已到")
        }

    }

}
