/*
 * Builds the spec-selection popup for the product detail screen, wiring two callbacks and filling
 * the popup with the product that is currently loaded. Both callbacks send a logged-out user to
 * login. When the user is logged in, the first callback starts an immediate order for the loaded
 * product, using the chosen count and the activity's shop id.
 */
package com.selvelio.txg.module.product.ui

import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.product.vm.ProductViewModel

internal class ProductSpecPopupWindowInitializer(private val activity: ProductDetailActivity) : () -> ProductSpecPopupWindow {

    override fun invoke(): ProductSpecPopupWindow {
        return ProductSpecPopupWindow(activity,
            { specId: Int, count: Int ->
                if (AccountManager.token.isEmpty()) {
                    LoginActivity.jump2Login(activity)
                    return@ProductSpecPopupWindow
                } else {
                    // If product data has not loaded yet, no order is started.
                    activity.viewModel.productLiveData.value?.response?.data?.also {
                        OrderSubmitActivity.buyNow(activity, it.id, count, activity.shopId)
                    }
                }
            }, { specId: Int, count: Int ->
                if (AccountManager.token.isEmpty()) {
                    LoginActivity.jump2Login(activity)
                }
            }).apply {
            // initData runs only if product data is already present when the popup is built.
            activity.viewModel.productLiveData.value?.response?.data?.also {
                initData(it)
            }
        }
    }
}
