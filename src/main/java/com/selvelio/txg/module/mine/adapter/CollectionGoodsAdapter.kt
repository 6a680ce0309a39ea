package com.selvelio.txg.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.ui.CheckStatusEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 收藏的商品；编辑模式下点击条目切换选中，选中状态变化时回调 onCheckChange
 */
class CollectionGoodsAdapter(private val onCheckChange: (CheckStatusEntity) -> Unit) :
    BaseQuickAdapter<CollectionEntity, BaseViewHolder>(R.layout.item_collection_goods), LoadMoreModule {
    var editMode = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    val checkStatus = CheckStatusEntity()

    /** 选中的收藏 id，以逗号分隔 */
    val checkedGoodsId: String
        get() = data.filter { it.selected }.joinToString(",") { it.id.toString() }

    init {
        addChildClickViewIds(R.id.tvCollectionTagShareEarn, R.id.tvCollectionTagMatter)
        setOnItemClickListener { _, _, position ->
            if (editMode) {
                data[position].selected = !data[position].selected
                notifyItemChanged(position)
                refreshCheckStatus()
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: CollectionEntity) {
        helper.setText(R.id.tvCollectionGoodsName, item.goods?.goodsName)
            .setText(R.id.tvCollectionGoodsPrice, SpanUtil.setMoneySymbol(item.goods?.price))
            .setGone(R.id.ivCheck, !editMode)
        helper.getView<ImageView>(R.id.ivCheck).isSelected = item.selected
        ImageUtils.loadRoundCornerImage(context, helper.getView(R.id.ivCollectionGoods), item.goods?.image ?: "")
    }

    /**
     * Recounts the selection and reports it; with needAllCheck every item is first set to allCheck.
     */
    fun refreshCheckStatus(needAllCheck: Boolean = false, allCheck: Boolean = false) {
        if (needAllCheck) data.forEach { it.selected = allCheck }
        checkStatus.allCheck = data.isNotEmpty() && data.all { it.selected }
        checkStatus.checkAny = data.any { it.selected }
        if (needAllCheck) notifyDataSetChanged()
        onCheckChange(checkStatus)
    }
}
