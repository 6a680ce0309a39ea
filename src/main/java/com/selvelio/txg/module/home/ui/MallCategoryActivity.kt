/*
 * Hosts a mall category screen with a banner, a search entry, a cart button and a two-page pager
 * with matching tabs, where page 1 is the brand list and every other position is the product list.
 * The category id arrives as the catId extra. initData copies it into this activity's own view
 * model and makes the request. The shopListLiveData observer uses only the banner part of a
 * successful response. Each page fragment is built with the same id taken from the intent.
 */
package com.selvelio.txg.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.HomeBannerAdapter
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.module.home.vm.MallCategoryViewModel
import com.selvelio.txg.utils.typeJump

class MallCategoryActivity : ViewModelActivity<MallCategoryViewModel>() {

    private val layoutResId = R.layout.activity_mall_category
    override fun getLayoutResId(): Int = layoutResId

    override fun statusTitleBar(): View? = findViewById(R.id.topViewMallCategory)

    /**
     * These are extra keys for open. ID is read back in createFragment and initData, where a
     * missing value becomes 0.
     */
    companion object {
        private var TITLE = "title"
        var ID = "catId"

        fun open(context: Context, title: String, id: Int) {
            Intent(context, MallCategoryActivity::class.java)
                .putExtra(TITLE, title)
                .putExtra(ID, id)
                .run { context.startActivity(this) }
        }
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvMallCategorySearch).setOnClickListener {
            // This uses the id that initData copied into the view model, widened to Long for the
            // search screen.
            SearchActivity.mallOpen(this, viewModel.cateId.toLong())
        }

        findViewById<ViewPager2>(R.id.vpMallCategory).run {
            // The pager's first child is its internal RecyclerView, and turning off overscroll
            // removes the edge glow. The ?. skips this when that child is not there.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // With two pages and a limit of 1, the page beside the visible one stays built, so
            // both fragments are kept alive.
            offscreenPageLimit = 1
            adapter = object : FragmentStateAdapter(this@MallCategoryActivity) {
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        // Position 1 is the brand page, and 0 or any other position falls to the
                        // product page. Both pages get the catId extra, or 0 if it is absent.
                        1 -> MallCategoryBrandFragment.getInstance(intent.getIntExtra(ID, 0))
                        else -> MallCategoryProductFragment.getInstance(intent.getIntExtra(ID, 0))
                    }
                }

                override fun getItemCount(): Int = 2

            }
        }

        // The banner starts empty. Its data and start() come from the shopListLiveData observer
        // once the request succeeds.
        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerMallCategory).addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(this))
            .setOnBannerListener(object : OnBannerListener<BannerEntity> {
                override fun OnBannerClick(data: BannerEntity?, position: Int) {
                    data?.run {
                        // A null jumpType is passed on as 0.
                        this@MallCategoryActivity.typeJump(this.jumpType ?: 0, this.params, title)
                    }
                }
            })

        // Tab order must match createFragment: position 1 gets the brand tab view and the rest get
        // the product tab view.
        TabLayoutMediator(findViewById(R.id.tabMallCategory), findViewById(R.id.vpMallCategory))
        { tab, position ->
            when (position) {
                1 -> tab.setCustomView(R.layout.item_mall_cate_brand)
                else -> tab.setCustomView(R.layout.item_mall_cate_product)
            }
        }.attach()

        findViewById<ImageView>(com.selvelio.txg.R.id.ivBasket).setOnClickListener {
            startActivity(Intent(this,CartActivity::class.java))
        }
    }

    override fun initViewModel() {
        viewModel.shopListLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.run {
                        // Only the banner list is used here. The shop lists belong to the page
                        // fragments, and the brand fragment holds its own view model instance.
                        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerMallCategory).adapter.setDatas(this.banner)
                        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerMallCategory).adapter.notifyDataSetChanged()
                        findViewById<Banner<BannerEntity, HomeBannerAdapter>>(R.id.bannerMallCategory).start()
                    }
                }
                else -> {}
            }

        }
    }

    override fun initData() {
        // The id is copied before the request, so the view model and the search click both see the
        // intent's id. A missing extra gives 0.
        viewModel.cateId = intent.getIntExtra(ID, 0)
        viewModel.mallCategory(AccountManager.token, 0, true)
    }

    /**
     * This instance is scoped to the activity, so it differs from the one
     * MallCategoryBrandFragment creates for itself.
     */
    override fun setViewModel(): MallCategoryViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(MallCategoryViewModel::class.java)
    }

}
