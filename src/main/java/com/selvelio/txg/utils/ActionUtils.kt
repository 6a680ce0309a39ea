/*
 * Opens the screen that matches a numeric jump type, using params as an integer id. Product detail
 * and product list also get the shared CustomApplication.shopId. The list and event screens also
 * get the title.
 */
package com.selvelio.txg.utils

import android.app.Activity
import android.content.Context
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.ui.CategoryActivity
import com.selvelio.txg.module.home.ui.EventCommodityActivity
import com.selvelio.txg.module.home.ui.ProductListActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2

/**
 * params is parsed with toInt, so a non-numeric value throws NumberFormatException. A null params
 * opens nothing, and a null title becomes an empty string.
 */
fun Context.typeJump(type: Int, params: String?,title: String?) {
    when (type) {
        1/*商品*/ -> {
            params?.run{
                // Unlike the other screen-opening branches, this one has no Activity check, so any
                // Context can launch it.
                ProductDetailActivity2.normalProduct(this@typeJump, this.toInt(), shopId = CustomApplication.shopId)
            }
        }
        2 -> {
        }
        3/*分类页面*/ -> {
            params?.run{
                // Runs only when the receiver is an Activity; from any other Context the call is
                // skipped without notice.
                if(this@typeJump is Activity) CategoryActivity.open(this@typeJump,this.toInt())
            }
        }
        4/*商品列表*/ ->{
            params?.run {
                if(this@typeJump is Activity) ProductListActivity.categoryOpen(this@typeJump,title ?:"",this.toInt(),CustomApplication.shopId)
            }
        }
        7 /*活动*/ ->{
            params?.run {
                if(this@typeJump is Activity) EventCommodityActivity.open(this@typeJump, title?:"", this.toInt())
            }
        }
        6 ->{
        }
        else -> {

        }
    }
}
