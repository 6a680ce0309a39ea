/*
 * Supplies banner pages from a list of image urls, loading each url into its page's image view.
 */
package com.selvelio.txg.module.find.adapter

import android.content.Context
import com.selvelio.txg.utils.ImageUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 图片 banner：数据为图片地址
 */
class FindBannerAdapter(private val context: Context) : BannerImageAdapter<String>(null) {

    override fun onBindView(holder: BannerImageHolder, data: String?, position: Int, size: Int) {
        // A null url is passed on as an empty string.
        ImageUtils.loadImage(context, holder.imageView, data ?: "")
    }
}
