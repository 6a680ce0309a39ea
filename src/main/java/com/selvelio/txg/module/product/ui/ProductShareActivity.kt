/*
 * Shows a product share page: it asks the view model for a QR code for the goods id passed to
 * open, and when that succeeds it builds one ProductShareFragment per image from the launching
 * intent and shows them in a ViewPager. Three buttons first request the storage write permission,
 * then pass the root view of the current page, or of every page, to the view model to be saved as
 * pictures. The fragment list is filled only after a successful QR response, so until then the
 * buttons do nothing. When a save result arrives, the activity either hands the file path to
 * ShareUtils for a WeChat share or shows a toast.
 */
package com.selvelio.txg.module.product.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.ShareProductUIEntity
import com.selvelio.txg.module.product.vm.ShareViewModel
import com.selvelio.txg.utils.ShareUtils
import com.selvelio.txg.utils.ViewPagerTransformer

class ProductShareActivity : ViewModelActivity<ShareViewModel>() {

    companion object {
        private const val GOODS_ID = "goodsId"
        const val LIST = "list"
        const val NAME = "name"
        const val PRICE = "price"

        /**
         * The extras written here are read back in initData and the QR observer, and each image
         * string becomes one page.
         */
        fun open(activity: Activity, goodsId: Long, images: Array<String>, productName: String, productPrice: String) {
            val intent = Intent(activity, ProductShareActivity::class.java).putExtra(GOODS_ID, goodsId).putExtra(LIST, images)
                .putExtra(NAME, productName).putExtra(PRICE, productPrice)
            activity.startActivity(intent)
        }
    }

    /**
     * Pages are indexed by ViewPager position, so this list's order is also the adapter's order.
     * It stays empty until a successful QR response.
     */
    val fragment = mutableListOf<ProductShareFragment>()

    override fun getLayoutResId(): Int = R.layout.activity_product_share

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.TitleShare)

    override fun initUI() {
        findViewById<ViewPager>(R.id.vpShare).apply {
            pageMargin = ScreenUtil.dip(context, 20)
            setPageTransformer(false, ViewPagerTransformer())
        }

        findViewById<TextView>(R.id.tvShareSaveSingle).setOnClickListener {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                if (fragment.isNotEmpty()) {
                    // currentItem indexes this list directly, which works only because the adapter
                    // serves the same list.
                    viewModel.saveView2Picture(fragment[findViewById<ViewPager>(R.id.vpShare).currentItem].root())
                }
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }

        findViewById<TextView>(R.id.tvShareSaveAll).setOnClickListener {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                val list = mutableListOf<View>()
                if (fragment.isNotEmpty()) {
                    for (i in fragment) {
                        list.add(i.root())
                    }
                    // Every page root is saved in one call. When there are no pages, nothing
                    // reaches the view model.
                    viewModel.saveView2Picture(list)
                }
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }

        findViewById<TextView>(R.id.tvShareWeChat).setOnClickListener {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                if (fragment.isNotEmpty()) {
                    // This matches the single save except for the true argument. The save observer
                    // branches on share2WeChat to share the image instead of toasting.
                    viewModel.saveView2Picture(fragment[findViewById<ViewPager>(R.id.vpShare).currentItem].root(), true)
                }
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }
    }

    override fun initViewModel() {
        viewModel.qrCodeLiveData.observe(this, Observer {
            // The status is handled for every emission, but pages are built only on SUCCESS with
            // non-null data.
            handlerResponseStatus(it.status, it.statusTip)

            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { data ->
                    val list = intent.getStringArrayExtra(LIST)?.asList()
                    val name = intent.getStringExtra(NAME) ?: ""
                    val price = intent.getStringExtra(PRICE) ?: ""
                    val introduce = AccountManager.nickname
                    list?.forEach {
                        val uiEntity = ShareProductUIEntity(name, price, introduce, data.qrCode, it)
                        fragment.add(ProductShareFragment.newInstance(uiEntity))
                    }
                    findViewById<ViewPager>(R.id.vpShare).apply {
                        // Setting the limit to the page count (5 images gives a limit of 5) keeps
                        // every page's view created. Save-all needs this because root() calls
                        // requireView() on each fragment.
                        offscreenPageLimit = fragment.size
                        // Only the visible page is resumed, and the others stay at most STARTED.
                        adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

                            override fun getItem(position: Int): Fragment = fragment[position]

                            override fun getCount(): Int = fragment.size

                        }
                    }
                }
            }
        })

        viewModel.saveViewLiveData.observe(this, Observer {
            if (it.share2WeChat) {
                ShareUtils.shareImage2Friends(this, it.filePath)
            } else {
                toast(getString(R.string.save_picture_success))
            }
        })
    }

    override fun initData() {
        // If the extra is missing, 0 is sent as the goods id.
        viewModel.getQRCode(intent.getLongExtra(GOODS_ID, 0L))
    }

    /**
     * AndroidViewModelFactory lets ShareViewModel receive the application.
     */
    override fun setViewModel(): ShareViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ShareViewModel::class.java)

}
