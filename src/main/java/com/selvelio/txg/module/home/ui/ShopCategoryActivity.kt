/*
 * Shows one shop's header (name, goods count, fans count, follow state) above a two-column grid of
 * its categories, and lets the user follow or unfollow the shop. open() passes the shop as a
 * serializable extra and starts this screen for a result. initUI stores the shop in the view
 * model, and initData then reads it to fill the header and to request the categories. The follow
 * observer registered in initViewModel updates the header from each successful response. On finish
 * the shop goes back to the caller under "data" with RESULT_OK.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.R
import com.selvelio.txg.module.home.adapter.ShopCateAdapter
import com.selvelio.txg.module.home.entity.ShopEntity
import com.selvelio.txg.module.home.vm.ShopViewModel
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_shop_category.*

class ShopCategoryActivity : ViewModelActivity<ShopViewModel>() {
  // Set to true after a follow or unfollow request succeeds.
  private var refresh = false
  private val layoutResId = R.layout.activity_shop_category
  // Lazy because the adapter reads viewModel.shop, which is set at the start of initUI; touching it
  // earlier would capture an empty name and id 0.
  private val cateAdapter by lazy {
    ShopCateAdapter(viewModel.shop?.shopName ?: "", viewModel.shop?.id?.toLong() ?: 0)
  }

  override fun getLayoutResId(): Int = layoutResId

  override fun statusTitleBar(): View = titleShopCate

  companion object {
    /**
     * The same key is used to write the extra in open() and to read it in initUI. The result in
     * finish() uses "data" instead.
     */
    private var SHOP: String = "shop"

    // 打开新的门店分类展示
    fun open(activity: Activity, shop: ShopEntity, requestCode: Int) {
      val intent = Intent(activity, ShopCategoryActivity::class.java)
        .putExtra(SHOP, shop)
      // Started for a result, so the caller receives the shop that finish() puts back.
      activity.startActivityForResult(intent, requestCode)
    }
  }

  override fun initViewModel() {
    // 观察结果
    viewModel.followLiveData.observe(this, Observer {
      handlerResponseStatus(it.status, it.statusTip)
      if (it.status == HttpResponseStatus.Status.SUCCESS)
        it.response?.let {
          // The selected state mirrors the server's follow flag. The click handler passes this
          // state to followShop, so the next tap always acts on the latest confirmed state.
          tvShopCollect.isSelected = it.isFollow
          tvShopCollect.text = getString(if (it.isFollow) R.string.followed else R.string.not_follow)
          // After a toggle, the fans count comes from the response's followCount and no longer
          // from the shop's collectCount.
          tvShopFansCount.text = String.format(getString(R.string.fans_count), it.followCount)
          toast(getString(if (it.isFollow) R.string.followed else R.string.followed_cancel))
          refresh = true
        }
    })
  }

  override fun initUI() {
    // 设置Shop信息 (before cateAdapter is first touched below, as the adapter reads it)
    viewModel.shop = intent.getSerializableExtra(SHOP) as ShopEntity
    rvShopCate.layoutManager = GridLayoutManager(this, 2)
    rvShopCate.adapter = cateAdapter
    cateAdapter.setEmptyView(R.layout.layout_empty_data)

    // 关注/取消关注商铺
    tvShopCollect.setOnClickListener {
      // Nothing is sent when no shop is set. Otherwise the current selected state goes along with
      // the shop id.
      viewModel.shop?.let { viewModel.followShop(AccountManager.token, it.id, tvShopCollect.isSelected) }
    }

    // 搜索框功能
    tvShopTopSearch.setOnClickListener {
      viewModel.shop?.let { SearchActivity.shopOpen(this, it.id.toLong()) }
    }

  }

  override fun initData() {
    viewModel.shop?.let {
      tvShopName.text = it.shopName
      tvShopGoodsCount.text = String.format(getString(R.string.sale_count), it.goodsCount)
      tvShopFansCount.text = String.format(getString(R.string.fans_count), it.collectCount)
      // The initial follow state comes from isCollect. The follow observer later replaces it with
      // isFollow.
      tvShopCollect.isSelected = it.isCollect
      tvShopCollect.text = getString(if (it.isCollect) R.string.followed else R.string.not_follow)
      ImageUtils.loadCircleImage(this, ivShopTop, it.shopImg)
    }

    // With no shop, the category request is made for id 0.
    val category = viewModel.shopCate(viewModel.shop?.id ?: 0)
    // 仅在尚未被观察时注册观察者
    category.takeIf { !it.hasObservers() }?.observe(this, Observer {
      handlerResponseStatus(it.status, it.statusTip)
      if (it.status == HttpResponseStatus.Status.SUCCESS) {
        it.response?.let { response ->
          cateAdapter.setNewData(response.data as? MutableList<BaseNode>)
        }
      }
    })
  }

  override fun setViewModel(): ShopViewModel =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ShopViewModel::class.java)

  override fun finish() {
    // The launching intent is reused, so the result also still carries the original "shop" extra.
    intent.putExtra("data", viewModel.shop)
    setResult(Activity.RESULT_OK, intent)
    super.finish()
  }
}
