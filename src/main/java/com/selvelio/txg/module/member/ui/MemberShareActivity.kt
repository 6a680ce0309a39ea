/*
 * Shows the signed-in member's avatar and nickname along with a QR code that is fetched through
 * ShareViewModel. It offers two actions: saving the root view as a picture once write-storage
 * permission is granted, and sharing the URL passed to open. The QR request starts in initData,
 * and both its result and the save result arrive through observers set up in initViewModel.
 */
package com.selvelio.txg.module.member.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.product.vm.ShareViewModel
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.ShareUtils
import kotlinx.android.synthetic.main.activity_member_share.*

class MemberShareActivity : ViewModelActivity<ShareViewModel>() {
    private val layoutResId: Int = R.layout.activity_member_share
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun statusTitleBar(): View = titleMemberShare

    override fun initUI() {
        tvShareSaveSingle.setOnClickListener {
            // The save runs only in the grant callback, and a denial shows a toast instead.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                viewModel.saveView2Picture(root, false)
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }
        tvShareWeChat.setOnClickListener {
            // A missing title, content or URL extra becomes an empty string, so the share call
            // always gets non-null text.
            ShareUtils.shareUrl2Friends(
                this,
                ConfigManager.getShareTitle() ?: "",
                ConfigManager.getShareContent() ?: "",
                null,
                intent.getStringExtra(SHARE_URL) ?: "",
                true
            )
        }
    }

    override fun initData() {
        ImageUtils.loadCircleImage(this, ivProductPic, AccountManager.avatar)
        tvProductTitle.text = AccountManager.nickname
        viewModel.getQRCode(0)
    }

    override fun initViewModel() {
        viewModel.qrCodeLiveData.observe(this, Observer {
            // Every status goes to handlerResponseStatus first, and the image loads only on
            // success with non-null response data.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { d ->
                    ImageUtils.loadRoundCornerImage(this, ivProductCode, d.qrCode)
                }
            }
        })
        // Every emission counts as a success, because the emitted value is never read.
        viewModel.saveViewLiveData.observe(this, Observer {
            toast(getString(R.string.save_picture_success))
        })
    }

    override fun setViewModel(): ShareViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, factory).get(ShareViewModel::class.java)
    }

    companion object {
        private var SHARE_URL = "shareUrl"

        /**
         * The URL is stored under SHARE_URL, and the share button reads it back from the intent.
         */
        fun open(activity: Activity, shareUrl: String) {
            activity.startActivity(
                Intent(activity, MemberShareActivity::class.java)
                    .putExtra(SHARE_URL, shareUrl)
            )
        }
    }
}
