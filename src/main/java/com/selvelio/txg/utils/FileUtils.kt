/*
 * Recursive helpers over java.io.File. getFolderSize adds up the byte lengths of every file under
 * a folder. deleteFile removes a file or a whole directory tree, children before their parent.
 */
package com.selvelio.txg.utils

import java.io.File

object FileUtils {

    /**
     * 得到文件夹的大小
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        // listFiles returns null for a plain file or an unreadable directory, so such input gives
        // a size of 0.
        val fileList = file.listFiles()
        if (fileList != null) {
            for (i in fileList.indices) {
                //如果下面还有文件
                size = if (fileList[i].isDirectory) {
                    size + getFolderSize(fileList[i])
                } else {
                    size + fileList[i].length()
                }
            }
        }
        return size
    }

    /**
     * 递归删除文件及其目录
     */
    fun deleteFile(file: File): Boolean {
        if (file.isDirectory) {
            val children: Array<String>? = file.list()
            if (children != null) {
                for (child in children) {
                    val success = deleteFile(File(file, child))
                    if (!success) {
                        // Stops at the first child that fails to delete, leaving the remaining
                        // children and the parent in place.
                        return false
                    }
                }
            }
        }
        // Runs after the children are removed, since a directory that is not empty cannot be
        // deleted.
        return file.delete()
    }
}
