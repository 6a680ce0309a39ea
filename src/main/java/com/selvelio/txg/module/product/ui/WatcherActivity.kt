/*
 * Shows a swipeable full-screen viewer over a list of image URLs, starting at a given index.
 * initUI configures the ImageWatcher and wires the save button. initData turns the string list
 * extra into Uris and passes them to the watcher's show(). Saving first asks for storage
 * permission, then sends only the currently visible picture to ShareViewModel, whose LiveData
 * answers with a success toast. The activity closes on back presses the watcher does not consume,
 * or when the watcher reports action tag 4.
 */
package com.selvelio.txg.module.product.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.txg.R
import com.selvelio.txg.module.product.vm.ShareViewModel
import com.selvelio.txg.widget.watcher.GlideSimpleLoader
import com.selvelio.txg.widget.watcher.ImageWatcher

class WatcherActivity : ViewModelActivity<ShareViewModel>() {

    companion object {
        /**
         * Extra keys written by open() and read again in initData and the save handler.
         */
        private var LIST = "list"
        private var INDEX = "index"
        fun open(activity: Activity, list: ArrayList<String>, index: Int) {
            val intent = Intent(activity, WatcherActivity::class.java)
                .putExtra(INDEX, index)
                .putStringArrayListExtra(LIST, list)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_watcher

    override fun initUI() {
        findViewById<ImageWatcher>(R.id.watcher).apply {
            setLoader(GlideSimpleLoader())
            setDetachAffirmative()
            setTranslucentStatus(0)
            setErrorImageRes(R.drawable.ic_logo)
            setOnStateChangedListener(object : ImageWatcher.OnStateChangedListener {
                // Per-frame animation updates are ignored; only finished state changes are
                // handled.
                override fun onStateChangeUpdate(
                    imageWatcher: ImageWatcher,
                    clicked: ImageView,
                    position: Int,
                    uri: Uri,
                    animatedValue: Float,
                    actionTag: Int
                ) {

                }

                override fun onStateChanged(
                    imageWatcher: ImageWatcher,
                    position: Int,
                    uri: Uri,
                    actionTag: Int
                ) {
                    // Closing here ends the activity together with the viewer's own state change.
                    if (actionTag == 4) {
                        finish()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.tvSavePPicture).setOnClickListener {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                // The list is read again at click time and indexed by the watcher's current
                // position, so the saved picture matches the page on screen; for example, after
                // swiping to the third picture, list[2] is saved.
                val list = intent.getStringArrayListExtra(LIST)
                val path = list[findViewById<ImageWatcher>(R.id.watcher).getCurrentPosition()]
                // Wrapped in a one-element list because savePicture takes a list, the same call
                // the share screen uses.
                viewModel.savePicture(this, listOf(path))
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }
    }

    override fun initViewModel() {
        // Unlike the share screen, a save result here only shows a toast, with no popup.
        viewModel.savePictureLiveData.observe(this, Observer {
            toast(getString(R.string.save_picture_success))
        })
    }

    override fun initData() {
        // The index falls back to 0 when absent; a missing list means show() is never called.
        val index = intent.getIntExtra(INDEX, 0)
        intent.getStringArrayListExtra(LIST)?.let {
            val list = arrayListOf<Uri>()
            // Strings are parsed in order, so the start index still points at the same picture.
            for (str in it) {
                list.add(Uri.parse(str))
            }
            findViewById<ImageWatcher>(R.id.watcher).show(list, index)
        }
    }

    override fun onBackPressed() {
        // The default back handling runs only when handleBackPressed() returns true; a false
        // result keeps the screen open.
        if (findViewById<ImageWatcher>(R.id.watcher).handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun setViewModel(): ShareViewModel {
        // Scoped to this activity, so each viewer gets its own ShareViewModel, built with the
        // application context.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(ShareViewModel::class.java)
    }
}
