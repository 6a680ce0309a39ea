package com.selvelio.txg.module.mine.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.entity.CollectionEntity
import com.selvelio.txg.module.mine.ui.CheckStatusEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 收藏的店铺，每个店铺下横向展示其商品；编辑模式下点击条目切换选中
 */
class CollectionShopAdapter(private val onCheckChange: (CheckStatusEntity) -> Unit) :
    BaseQuickAdapter<CollectionEntity, CollectShopViewHolder>(R.layout.item_collection_shop), LoadMoreModule {
    var editMode = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }
    val checkStatus = CheckStatusEntity()

    /** 选中的收藏 id，以逗号分隔 */
    val checkedShopsId: String
        get() = data.filter { it.selected }.joinToString(",") { it.id.toString() }

    init {
        setOnItemClickListener { _, _, position ->
            if (editMode) {
                data[position].selected = !data[position].selected
                notifyItemChanged(position)
                refreshCheckStatus()
            }
        }
    }

    override fun convert(helper: CollectShopViewHolder, item: CollectionEntity) {
        helper.setText(R.id.tvCollectionShopName, item.shop?.shopName)
            .setText(R.id.tvCollectionShopCount, "${item.shop?.goodsCount ?: 0}件商品")
            .setGone(R.id.ivCheck, !editMode)
        helper.getView<ImageView>(R.id.ivCheck).isSelected = item.selected
        ImageUtils.loadCircleImage(context, helper.getView(R.id.ivCollectionShop), item.shop?.shopImg ?: "")
        helper.getView<RecyclerView>(R.id.rvCollectionShopGoods).apply {
            if (adapter == null) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = helper.productAdapter
            }
        }
        helper.productAdapter.setNewData(item.shop?.goods)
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
