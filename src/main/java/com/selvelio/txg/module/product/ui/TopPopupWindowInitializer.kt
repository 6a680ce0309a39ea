/*
 * Builds the product detail action popup and maps each action code to a destination. Code 1 opens
 * the visit log for a logged-in user and the login screen otherwise. Code 2 does nothing, code 3
 * opens the share popup, and any other code returns to the main screen.
 */
package com.selvelio.txg.module.product.ui

import android.content.Intent
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.mine.ui.VisitLogActivity
import com.selvelio.txg.module.product.popup.ProductDetailPopupWindow
import com.selvelio.txg.module.product.vm.ProductViewModel

internal class TopPopupWindowInitializer(private val activity: ProductDetailActivity): () -> ProductDetailPopupWindow {
    override fun invoke(): ProductDetailPopupWindow {
        return ProductDetailPopupWindow(activity, { action: Int ->
            when (action) {
                1 -> {
                    if (AccountManager.token.isNotEmpty()) {
                        activity.startActivity(Intent(activity, VisitLogActivity::class.java))
                    } else {
                        LoginActivity.jump2Login(activity)
                    }
                }
                2 -> {

                }
                3 -> {
                    activity.sharePopupWindow.apply {
                        // Copies the loaded product into the share popup before showing it, so the
                        // share callbacks read current values. If no product is loaded, the popup
                        // is not shown.
                        activity.viewModel.productLiveData.value?.response?.data?.also {
                            // An empty share_earn is replaced with "0.0".
                            shareEarn = if (it.share_earn.isEmpty()) "0.0" else it.share_earn
                            goodsId = it.id.toLong()
                            productImage = it.images
                            productName = it.goodsName
                            productPrice = it.price
                            shareUrl = it.shareUrl
                            showPopupWindow()
                        }
                    }
                }
                else -> {
                    Intent(activity, MainActivity::class.java).apply {
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and
                        // finishes the activities above it, instead of stacking a new copy.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }.also {
                        activity.startActivity(it)
                    }
                }
            }
        })
    }
}
