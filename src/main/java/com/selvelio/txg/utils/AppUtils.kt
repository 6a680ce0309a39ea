/*
 * Package-manager helpers: whether a given package is installed, and this app's version code.
 */
package com.selvelio.txg.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object AppUtils {

    fun isApplicationInstall(context: Context, packageName: String): Boolean {
        return try {
            // Getting package info means the package is installed, and NameNotFoundException means
            // it is not. On newer Android the answer also depends on which packages this app is
            // allowed to see.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getAppVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The long version code is narrowed to Int, which keeps only its low 32 bits.
        return PackageInfoCompat.getLongVersionCode(info).toInt()
    }
}
