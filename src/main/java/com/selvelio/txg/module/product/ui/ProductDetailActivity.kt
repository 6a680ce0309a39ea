/*
 * Shows one product's detail page: it reads a product id and shop id from the launching intent,
 * asks ProductViewModel for the product, and renders the response into banner, price, comment,
 * shop, share, spec and group-buy sections. Results arrive through the LiveData observers
 * registered in initViewModel. The product observer adjusts the group-buy time and then calls
 * fillData, and the button handlers later read the same cached productLiveData value instead of
 * keeping their own copy. One scroll listener drives the title bar fade, the section tabs and the
 * back-to-top button. Popups are built lazily on first use, and video playback follows the
 * activity's pause and destroy.
 */
package com.selvelio.txg.module.product.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.product.adapter.BannerUIEntity
import com.selvelio.txg.module.product.adapter.ProblemAdapter
import com.selvelio.txg.module.product.adapter.ProductAdapter
import com.selvelio.txg.module.product.adapter.ProductBannerAdapter
import com.selvelio.txg.module.product.adapter.ProductCommentAdapter
import com.selvelio.txg.module.product.adapter.ProductShopGoodsAdapter
import com.selvelio.txg.module.product.adapter.SharePictureAdapter
import com.selvelio.txg.module.product.entity.ProductResponse
import com.selvelio.txg.module.product.entity.ServiceTagEntity
import com.selvelio.txg.module.product.entity.ShopGoodsEntity
import com.selvelio.txg.module.product.popup.ProductDetailPopupWindow
import com.selvelio.txg.module.product.popup.ProductServiceTagPopup
import com.selvelio.txg.module.product.popup.ProductSharePopupWindow
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.product.vm.ProductViewModel
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.WebViewUtils

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : ViewModelActivity<ProductViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_product_detail

    override fun statusTitleBar(): View {
        return titleProduct
    }

    // Built on first access from an initializer object that is given this activity, so no popup
    // exists until a share is requested. It is internal, so code outside this class can reach the
    // same instance.
    internal val sharePopupWindow: ProductSharePopupWindow by lazy(SharePopupWindowInitializer(this))

    private val productSpecPopupWindow: ProductSpecPopupWindow by lazy(ProductSpecPopupWindowInitializer(this))

    private val servicePopupWindow: ProductServiceTagPopup by lazy {
        ProductServiceTagPopup(this)
    }

    override fun initViewModel() {
        // Runs for every status of the product request. handlerResponseStatus sees each status
        // first, and the page is filled only on SUCCESS with a non-null response.
        viewModel.productLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { resp ->
                    if (resp.data.activeType == 1) {
                        // Remaining group-buy time, never negative
                        resp.data.last_time = resp.data.endTime - System.currentTimeMillis() / 1000
                        // Both values are in seconds. An end time 90 seconds ahead gives 90, and
                        // an end already passed gives a negative value that is clamped to 0, which
                        // fillData treats as finished.
                        if (resp.data.last_time < 0) {
                            resp.data.last_time = 0
                        }
                    }
                    fillData(resp)
                }
            }
        })

        viewModel.addCartLiveData.observe(this, Observer { resp ->
            handlerResponseStatus(resp.status, resp.statusTip)
            if (resp.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.add_cart_success))
            }
        })

        viewModel.collectProductLiveData.observe(this, Observer { resp ->
            handlerResponseStatus(resp.status, resp.statusTip)
            if (resp.status == HttpResponseStatus.Status.SUCCESS) {

                // On success the collected flag is flipped locally instead of reloading the
                // product, so the icon, label and toast all follow the flipped value. If no
                // product is cached yet, nothing changes.
                viewModel.productLiveData.value?.response?.data?.let { data ->
                    data.isCollect = !data.isCollect
                    val drawable = if (data.isCollect) {
                        getDrawable(R.drawable.ic_product_collection_selected)
                    } else {
                        getDrawable(R.drawable.ic_product_collection)
                    }
                    // setCompoundDrawables draws with the drawable's existing bounds, so the
                    // bounds must be set to the intrinsic size first or the icon would not show.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    ivCollectionProduct.setCompoundDrawables(null, drawable, null, null)
                    ivCollectionProduct.text = getString(
                            if (data.isCollect)
                                R.string.collection_success
                            else
                                R.string.collection_product
                    )
                    toast(
                            getString(
                                    if (data.isCollect) {
                                        R.string.collection_success
                                    } else {
                                        R.string.collection_not_success
                                    }
                            )
                    )
                }

            }
        })

        // After an account change, initData re-reads the intent and requests the product again.
        // The member prices and the collected state are then refreshed through the product
        // observer.
        viewModel.accountChangeSubscribe().observe(this, Observer {
            initData()
        })
    }

    internal val bannerAdapter: ProductBannerAdapter = ProductBannerAdapter().apply {
        setOnItemClickListener { _, view, _ ->
            val manager: LinearLayoutManager = (bannerProduct.getChildAt(0) as RecyclerView).layoutManager as LinearLayoutManager
            val findFirstVisibleItemPosition = manager.findLastVisibleItemPosition()
            val linearLayout: LinearLayout? = manager.findViewByPosition(findFirstVisibleItemPosition) as LinearLayout?

            if (linearLayout != null) {
                val viewById = linearLayout.getChildAt(linearLayout.childCount - 1).findViewById<View>(R.id.immersionLayout)
                viewById.visibility = View.VISIBLE
                viewById.tag = "x"
            }
        }
    }
    private val sharePicAdapter: SharePictureAdapter = SharePictureAdapter()
    private val builder = StringBuilder()
    private val tabAdapter = ProductAdapter().also {
        it.setOnItemClickListener { _, _, position ->
            when (position) {
                1 -> {
                    val top = commentView.top - titleProduct.height
                    scrollProduct.smoothScrollTo(0, top)
                }
                2 -> {
                    val top = detailView.top - titleProduct.height
                    scrollProduct.smoothScrollTo(0, top)
                }
                else -> {
                    scrollProduct.smoothScrollTo(0, 0)
                }
            }
        }
    }

    private val topPopupWindow: ProductDetailPopupWindow by lazy(TopPopupWindowInitializer(this))

    private val problemAdapter: ProblemAdapter = ProblemAdapter()

    // Set from the intent in initData, and -1 when the extra is missing. It is sent as goods_id
    // when adding to the cart and is passed to getProduct.
    var productId: Int = 0

    var shopId: Int = 0

    override fun initUI() {
        tabProduct.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabProduct.adapter = tabAdapter

        WebViewUtils.initWebView(webView)

        // A tapped image in the web content opens the viewer with just that one URL at index 0.
        // Null or empty URLs are ignored.
        WebViewUtils.addImageClickListener(webView) {
            if (!it.isNullOrEmpty()) WatcherActivity.open(this, arrayListOf(it), 0)
        }

        scrollProduct.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Fade distance is two thirds of the screen width, for example 720 px on a 1080 px
            // wide screen.
            val maxChangeHeight = ScreenUtil.getScreenWidth(this@ProductDetailActivity) * 2 / 3

            // The back-to-top button appears after one and a half screen heights, for example 2880
            // px on a 1920 px tall screen.
            val canBackTopHeight = ScreenUtil.getScreenHeight(this@ProductDetailActivity) * 1.5

            override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
            ) {
                // The tabs stay hidden within the first 10 px of scroll. INVISIBLE keeps their
                // space in the layout, so content below does not jump when they appear.
                if (scrollY <= 10) {
                    tabProduct.visibility = View.INVISIBLE
                } else {
                    tabProduct.visibility = View.VISIBLE
                }

                // Within the fade distance the title background alpha grows linearly from 0 to
                // 255. With 720 px, scrollY 360 gives (360 / 720 * 255).toInt() = 127. Beyond that
                // distance the title turns opaque white with a dark back arrow, and ivMore
                // switches to its selected state.
                if (scrollY <= maxChangeHeight) {
                    titleProduct.setLeftIcon(R.drawable.ic_back)
                            .setBackgroundColor(
                                    Color.argb(
                                            (scrollY.toFloat() / maxChangeHeight * 255).toInt(),
                                            255,
                                            255,
                                            255
                                    )
                            )
                    ivMore.isSelected = false
                } else {
                    titleProduct.setLeftIcon(R.drawable.ic_arrow_left_black)
                            .setBackgroundColor(Color.WHITE)
                    ivMore.isSelected = true
                }

                // The selected tab uses the same offsets that tab clicks scroll to, so clicking a
                // tab and scrolling by hand agree on the current section.
                if (scrollY < commentView.top - titleProduct.height) {
                    tabAdapter.selectedPosition = 0
                } else if (scrollY < detailView.top - titleProduct.height) {
                    tabAdapter.selectedPosition = 1
                } else {
                    tabAdapter.selectedPosition = 2
                }

                if (scrollY >= canBackTopHeight) {
                    ivProductTop.visibility = View.VISIBLE
                } else {
                    ivProductTop.visibility = View.GONE
                }
            }
        })

        bannerProduct.adapter = bannerAdapter
        bannerProduct.getChildAt(0)?.overScrollMode =
                RecyclerView.OVER_SCROLL_NEVER
        bannerProduct.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The count leaves out the trailing pull page that fillData appends. One video,
                // three images and the pull page make five items, so the first page reads 1/4.
                tvBannerNumber.text =
                        "${position + 1}/${bannerAdapter.itemCount - 1}"

                val adapter: ProductBannerAdapter = bannerProduct.adapter as ProductBannerAdapter
                val itemData = adapter.getItem(position)

                // Video and pull pages clear the counter. The pull page also hides the title bar,
                // and an image page shows it again.
                if (itemData.type == BannerUIEntity.VIDEO) {
                    tvBannerNumber.text = ""
                } else if (itemData.type == BannerUIEntity.PULL) {
                    tvBannerNumber.text = ""
                    titleProduct.visibility = View.GONE
                } else if (itemData.type == BannerUIEntity.IMAGE) {
                    titleProduct.visibility = View.VISIBLE
                }
            }
        })

        tvProductSpecName.setOnClickListener {
            val activeType = viewModel.productLiveData.value?.response?.data?.activeType

            // During a group buy the spec popup opens only while last_time is positive. For any
            // other product it always opens.
            if (activeType == 1) {
                val last_time = viewModel.productLiveData.value?.response?.data?.last_time

                if (last_time != null && last_time > 0) {
                    showSelectSpecDialog()
                }
            } else {
                showSelectSpecDialog()
            }
        }

        btnNotMemberCart.setOnClickListener {
            // The cart request always asks for quantity 1, using the product and shop ids read
            // from the intent.
            val hashMapOf = hashMapOf<String, String>(
                    "goods_id" to productId.toString(),
                    "goods_num" to "1",
                    "shop_id" to shopId.toString()
            )
            viewModel.addCart(hashMapOf)
        }

        btnNotMemberBuyNow.setOnClickListener {
            // Without a token the user is sent to login; otherwise the spec popup is opened.
            if (AccountManager.token.isNullOrEmpty()) {
                LoginActivity.jump2Login(this@ProductDetailActivity)
            } else {
                showSelectSpecDialog()
            }
        }

        btnMemberCart.setOnClickListener {
            // The member cart button runs the same path as the non-member buy-now button.
            btnNotMemberBuyNow.performClick()
        }

        btnMemberShare.setOnClickListener {
            sharePopupWindow.run {
                // Every popup field is set from the cached product before the popup is shown. An
                // empty share_earn becomes "0.0", and nothing opens if no product has loaded.
                viewModel.productLiveData.value?.response?.data?.let {
                    shareEarn = if (it.share_earn.isNullOrEmpty()) "0.0" else it.share_earn
                    goodsId = it.id.toLong()
                    productImage = it.images
                    productName = it.goodsName
                    productPrice = it.price
                    shareUrl = it.shareUrl
                    showPopupWindow()
                }
            }
        }

        ivProductTop.setOnClickListener {
            scrollProduct.smoothScrollTo(0, 0)
        }

        rvSharePicture.hasFixedSize()
        rvSharePicture.layoutManager = GridLayoutManager(this, 5)
        rvSharePicture.adapter = sharePicAdapter

        tvShareDetail.setOnClickListener {
            viewModel.productLiveData.value?.response?.data?.let {
                val shareContent = it.shareContent
                // The share images are handed over as an array, together with the share text.
                val shareImages = it.shareImages.toTypedArray()
                ShareFriendActivity.open(this, shareContent, shareImages)
            }
        }

        btnProductRank.setOnClickListener {
            val catId =
                    viewModel.productLiveData.value?.response?.data?.catId
            // The ranking page opens only once a loaded product supplies catId.
            if (catId != null) {
                ProductRankActivity.open(this, catId)
            }
        }

        tvProductService.setOnClickListener {
            viewModel.productLiveData.value?.response?.data?.service?.let {
                servicePopupWindow.setData(it)
                servicePopupWindow.showPopupWindow()
            }
        }

        ivProductHome.setOnClickListener {
            val shop = viewModel.productLiveData.value?.response?.data?.shop
            // A product without a shop shows the shop_is_owner message instead of opening a shop
            // page.
            if (shop == null) {
                toast(getString(R.string.shop_is_owner))
            } else {
                ShopActivity.open(this, shop.shopName, shop.id)
            }
        }

        ivCustomerService.setOnClickListener { }

        ivCollectionProduct.setOnClickListener {
            // Collecting requires a token. The result comes back through the
            // collectProductLiveData observer, which flips the icon and label.
            if (AccountManager.token.isNullOrEmpty()) {
                LoginActivity.jump2Login(this)
                return@setOnClickListener
            }

            // This sends the token, the intent's shop id and the loaded product's id, along with
            // the fixed "2" argument.
            viewModel.productLiveData.value?.response?.data?.let { viewModel.collectGoods(AccountManager.token, shopId.toLong(), it.id.toLong(), "2") }
        }

        tvCommentMore.setOnClickListener {
            // The comment list reads the product id straight from the intent, defaulting to 0,
            // rather than using the productId field.
            ProductCommentListActivity.open(this, intent.getIntExtra(PRODUCT_ID, 0).toLong())
        }

        shopView.setOnClickListener {
            val shop = viewModel.productLiveData.value?.response?.data?.shop

            if (shop != null) {
                // Only a shop with a positive id opens the shop page; otherwise the tap does
                // nothing.
                if (shop.id > 0) {
                    ShopActivity.open(this, shop.shopName, shop.id)
                }
            }
        }

        ivMore.setOnClickListener { topPopupWindow.showPopupWindow(it) }

        btnQualification.setOnClickListener {
            val licenceImg =
                    viewModel.productLiveData.value?.response?.data?.shop?.licenceImg
            if (licenceImg != null) {
                ProductLicenceActivity.open(this, licenceImg)
            }
        }

        // The radio group switches between the HTML detail and the problem list. Exactly one of
        // the two is visible after each change.
        rgProduct.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbDetail -> {
                    webView.visibility = View.VISIBLE
                    rvProblem.visibility = View.GONE
                }
                R.id.rbProblem -> {
                    webView.visibility = View.GONE
                    rvProblem.visibility = View.VISIBLE
                }
            }
        }

        rvProblem.layoutManager = LinearLayoutManager(this)
        rvProblem.adapter = problemAdapter
    }

    override fun initData() {
        // Runs at start and again after every account change. Both ids default to -1 when the
        // extras are absent.
        productId = intent.getIntExtra(PRODUCT_ID, -1)

        shopId = intent.getIntExtra(SHOP_ID, -1)

        viewModel.getProduct(productId, shopId)
    }

    // Binds one product response to the views. Most sections are shown or hidden depending on
    // whether their data exists. Group-buy products (activeType 1) also swap the price area for a
    // progress bar and disable buying once last_time is 0.
    private fun fillData(resp: ProductResponse) {
        val data = resp.data
        tvProductPrice.text = SpanUtil.setMoneySymbol(data.price, true)

        tvProductEarn.let {
            // A member with a nonempty share_earn other than the string "0" sees it as a money
            // string in the main colour. Every other case draws the text struck through in the
            // light colour. The check compares strings, so "0.00" takes the first branch.
            if (AccountManager.isMember() && !data.share_earn.isNullOrEmpty()) {
                if (data.share_earn != "0") {
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.colorMain))
                    it.paint.flags = Paint.ANTI_ALIAS_FLAG
                    it.text = SpanUtil.setPrefixMoneyStr(money = data.share_earn)
                } else {
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.colorLightText))
                    it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    it.paint.isAntiAlias = true
                }
            } else {
                it.setTextColor(ContextCompat.getColor(it.context, R.color.colorLightText))
                it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                it.paint.isAntiAlias = true
            }
        }

        tvProductSale.text = "销量:${data.saleCount}"
        tvProductName.text = data.goodsName
        tvProductLocation.text = data.location
        tvProductSellTag.visibility = if (TextUtils.equals(data.isHot, "1")) View.VISIBLE else View.GONE
        tvProductNewTag.visibility = if (TextUtils.equals(data.isNew, "1")) View.VISIBLE else View.GONE

        // An empty service list hides its row; a non-empty one is summarised by getServiceText.
        if (data.service.isEmpty()) {
            btnService.visibility = View.GONE
        }

        if (data.service.isNotEmpty()) {
            tvProductService.text = getServiceText(data.service)
        }

        if (data.rank <= 0) {
            btnProductRank.visibility = View.GONE
        }

        if (data.rank > 0) {
            tvProductRank.text = "示例商城销售排行榜NO." + data.rank
        }

        if (data.specPrice.isNullOrEmpty()) {
            btnSpec.visibility = View.GONE
        }

        if (!data.specPrice.isNullOrEmpty()) {
            // The first spec entry's keyName is shown as the current spec.
            tvProductSpecName.text = data.specPrice[0].keyName
        }

        viewBrand.let {
            val brand = data.brand
            it.visibility = if (brand != null) View.VISIBLE else View.GONE

            if (brand != null) {
                ImageUtils.loadCircleImage(this, ivProductBrand, brand.image ?: "")
                tvProductBrandName.text = brand.name
            }
        }

        // Banner order is the video first (paired with data.image), then each image in turn. The
        // pull page is added only when at least one media page exists. An empty list leaves the
        // pager with no pages.
        val bannerList = mutableListOf<BannerUIEntity>()
        if (!data.video.isNullOrEmpty()) {
            bannerList.add(BannerUIEntity(BannerUIEntity.VIDEO, data.video, data.image))
        }

        data.images.forEach {
            bannerList.add(BannerUIEntity(BannerUIEntity.IMAGE, null, it))
        }

        if (bannerList.isNotEmpty()) {
            // Trailing "pull" page after the media pages
            bannerList.add(BannerUIEntity(BannerUIEntity.PULL, null, null))
            // The offscreen limit equals the page count, so the pager keeps every page alive
            // instead of recreating neighbours while swiping.
            bannerProduct.offscreenPageLimit = bannerList.size
        }

        bannerAdapter.setNewData(bannerList)

        // Only the single comment object is shown, wrapped in a one-item list, and its views turn
        // visible only when it exists.
        data.comment?.let {
            commentTitle.visibility = View.VISIBLE
            rvComment.visibility = View.VISIBLE
            rvComment.layoutManager = LinearLayoutManager(this)
            rvComment.adapter = ProductCommentAdapter().also {
                it.setNewData(mutableListOf(data.comment))
            }
        }

        data.shop?.let {
            shopView.visibility = View.VISIBLE
            rvShopGoods.visibility = View.VISIBLE
            tvShopName.text = it.shopName
            ImageUtils.loadCircleImage(this, ivShop, it.shopImg)
            rvShopGoods.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // shopGoods is changed in place. The entry built below, with itemType 1 and the shop's
            // name and id, is appended before the list is handed to the adapter.
            rvShopGoods.adapter = ProductShopGoodsAdapter().also { adapter ->
                adapter.setNewData(it.shopGoods.also {
                    // Extra item leading to the shop itself
                    it.add(ShopGoodsEntity(0).also {
                        it.shopName = data.shop.shopName
                        it.shopId = data.shop.id.toLong()
                        it.itemType = 1
                    })
                })
            }
        }

        // The qualification button shows only for a shop whose licenceImg is non-empty, matching
        // the check its click handler makes.
        btnQualification.visibility = if (data.shop != null && !data
                        .shop
                        .licenceImg
                        .isNullOrEmpty()
        ) View.VISIBLE else View.GONE

        WebViewUtils.loadFullScreenHtml(webView, data.goodsContent)

        // The initial collected icon and label come from the response. The collect observer later
        // flips them without a reload.
        ivCollectionProduct.setCompoundDrawables(
                null,
                getDrawable(
                        if (data.isCollect)
                            R.drawable.ic_product_collection_selected
                        else
                            R.drawable.ic_product_collection
                )
                        ?.apply {
                            setBounds(
                                    0,
                                    0,
                                    intrinsicWidth,
                                    intrinsicHeight
                            )
                        },
                null,
                null
        )
        ivCollectionProduct.text =
                if (data.isCollect) getString(R.string.collection_success) else getString(R.string.collection_product)

        val isMember = AccountManager.isMember()

        // Members see the member action bar, where both the save and the earn text show
        // share_earn, or 0.0 when it is empty.
        if (isMember) {
            viewNotMember.visibility = View.GONE
            viewMember.visibility = View.VISIBLE
            tvProductSave.text = "省￥${if (data.share_earn.isNullOrEmpty()) "0.0" else data.share_earn}"
            tvMemberEarn.text = "赚￥${if (!data.share_earn.isNullOrEmpty()) data.share_earn else "0.0"}"
        } else {
            viewNotMember.visibility = View.VISIBLE
            viewMember.visibility = View.GONE
        }

        // The share block shows if either the content or the images exist. Each part inside it
        // then turns visible only for its own data.
        if (!(data.shareContent.isNullOrEmpty() && data.shareImages.isNullOrEmpty())) {
            viewShare.visibility = View.VISIBLE
            if (!data.shareContent.isNullOrEmpty()) {
                tvShareContent.visibility = View.VISIBLE
                tvShareContent.text = data.shareContent
            }

            if (data.shareImages.isNotEmpty()) {
                rvSharePicture.visibility = View.VISIBLE
                sharePicAdapter.setNewData(data.shareImages.toMutableList())
            }
        }

        problemAdapter.setNewData(data.problem)

        if (data.activeType == 1) {
            frame_group_bar.visibility = View.VISIBLE
            frame_price.visibility = View.GONE
            text_price.text = SpanUtil.setMoneySymbol(data.price, true)
            text_count.visibility = View.GONE
            text_earn.visibility = View.GONE
            frame_progress.visibility = View.VISIBLE

            // Sold share in percent
            val total = data.saleCount + data.storeCount
            // Integer percent of items sold out of sold plus stock. For example, 30 sold and 90 in
            // stock give 3000 / 120 = 25, and a zero total shows 0%.
            val i = if (total > 0) data.saleCount * 100 / total else 0

            text_percent.text = "$i%"
            progress_bar.progress = i

            text_earn_promotion.visibility = View.VISIBLE
            // Uses the same member and "0" rule as tvProductEarn. When share_earn is not shown,
            // the text becomes the market price, struck through.
            text_earn_promotion.let {
                if (AccountManager.isMember() && !data.share_earn.isNullOrEmpty()) {
                    if (data.share_earn != "0") {
                        it.paint.isAntiAlias = true
                        it.paint.flags = Paint.ANTI_ALIAS_FLAG
                        it.text = SpanUtil.setPrefixMoneyStr(money = data.share_earn)
                    } else {
                        it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        it.paint.isAntiAlias = true
                        it.text = "￥${data.marketPrice}"
                    }
                } else {
                    it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    it.paint.isAntiAlias = true
                    it.text = "￥${data.marketPrice}"
                }
            }

            // last_time was clamped to 0 by the product observer, so a finished group buy lands
            // here. It shows the sold-out mark and disables the cart, buy-now and share buttons
            // and the member save and earn labels.
            if (data.last_time <= 0) {
                tvProductSoldOut.visibility = View.VISIBLE

                btnNotMemberCart.isEnabled = false
                btnNotMemberBuyNow.isEnabled = false
                btnMemberShare.isEnabled = false
                btnMemberCart.isEnabled = false
                tvProductSaveStr.isEnabled = false
                tvProductSave.isEnabled = false
                tvMemberEarnStr.isEnabled = false
                tvMemberEarn.isEnabled = false
            }
        }
    }

    // Joins service titles until the text reaches 20 characters
    private fun getServiceText(service: List<ServiceTagEntity>): String {
        // builder is a shared field, so it is cleared first to make each call start empty. The
        // length is checked before appending, so the text can pass 20. Three 8-character titles
        // give 9, then 18, then 27 characters, each followed by an ideographic space.
        builder.setLength(0)

        for (entity in service) {
            if (builder.length >= 20) {
                break
            }
            builder.append(entity.title).append("\u3000")
        }

        return builder.toString()
    }

    private fun showSelectSpecDialog() {
        // setMode(true) is set before every show, whichever button opened the popup.
        productSpecPopupWindow.setMode(true)
        productSpecPopupWindow.showPopupWindow()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused with the activity so video does not keep running in the background.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players are released once the page is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    override fun setViewModel(): ProductViewModel {
        // The provider is scoped to this activity and uses the application-backed factory, so the
        // same ProductViewModel instance is returned across configuration changes.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
                .get(ProductViewModel::class.java)
    }

    companion object {
        private const val PRODUCT_ID: String = "productId"

        private const val SHOP_ID: String = "SHOP_ID"

        fun normalProduct(
                context: Context,
                productId: Int,
                singleTop: Boolean = true,
                shopId: Int = 0
        ) {
            // With the default singleTop, CLEAR_TOP plus SINGLE_TOP removes the activities above
            // an existing instance of this page and reuses that instance. Passing false always
            // stacks a new page. shopId defaults to 0.
            val intent = Intent(context, ProductDetailActivity::class.java).putExtra(PRODUCT_ID, productId).putExtra(SHOP_ID, shopId)
            if (singleTop) {
                intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }
}
