/*
 * Drives the order evaluation list, which mixes goods nodes and comment nodes. getItemType picks
 * the provider by node class. onItemViewHolderCreated wires each comment row once per view holder.
 * Picture add and delete taps go to the caller through the two constructor callbacks, keyed by the
 * row's layout position, while typed text is written straight into the row's entity.
 */
package com.selvelio.txg.module.order.adapter

import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindPictureAdapter
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.module.order.vm.EvaluateUICommentEntity
import com.selvelio.txg.module.order.vm.EvaluateUIGoodsEntity
import com.selvelio.txg.utils.TextWatcherWrapper

class OrderEvaluateAdapter(
    val onAddPicture: (productPosition: Int, remainCount: Int) -> Unit,
    val onDeletePicture: (productPosition: Int, picturePosition: Int) -> Unit,
) : BaseNodeAdapter() {

    companion object {
        val TYPE_PRODUCT = 0
        var TYPE_COMMENT = 1
            private set
    }

    init {
        addNodeProvider(EvaluateProductProvider())
        addNodeProvider(EvaluateCommentProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Any node that is not an EvaluateUIGoodsEntity is routed to the comment provider.
        return if (data[position] is EvaluateUIGoodsEntity) TYPE_PRODUCT else TYPE_COMMENT
    }

    // Comment rows get a picture grid and a text input bound to the row's entity
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Listeners are attached at creation rather than in convert, so each holder gets them
        // once. They read layoutPosition at event time, so they follow whichever row the holder
        // currently shows.
        if (viewType == TYPE_COMMENT) {
            val rv = viewHolder.getView<RecyclerView>(R.id.rvEvaluate)
            rv.layoutManager = GridLayoutManager(context, 3)
            // Only a tap on a TYPE_ADD cell asks the caller for pictures, passing realPictureCount
            // as the remainCount argument.
            val adapter = FindPictureAdapter(6).apply {
                setOnItemClickListener { _, _, position ->
                    if (data[position].itemType == FindPictureEntity.TYPE_ADD) {
                        onAddPicture.invoke(viewHolder.layoutPosition, realPictureCount)
                    }
                }
                setOnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.ivPicDelete) {
                        // The second argument is the picture's index inside the grid, next to the
                        // owning row's position.
                        onDeletePicture.invoke(viewHolder.layoutPosition, position)
                    }
                }
            }
            rv.adapter = adapter
            viewHolder.getView<EditText>(R.id.etEvaluate)
                .addTextChangedListener(TextWatcherWrapper {
                    (getItem(viewHolder.layoutPosition) as? EvaluateUICommentEntity)?.apply {
                        // The as? cast drops the text when the holder's position maps to a node
                        // other than a comment entity.
                        content = it.toString()
                    }
                })
        }
    }
}
