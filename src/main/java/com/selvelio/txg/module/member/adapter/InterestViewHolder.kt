/*
 * Gives each interest row holder its own child adapter, created along with the holder.
 */
package com.selvelio.txg.module.member.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InterestViewHolder(view: View) : BaseViewHolder(view) {
    val adapter: InterestItemAdapter = InterestItemAdapter()

}
