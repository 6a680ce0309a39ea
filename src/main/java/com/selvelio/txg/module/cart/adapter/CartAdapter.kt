/*
 * Tree adapter for the shopping cart, with shop rows and product rows, that also works out the
 * cart's selection summary. refreshStatusEntity walks the flat data list, can apply a select-all
 * or one quantity change, and then recomputes the total and the selection flags into the single
 * checkStatusEntity it returns. getCartIds turns the current selection into a comma-separated id
 * string.
 */
package com.selvelio.txg.module.cart.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.entity.CartSelectedEntity
import com.selvelio.txg.module.cart.entity.CartShopEntity
import java.math.BigDecimal

/**
 * The listener is handed only to the product row provider.
 */
class CartAdapter(val listener: OnCartItemSelectedListener? = null) :
    BaseNodeAdapter() {

    companion object {
        val TYPE_SHOP = 0
        var TYPE_PRODUCT = 1
            private set
    }

    init {
        // Shop rows span the full width in a grid layout.
        addFullSpanNodeProvider(CartShopProvider())
        addNodeProvider(CartProductProvider(listener))
    }

    //是否全选标识
    val checkStatusEntity = CartSelectedEntity()

    //多种布局添加
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Any node that is neither shop nor product falls back to the shop layout.
        return when (data[position]) {
            is CartShopEntity -> TYPE_SHOP
            is CartProductEntity -> TYPE_PRODUCT
            else -> TYPE_SHOP
        }
    }

    /**
     * 刷新状态实体
     */
    fun refreshStatusEntity(
        needAllCheck: Boolean = false,
        allCheck: Boolean = false,
        cartId: Long = 0,
        number: Int = 0, ignoreOnSale: Boolean
    ) : CartSelectedEntity {
        var totalPrice = BigDecimal(0.0)
        var allSelected = true
        var selectAny = false
        data.forEach {
            if (it is CartProductEntity) {
                //全部同更新
                if (needAllCheck) {
                    // Select-all skips off-sale products unless ignoreOnSale is set.
                    if (it.isGoodsOnSale || ignoreOnSale) {
                        it.selected = allCheck
                    }
                }
                //只更新单个
                if (cartId == it.cartId) {
                    it.goodsNumber = number
                }
                //计算总价
                if (it.selected && it.isGoodsOnSale) {
                    totalPrice =
                        totalPrice.add(
                            BigDecimal(it.goodsPrice).multiply(
                                BigDecimal(
                                    it.goodsNumber
                                )
                            )
                        )
                }
                // Off-sale products don't affect the flags unless ignoreOnSale. A cart holding
                // only off-sale items reports allSelected true and selectAny false.
                if (!it.isGoodsOnSale && !ignoreOnSale) {
                    return@forEach
                }
                if (!it.selected) {
                    allSelected = false
                } else {
                    selectAny = true
                }
            }
        }
        // && binds tighter than ||, so the list redraws after select-all or after a quantity
        // change with a positive id and number.
        if (needAllCheck || cartId > 0 && number > 0) {
            notifyDataSetChanged()
        }
        // The same instance is returned each time, so a result kept from an earlier call changes
        // too.
        checkStatusEntity.allSelected = allSelected
        checkStatusEntity.selectAny = selectAny
        checkStatusEntity.totalPrice = totalPrice.toString()
        return checkStatusEntity
    }


    /**
     * 获取选中的购物车id
     */

    fun getCartIds(): String {

        val sb = StringBuilder()
        data.forEach {
            if (it is CartProductEntity) {
                if (it.selected) {
                    sb.append(it.cartId).append(",")
                }
            }
        }
        if (sb.isNotEmpty()) {
            // Drops the trailing comma, so ids 3 and 7 give "3,7", and no selection gives "".
            sb.deleteCharAt(sb.lastIndex)
        }
        return sb.toString()
    }
}
