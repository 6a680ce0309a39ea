package com.selvelio.txg.module.find.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selvelio.txg.R
import com.selvelio.txg.module.find.entity.FindPictureEntity
import com.selvelio.txg.utils.ImageUtils

/**
 * 图片选择网格 | Chosen pictures followed by the add tile (TYPE_ADD); the tile goes away once
 * maxCount pictures are chosen and comes back when one is deleted.
 */
class FindPictureAdapter(private val maxCount: Int) :
    BaseMultiItemQuickAdapter<FindPictureEntity, BaseViewHolder>() {

    init {
        // The tile and pictures share one layout. convert tells them apart by hiding delete and
        // clearing the image on the tile.
        addItemType(FindPictureEntity.TYPE_ADD, R.layout.item_find_pic_pic)
        addItemType(FindPictureEntity.TYPE_PIC, R.layout.item_find_pic_pic)
        addChildClickViewIds(R.id.ivPicDelete)
    }

    /** Pictures chosen, the add tile not counted. */
    val realPictureCount: Int
        get() = data.count { it.itemType == FindPictureEntity.TYPE_PIC }

    override fun convert(holder: BaseViewHolder, item: FindPictureEntity) {
        val isPicture = item.itemType == FindPictureEntity.TYPE_PIC
        holder.setGone(R.id.ivPicDelete, !isPicture)
        val imageView = holder.getView<ImageView>(R.id.ivFindPicture)
        if (isPicture) {
            ImageUtils.loadRoundCornerImage(context, imageView, item.pictureFilePath ?: "")
        } else {
            // Clearing stops a recycled picture from showing on the add tile.
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Puts the pictures before the add tile, at most maxCount in all; the tile is dropped when full.
     */
    fun addPicture(list: List<FindPictureEntity>) {
        // Keep only the chosen pictures and drop the old tile, which is added back at the end if
        // there is room.
        val pictures = data.filter { it.itemType == FindPictureEntity.TYPE_PIC }.toMutableList()
        // Example: maxCount 9 with 7 chosen and 5 picked takes 2, which makes 9 and leaves no
        // tile.
        pictures.addAll(list.take(maxCount - pictures.size))
        // The tile is added only below the limit, so it always stays last.
        if (pictures.size < maxCount) pictures.add(FindPictureEntity())
        setList(pictures)
    }

    /**
     * Removes the picture at position; the add tile comes back if it had gone.
     */
    fun deletePicture(position: Int) {
        // Taps on the tile and positions out of range are ignored.
        if (data.getOrNull(position)?.itemType != FindPictureEntity.TYPE_PIC) return
        removeAt(position)
        // After a delete the count is below the limit, so a new default entity comes back last as
        // the tile.
        if (data.none { it.itemType == FindPictureEntity.TYPE_ADD }) addData(FindPictureEntity())
    }
}
