/*
 * Opens the Matisse picker for PNG and JPEG images; the result returns through the caller's
 * onActivityResult under requestCode. Both overloads install a filter that rejects any item whose
 * content URI resolves to no path, or to a file that no longer exists. The Activity overload also
 * deletes the stale media-store row through deletePictures.
 */
package com.selvelio.txg.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.fragment.app.Fragment

import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PathUtils

import java.io.File

object MatisseUtils {
    /**
     * 图片选择
     */
    fun selectPicture(activity: Activity, requestCode: Int, count: Int = 1) {
        // count sets both maxSelectable and numbering. The default 1 gives a single unnumbered
        // pick, while count 3 shows numbered checks and stops at three items. The grid has three
        // columns, and thumbnails load through Matisse's Glide engine.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .addFilter(object : Filter() {
                    // Returning null accepts the item; any IncapableCause blocks its selection
                    // with that message. A null item or unresolved path is rejected without
                    // deleting anything.
                    override fun filter(context: Context?, item: Item?): IncapableCause? {
                        if (item != null) {
                            val path = PathUtils.getPath(context, item.contentUri)
                                    ?: return IncapableCause(0, ("图片为空"))
                            if (File(path).exists()) {
                                return null
                            }
                            // The path exists in the media store but the file is gone, so its row
                            // is deleted before the item is rejected.
                            deletePictures(context, item.contentUri)
                        }
                        return IncapableCause(0, ("图片为空"))
                    }

                    // Limits this filter to the PNG and JPEG types chosen above.
                    override fun constraintTypes(): MutableSet<MimeType> {
                        return mutableSetOf(MimeType.PNG, MimeType.JPEG)
                    }
                })
                .showSingleMediaType(true)
                .countable(count > 1)
                .spanCount(3)
                .maxSelectable(count)
                .imageEngine(GlideEngine())
                .forResult(requestCode)
    }

    /**
     * 图片选择
     */
    fun selectPicture(fragment: Fragment, requestCode: Int, count: Int = 1) {
        Matisse.from(fragment)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .addFilter(object : Filter() {
                    // Same filter as the Activity overload, but a missing file is only rejected,
                    // not deleted.
                    override fun filter(context: Context?, item: Item?): IncapableCause? {
                        if (item != null) {
                            val path = PathUtils.getPath(context, item.contentUri)
                                    ?: return IncapableCause(0, ("图片为空"))
                            if (File(path).exists()) {
                                return null
                            }
                        }
                        return IncapableCause(0, ("图片为空"))
                    }

                    override fun constraintTypes(): MutableSet<MimeType> {
                        return mutableSetOf(MimeType.PNG, MimeType.JPEG)
                    }
                })
                .showSingleMediaType(true)
                .countable(count > 1)
                .spanCount(3)
                .maxSelectable(count)
                .imageEngine(GlideEngine())
                .forResult(requestCode)
    }

    private fun deletePictures(context: Context?, uri: Uri) {
        // count is null only when context is null; otherwise it is the number of rows removed, so
        // deleting 0 rows still logs success.
        val count = context?.contentResolver?.delete(uri, null, null)
        if (count != null && count >= 0) {
            Log.e("deletePictures", "删除系统数据库成功")
        } else {
            Log.e("deletePictures", "删除系统数据库失败")
        }
    }
}
