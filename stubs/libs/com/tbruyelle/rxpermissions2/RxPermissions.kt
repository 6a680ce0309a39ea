// Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions2.RxPermissions): request(...) emits whether all the
// permissions are granted, checked with ContextCompat and asked for, as the library does, from a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            Observable.just(true)
        } else {
            val manager = activity.supportFragmentManager
            val fragment = manager.findFragmentByTag(TAG) as RxPermissionsFragment?
                ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
            val result = PublishSubject.create<Boolean>()
            fragment.results.add(result)
            @Suppress("DEPRECATION")
            fragment.requestPermissions(arrayOf(*permissions), REQUEST_CODE)
            result
        }
    }

    class RxPermissionsFragment : Fragment() {
        val results = ArrayList<PublishSubject<Boolean>>()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // Every waiting request gets this one result, even a request that asked for other
            // permissions. The library keeps a separate result for each permission.
            val pending = ArrayList(results)
            results.clear()
            pending.forEach { it.onNext(granted); it.onComplete() }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
