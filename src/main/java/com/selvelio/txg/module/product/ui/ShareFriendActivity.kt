/*
 * Displays text and pictures that arrive as intent extras, and lets the user share them in one
 * step. Tapping the one-key button copies the text to the clipboard. If pictures were passed, it
 * then asks for storage permission and hands the picture list to ShareViewModel to save. The view
 * model's savePictureLiveData result fills a popup, whose action opens WeChat through ShareUtils
 * and closes the popup.
 */
package com.selvelio.txg.module.product.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.SharePictureAdapter
import com.selvelio.txg.module.product.popup.SharePopupWindow
import com.selvelio.txg.module.product.vm.ShareViewModel
import com.selvelio.txg.utils.ClipBoardUtils
import com.selvelio.txg.utils.ShareUtils

class ShareFriendActivity : ViewModelActivity<ShareViewModel>() {

    companion object {
        /**
         * Extra keys shared by open() and initUI(); changing one side alone makes initUI read
         * nothing and leaves both sections hidden.
         */
        private var TYPE_TEXT = "text"
        private var TYPE_IMAGE = "image"

        fun open(activity: Activity, text: String, images: Array<String>) {
            val intent = Intent(activity, ShareFriendActivity::class.java)
                .putExtra(TYPE_TEXT, text)
                .putExtra(TYPE_IMAGE, images)
            activity.startActivity(intent)
        }
    }

    /**
     * Created with the activity so initUI can attach it to the grid; it receives data only when
     * images arrive.
     */
    private val pictureAdapter = SharePictureAdapter()

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleShare)
    }

    override fun getLayoutResId(): Int = R.layout.activity_share_friend

    override fun initUI() {
        val images = intent.getStringArrayExtra(TYPE_IMAGE)
        val text = intent.getStringExtra(TYPE_TEXT)
        // The text section is shown only for non-empty text; null or "" leaves it at the layout's
        // default visibility.
        text?.let {
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.viewShareContent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvShareContent).text = it
            }
        }
        // Three-column grid; for example, 5 images fill one row of 3 and a second row of 2.
        if (!images.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.viewSharePicture).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvShare).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rvShare).adapter = pictureAdapter
            pictureAdapter.addData(images.asList())
        }
        findViewById<TextView>(R.id.tvShareOneKey).setOnClickListener {
            // The copy happens before the permission request and uses "" for missing text, so
            // copying still runs when permission is refused.
            ClipBoardUtils.copy(this, text ?: "")
            // Only a null array skips the permission request; an empty array still reaches
            // savePicture with an empty list.
            if (images != null) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                    viewModel.savePicture(this, images.asList())
                }, {
                    toast(getString(R.string.read_permission_deny))
                })
            }
        }
    }

    override fun initViewModel() {
        // Each emitted save result refreshes the popup's data before showing it; the observer is
        // bound to this activity's lifecycle.
        viewModel.savePictureLiveData.observe(this, Observer {
            sharePopupWindow.setData(it)
            sharePopupWindow.showPopupWindow()
        })
    }

    override fun setViewModel(): ShareViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(ShareViewModel::class.java)
    }

    /**
     * The popup is built lazily on first use, after the activity exists; its click lambda reads
     * this same property, which already holds the instance by the time a click can run.
     */
    private val sharePopupWindow: SharePopupWindow by lazy {
        SharePopupWindow(this) {
            ShareUtils.jump2WeChat(this)
            sharePopupWindow.dismiss()
        }
    }
}
