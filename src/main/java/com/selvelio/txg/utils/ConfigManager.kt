/*
 * Keeps the customer mobile, a first-run flag and share texts in the SPUtil store named config,
 * each under its own key. Every save and get call goes to that store through SPUtil.getInstance.
 * This object keeps no values of its own, so a read returns whatever was last saved.
 */
package com.selvelio.txg.utils

import com.selvelio.lib.utils.SPUtil

object ConfigManager {

    private var NAME = "config";

    private var CUSTOMER_MOBILE = "mobile";

    private var FIRST = "first"

    private var GOODS_CONTENT = "goodsContent"

    private var SHARE_TITLE = "title"

    private var SHARE_CONTENT = "content"

    fun saveCustomerMobile(mobile : String){
        SPUtil.getInstance(NAME).putString(CUSTOMER_MOBILE,mobile)
    }

    fun saveFirstRun(first: Boolean){
        SPUtil.getInstance(NAME).putBoolean(FIRST,first)
    }

    fun saveProductShareContent(content: String){
        SPUtil.getInstance(NAME).putString(GOODS_CONTENT,content)
    }

    fun saveShareTitle(title : String){
        SPUtil.getInstance(NAME).putString(SHARE_TITLE,title)
    }

    fun saveShareContent(content: String){
        SPUtil.getInstance(NAME).putString(SHARE_CONTENT,content)
    }

    fun getCustomerMobile() : String{
        // A missing mobile comes back as an empty string rather than null, unlike the share
        // getters, which may return null.
        return SPUtil.getInstance(NAME).getString(CUSTOMER_MOBILE) ?:""
    }

    fun getIsFirstRun() : Boolean{
        // Defaults to true, so before saveFirstRun has stored a value the app counts as being on
        // its first run.
        return SPUtil.getInstance(NAME).getBoolean(FIRST,true)
    }

    /**
     * Exposed as a property rather than a getter function, but like the other reads it goes to
     * storage on every access.
     */
    val productShareContent : String? get() {
        return SPUtil.getInstance(NAME).getString(GOODS_CONTENT)
    }

    fun getShareTitle() : String?{
        return SPUtil.getInstance(NAME).getString(SHARE_TITLE)
    }

    fun getShareContent() : String?{
        return SPUtil.getInstance(NAME).getString(SHARE_CONTENT)
    }

    /**
     * Calls clear on the whole config store, which holds every key this object writes.
     */
    fun clear(){
        SPUtil.getInstance(NAME).clear()
    }
}
