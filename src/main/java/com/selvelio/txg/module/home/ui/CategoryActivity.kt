/*
 * Shows a two-pane category browser for the current shop. initData asks the view model for the
 * shop's categories and, on success, fills the left list. When the left adapter's callback fires
 * with a category, the right three-column grid gets that category's children and the grid header
 * shows its image. Tapping a grid cell opens the product list for that child. initUI must run
 * before the left callback fires, because it creates the header that sets imageCategoryRightHeard.
 */
package com.selvelio.txg.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.home.adapter.CategoryLeftAdapter
import com.selvelio.txg.module.home.adapter.CategoryRightAdapter
import com.selvelio.txg.module.home.entity.ShopCategoryResponse
import com.selvelio.txg.module.home.vm.CategoryViewModel
import com.selvelio.txg.utils.ImageUtils

class CategoryActivity : ViewModelActivity<CategoryViewModel>() {

    companion object {
        var PARAMS = "params"
        /**
         * The int travels as an extra under PARAMS; 0 is both the default here and the fallback
         * read back in categoryLeftAdapter.
         */
        fun open(context: Context, params: Int = 0) {
            context.startActivity(Intent(context, CategoryActivity::class.java).putExtra(PARAMS, params))
        }
    }

    /**
     * Lazy, so the intent extra is read only on first use. The callback touches the lateinit
     * header image, which throws if createHeaderView has not yet run.
     */
    private val categoryLeftAdapter by lazy {
        CategoryLeftAdapter(
            intent.getIntExtra(
                PARAMS,
                0
            )
        ) { shopCategoryData ->
            categoryRightAdapter.setNewData(shopCategoryData.child)
            // Relative image paths are resolved against the site host
            ImageUtils.loadImage(
                this@CategoryActivity,
                imageCategoryRightHeard,
                if (shopCategoryData.image.startsWith("http")) shopCategoryData.image
                else "https://www.shop.example" + shopCategoryData.image
            )
        }
    }

    val categoryRightAdapter = CategoryRightAdapter()
    /**
     * Assigned only in createHeaderView, which initUI calls while setting up the right adapter.
     */
    private lateinit var imageCategoryRightHeard: ImageView

    override fun setViewModel(): CategoryViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CategoryViewModel::class.java
        )
    }

    override fun getLayoutResId(): Int = R.layout.activity_category
    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleCategoryAll)

    override fun initUI() {
        findViewById<TitleBar>(R.id.titleCategoryAll).setFragmentStatusBar()
        findViewById<RecyclerView>(R.id.rvCateLeft).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = categoryLeftAdapter
        }

        findViewById<RecyclerView>(R.id.rvCateRight).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = categoryRightAdapter
        }

        categoryRightAdapter.apply {
            setHeaderView(createHeaderView())
            // Opens the product list with the tapped item's name and id from the adapter's current
            // data, plus the global shop id.
            setOnItemClickListener { adapter, view, position ->
                ProductListActivity.categoryOpen(this@CategoryActivity,data[position].name,data[position].id,CustomApplication.shopId)
            }
        }
    }

    override fun initData() {
        val data: MutableLiveData<HttpResponse<ShopCategoryResponse>> =
            viewModel.shopCate(CustomApplication.shopId)
        // If shopCate returns the same LiveData on a repeated initData call, this keeps a second
        // observer from being attached.
        if (!data.hasObservers()) {
            data.observe(this, Observer {
                // Status handling runs for every emission, failures included. Only a SUCCESS with
                // a non-null response replaces the left list; otherwise the list is left
                // unchanged.
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.let { response ->
                        categoryLeftAdapter.setNewData(response.data)
                    }
                }
            })
        }
    }

    private fun createHeaderView(): View {
        return layoutInflater.inflate(R.layout.item_category_header, null).apply {
            imageCategoryRightHeard = findViewById(R.id.imageCategoryRightHeard)
        }
    }
}
