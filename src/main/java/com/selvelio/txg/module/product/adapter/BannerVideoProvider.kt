/*
 * Renders video-type banner pages in a GSY video player. When a holder is created, the player's
 * height is set to the screen width, a new cover ImageView is installed and the title, back and
 * fullscreen controls are hidden. Each later bind loads the cover image into that ImageView and
 * sets the player up lazily with the video URL.
 */
package com.selvelio.txg.module.product.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.widget.CustomGSYVideoPlayer

class BannerVideoProvider : BaseItemProvider<BannerUIEntity>() {
    override val itemViewType: Int
        get() = BannerUIEntity.VIDEO
    override val layoutId: Int
        get() = R.layout.item_product_banner_video

    override fun convert(helper: BaseViewHolder, data: BannerUIEntity) {
        data.imageUrl?.run {
            val coverView = helper.getView<StandardGSYVideoPlayer>(R.id.productVideo)
            // The cast holds because onViewHolderCreated installed a plain ImageView as the thumb
            // view before any bind.
            ImageUtils.loadImage(context, coverView.thumbImageView as ImageView, this)
        }
        data.videoUrl?.run {
            // Both lookups use the same productVideo view, here typed as the custom player to
            // reach setUpLazy.
            helper.getView<CustomGSYVideoPlayer>(R.id.productVideo)
                    .setUpLazy(this, true, null, null, null)
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val gsyVideoPlayer = viewHolder.getView<StandardGSYVideoPlayer>(R.id.productVideo)
        //先设置固定大小，再设置封面
        gsyVideoPlayer.layoutParams.height = ScreenUtil.getScreenWidth(gsyVideoPlayer.context)
        gsyVideoPlayer.thumbImageView = ImageView(gsyVideoPlayer.context)
        gsyVideoPlayer.thumbImageViewLayout.visibility = View.VISIBLE
        gsyVideoPlayer.run {
            startButton.layoutParams.width = ScreenUtil.dip(context, 36)
            startButton.layoutParams.height = ScreenUtil.dip(context, 36)
            titleTextView.visibility = View.GONE
            backButton.visibility = View.GONE
            fullscreenButton.visibility = View.GONE
        }
        // Turns off the player's touch gestures so they do not act while the banner sits in a
        // list.
        gsyVideoPlayer.setIsTouchWiget(false)
    }
}
