/*
 * Shows a two-pane category browser for the shop saved in preferences: top-level categories in a
 * vertical list on the left, and their children in a three-column grid on the right under a header
 * image. initData reads the saved shop JSON. If there is none, it opens the shop picker; otherwise
 * it fetches categories through the activity-scoped view model and fills the left adapter. The
 * left adapter's callback fills the right grid and loads its image. A shop returned from the
 * picker is saved and triggers initData again, which onResume also calls.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.adapter.CategoryLeftAdapter
import com.selvelio.txg.module.home.adapter.CategoryRightAdapter
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.entity.ShopInfo
import com.selvelio.txg.module.home.vm.CategoryViewModel
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.fragment_category_2.*

class CategoryFragment2 : ViewModelFragment<CategoryViewModel>() {

    // Lazy because the callback uses categoryRightAdapter and imageCategoryRightHeard, and the
    // image view is only assigned during initUI. Relative image paths get the host prepended:
    // "/a.png" becomes the host plus "/a.png", while a value starting with "http" is used as is.
    private val categoryLeftAdapter: CategoryLeftAdapter by lazy {
        CategoryLeftAdapter {
            categoryRightAdapter.setNewData(it.child)
            //加载右侧头部图片
            ImageUtils.loadImage(
                this,
                imageCategoryRightHeard,
                if (it.image.startsWith("http")) it.image else "https://www.shop.example" + it.image
            )
        }
    }

    private val categoryRightAdapter = CategoryRightAdapter()

    // Assigned only in createHeaderView, so reading it before initUI runs throws.
    private lateinit var imageCategoryRightHeard: ImageView

    // Stops the picker from being relaunched on every onResume when the user closes it without
    // picking a shop. Nothing shown resets it to false.
    private var shopPickerStarted = false

    override fun getLayoutResId(): Int = R.layout.fragment_category_2

    override fun initUI() {
        super.initUI()
        titleCategoryAll.setFragmentStatusBar()

        rvCateLeft.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = categoryLeftAdapter
        }

        rvCateRight.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = categoryRightAdapter
        }
        categoryRightAdapter.setHeaderView(createHeaderView())
        categoryRightAdapter.setOnItemClickListener { adapter, view, position ->
            ProductListActivity.categoryOpen(
                requireContext(),
                categoryRightAdapter.data[position].name,
                categoryRightAdapter.data[position].id,
                CustomApplication.shopId
            )
        }
        // Uses the same request code as initData, so onActivityResult handles both launches alike.
        tvHomeShopList.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            // 121: shop selection request code
            startActivityForResult(intent, 121)
        }
        tvSearch.setOnClickListener {
            SearchActivity.homeOpen(requireActivity(), 0)
        }

    }

    override fun initData() {
        super.initData()
        // A missing value or malformed JSON both end as null, which sends the user to the picker.
        val shopInfo = SPUtil.getInstance().getString(AccountManager.SHOP_INFO).run {
            try {
                Gson().fromJson(this, ShopInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
        if (shopInfo == null) {
            if (shopPickerStarted) return
            shopPickerStarted = true
            startActivityForResult(
                Intent(activity, ShopListActivity::class.java),
                121
            )
        } else {
            tvHomeShopList.text = shopInfo.shop_name

            // The observer is attached only if the returned LiveData has none yet, so repeated
            // initData calls from onResume don't stack observers on that LiveData.
            viewModel.shopCate(shopInfo.id?.toInt()!!).takeIf { !it.hasObservers() }
                ?.observe(this, Observer<HttpResponse<ShopCategoryResponse>> { response ->
                    handlerResponseStatus(response.status, response.statusTip)
                    if (response.status == HttpResponseStatus.Status.SUCCESS) {
                        val it = response.response
                        if (it!=null) {
                            // An empty category list clears and hides both panes. Otherwise only
                            // the left pane is fed, and the right grid waits for the left
                            // adapter's callback.
                            if(it.data.size == 0){
                                categoryRightAdapter.setNewData(null)
                                categoryLeftAdapter.setNewData(null)
                                rvCateRight.isVisible = false
                                rvCateLeft.isVisible = false
                            }else{
                                rvCateRight.isVisible = true
                                rvCateLeft.isVisible = true
                                categoryLeftAdapter.setNewData(it.data)
                            }

                        }
                    }
                })
        }

    }

    private fun createHeaderView(): View {
        return layoutInflater.inflate(
            R.layout.item_category_header, null
        ).apply {
            // Keeps a reference to the header image view so the left adapter's callback can load
            // category images into it later.
            imageCategoryRightHeard = findViewById(R.id.imageCategoryRightHeard)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without the shop extra, or one that is cancelled, leaves the saved shop
        // unchanged.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            val shopInfoStr = data.getStringExtra(AccountManager.SHOP_INFO)
            if (shopInfoStr!=null){
                SPUtil.getInstance().putString(AccountManager.SHOP_INFO, shopInfoStr)
                initData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data reloads after returning from any screen, not only the
        // picker.
        initData()
    }

    // Scoped to the activity, so the view model outlives this fragment's view, and any fragment of
    // the same activity that asks for it gets the same instance.
    override fun setViewModel(): CategoryViewModel =
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(
            CategoryViewModel::class.java
        )
}
