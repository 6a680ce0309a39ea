/*
 * Builds the share popup for the product detail screen, where the chosen share type picks the
 * target. Every branch reads product fields stored on the activity's sharePopupWindow, and the top
 * menu fills those fields before showing the popup. Type 2 opens the share screen with the image
 * gallery, type 1 shares the link, and any other type shares the link with an extra true flag.
 */
package com.selvelio.txg.module.product.ui

import com.selvelio.txg.R
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ShareUtils

internal class SharePopupWindowInitializer(private val activity: ProductDetailActivity): () -> ProductSharePopupWindow {
    override fun invoke(): ProductSharePopupWindow {
        return ProductSharePopupWindow(activity) { shareType: Int ->
            when (shareType) {
                2 -> {
                    // With no images, a toast reports an empty gallery instead of opening the
                    // share screen.
                    if (activity.sharePopupWindow.productImage.isNotEmpty()) {
                        ProductShareActivity.open(activity, activity.sharePopupWindow.goodsId, activity.sharePopupWindow.productImage.toTypedArray(), activity.sharePopupWindow.productName, activity.sharePopupWindow.productPrice)
                    } else {
                        activity.toast(activity.getString(R.string.empty_gallery))
                    }
                }
                1 -> {
                    // An empty image list shares with no image, and the share falls back to the logo.
                    ShareUtils.shareUrl2Friends(activity, ConfigManager.productShareContent ?: "", activity.sharePopupWindow.productName, activity.sharePopupWindow.productImage.firstOrNull(), activity.sharePopupWindow.shareUrl)
                }
                else -> {
                    ShareUtils.shareUrl2Friends(activity, ConfigManager.productShareContent ?: "", activity.sharePopupWindow.productName, activity.sharePopupWindow.productImage.firstOrNull(), activity.sharePopupWindow.shareUrl, true)
                }
            }

        }
    }
}
