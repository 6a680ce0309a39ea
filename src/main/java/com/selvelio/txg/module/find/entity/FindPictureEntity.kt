/*
 * One picture slot in a multi-type list: local path, uploaded URL and item type, initially
 * TYPE_ADD.
 */
package com.selvelio.txg.module.find.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FindPictureEntity(var pictureFilePath: String? = null) : MultiItemEntity {
    var uploadUrl: String? = null

    override var itemType = TYPE_ADD

    companion object {
        val TYPE_ADD = 0
        val TYPE_PIC = 1
    }

}
