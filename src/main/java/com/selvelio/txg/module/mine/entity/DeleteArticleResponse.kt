/*
 * Delete result tagged with its list row, zero by default.
 */
package com.selvelio.txg.module.mine.entity

import com.selvelio.lib.http.BaseResponse

class DeleteArticleResponse: BaseResponse(){
    /**
     * 在界面列表中的位置
     */
    var uiPosition = 0
}
