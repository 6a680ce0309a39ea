/*
 * Shows one product's detail screen: a banner pager of video and images, prices, tags, a
 * recommendation grid, a detail section and a bottom bar for collecting, calling support, adding
 * to cart and buying. initData reads the product and shop ids from the launching intent and asks
 * ProductViewModel for the product. The productLiveData2 observer passes the reply to fillData,
 * which picks the normal or promotional layout and may start a countdown. Cart, collection and
 * purchase actions go through the same view model, and the observers in initViewModel turn their
 * replies into toasts and icon changes. The spec popup and the countdown both read the latest
 * productLiveData2 value, so they only act once a product has loaded.
 */
package com.selvelio.txg.module.product.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.TimeUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.CustomApplication
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.adapter.BannerUIEntity
import com.selvelio.txg.module.product.adapter.ProductAdapter
import com.selvelio.txg.module.product.adapter.ProductBannerAdapter
import com.selvelio.txg.module.product.adapter.ProductRecommendAdapter
import com.selvelio.txg.module.product.entity.ProductResponse2
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.product.vm.ProductViewModel
import com.selvelio.txg.utils.ConfigManager
import com.selvelio.txg.utils.GridItemDecoration

import kotlinx.android.synthetic.main.activity_product_detail_2.*

import java.util.Timer
import java.util.TimerTask

/**
 * 商品详情页
 */
class ProductDetailActivity2 : ViewModelActivity<ProductViewModel>() {

    /**
     * Extra keys shared by normalProduct, which writes them, and initData, which reads them back.
     */
    companion object {
        private const val PRODUCT_ID: String = "productId"
        private const val SHOP_ID: String = "SHOP_ID"

        /**
         * Starts this screen for a product. With singleTop true, an existing instance in the task
         * is brought forward and the activities above it are cleared. The recommendation grid
         * passes false, so opening another product from here sets no clear-top flags.
         */
        fun normalProduct(context: Context, productId: Int, singleTop: Boolean = true, shopId: Int = 0) {
            val intent = Intent(context, ProductDetailActivity2::class.java)
                    .putExtra(PRODUCT_ID, productId)
                    .putExtra(SHOP_ID, shopId)
            if (singleTop) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled from the intent in initData, and -1 when the extra is missing; used in cart,
     * collection and order requests.
     */
    var productId = 0
    var shopId: Int = 0
    /**
     * Copied from the loaded product in fillData. 0 means a normal product; any other value shows
     * the promotional layout and is passed to the spec popup as its mode.
     */
    var activeType: Int = 0


    override fun getLayoutResId(): Int = R.layout.activity_product_detail_2

    override fun statusTitleBar(): View? {
        return titleProduct
    }

    override fun initUI() {
        // Horizontal tab strip for jumping between sections; tabAdapter maps each tapped position
        // to a scroll target.
        tabProduct.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabProduct.adapter = tabAdapter

        // Three-column grid of related products taken from resp.data.group, with 8dp spacing both
        // ways.
        with(rvProductRecommend) {
            layoutManager = GridLayoutManager(this@ProductDetailActivity2, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridItemDecoration(ScreenUtil.dip(this@ProductDetailActivity2, 8), ScreenUtil.dip(this@ProductDetailActivity2, 8)))
            adapter = recommendAdapter
            // Tapping a recommended item opens its detail screen with CustomApplication.shopId
            // rather than this screen's shopId.
            recommendAdapter.setOnItemClickListener { _, _, position ->
                normalProduct(this@ProductDetailActivity2, recommendAdapter.data[position].id, false, CustomApplication.shopId)
            }
            recommendAdapter.addChildClickViewIds(R.id.tvProductAdd)
            recommendAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tvProductAdd -> {
                        // The quick-add button adds one unit of the recommended goods under this
                        // screen's shopId; the result only shows through addCartLiveData.
                        viewModel.addCart(hashMapOf("goods_id" to recommendAdapter.data[position].id.toString(),
                                "goods_num" to "1",
                                "shop_id" to shopId.toString()))
                    }
                }
            }
        }

        // The title bar fades in over two thirds of the screen width, and back-to-top appears
        // after 1.5 screen heights. On a 1080x1920 screen the title fades over the first 720px and
        // the button shows from 2880px.
        val maxChangeHeight = (ScreenUtil.getScreenWidth(this) * 2) / 3
        val canBackTopHeight = ScreenUtil.getScreenHeight(this) * 1.5

        scrollProduct.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY <= 10) {
                tabProduct.visibility = View.INVISIBLE
            } else {
                tabProduct.visibility = View.VISIBLE
            }
            if (scrollY <= maxChangeHeight) {
                // Alpha grows linearly with scroll: at scrollY 360 of 720, 360/720*255 gives 127,
                // a half-opaque white bar. Past the limit the bar is solid white and the back icon
                // switches to the dark arrow.
                titleProduct.setLeftIcon(R.drawable.ic_back).setBackgroundColor(Color.argb((scrollY.toFloat() / maxChangeHeight * 255).toInt(), 255, 255, 255))
            } else {
                titleProduct.setLeftIcon(R.drawable.ic_arrow_left_black).setBackgroundColor(Color.WHITE)
            }
            ivProductTop.visibility = if (scrollY < canBackTopHeight) View.GONE else View.VISIBLE
        })

        // Banner pages come from fillData: an optional video first, then the images, then a PULL
        // page last.
        with(bannerProduct) {
            adapter = bannerAdapter
            // The pager's first child is its internal RecyclerView; turning off its overscroll
            // removes the edge glow.
            getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Swiping onto the trailing PULL page works as a gesture. The scroll view
                    // jumps to the detail section, just below the title bar, and after 300 ms the
                    // pager moves back to the last real page, so the PULL page does not stay
                    // showing.
                    if (position == bannerAdapter.data.lastIndex && bannerAdapter.data.last().type == BannerUIEntity.PULL) {
                        scrollProduct.scrollTo(0, detailView.top - titleProduct.height)
                        bannerProduct.postDelayed({
                            bannerProduct.setCurrentItem(bannerAdapter.data.lastIndex - 1)
                        }, 300)
                    }
                    // Only index 0 can hold a video. Returning to it resumes playback unless
                    // userStop is set. Leaving it pauses a playing video and clears userStop, so
                    // playback resumes on return.
                    if (bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position == 0) {
                        if (!bannerAdapter.data[0].userStop)
                            GSYVideoManager.onResume()
                    } else if (bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position > 0) {
                        val currentPlayer = GSYVideoManager.instance()
                        if (currentPlayer.isPlaying) {
                            bannerAdapter.data[0].userStop = false
                            GSYVideoManager.onPause()
                        }
                    }
                }
            })
        }

        ivProductTop.setOnClickListener {
            scrollProduct.smoothScrollTo(0, 0)
        }

        // Collecting needs a login and a loaded product; the reply in collectProductLiveData
        // decides the icon state.
        ivProductCollection.setOnClickListener {
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
                return@setOnClickListener
            }
            if (viewModel.productLiveData2.value?.response?.data == null) return@setOnClickListener
            viewModel.collectGoods(AccountManager.token, shopId.toLong(), productId.toLong(), "2")
        }

        frame_group_spec.setOnClickListener {
            showSelectSpecDialog(false, activeType)
        }

        tvProductService.setOnClickListener {
            // CALL_PHONE must be granted before ACTION_CALL is started. The shop's own number is
            // preferred, with the configured customer number as the fallback; if both are empty
            // only a toast shows.
            RxPermissions(this as FragmentActivity).request(Manifest.permission.CALL_PHONE).subscribe { granted ->
                if (granted) {
                    val tel = if(CustomApplication.shopMobile.isEmpty()) ConfigManager.getCustomerMobile() else CustomApplication.shopMobile
                    if (tel.isEmpty()) {
                        toast("暂无联系电话")
                    } else {
                        AlertDialog.Builder(this)
                                .setTitle("联系客服")
                                .setMessage(tel)
                                .setPositiveButton("确定") { dialog, _ ->
                                    dialog.cancel()
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why the permission is requested first.
                                    val intent = Intent(Intent.ACTION_CALL)
                                    val data = Uri.parse("tel:$tel")
                                    intent.data = data
                                    startActivity(intent)
                                }
                                .setNegativeButton("取消") { dialog, _ ->
                                    dialog.cancel()
                                }
                                .show()
                    }
                } else {
                    toast("请到设置中开启权限")
                }
            }

        }

        // The bottom add-to-cart button skips the spec popup and always adds one unit of this
        // product.
        tvProductAddToCart.setOnClickListener {
            viewModel.addCart(hashMapOf("goods_id" to productId.toString(), "goods_num" to "1", "shop_id" to shopId.toString()))
        }

        // Both buy buttons open the spec popup in buy mode. Only one of them is visible at a time,
        // chosen in fillData by activeType.
        tvProductBuyNow.setOnClickListener {
            showSelectSpecDialog(true, activeType)
        }
        tvProductBuyNowActive.setOnClickListener {
            showSelectSpecDialog(true, activeType)
        }
    }

    /**
     * Tab positions map to sections: 1 scrolls to the recommendations, 2 to the detail, and
     * anything else to the top. Subtracting the title height keeps the section's top edge from
     * ending up under the overlaid title bar.
     */
    private val tabAdapter: ProductAdapter = ProductAdapter().apply {
        this.setOnItemClickListener { _, _, position ->
            when (position) {
                1 -> {
                    val recommendHeight = recommendView.top - titleProduct.height
                    scrollProduct.smoothScrollTo(0, recommendHeight)
                }
                2 -> {
                    val detailHeight = detailView.top - titleProduct.height
                    scrollProduct.smoothScrollTo(0, detailHeight)
                }
                else -> {
                    scrollProduct.smoothScrollTo(0, 0)
                }
            }
        }
    }

    private val bannerAdapter: ProductBannerAdapter = ProductBannerAdapter().apply {
        this.setOnItemClickListener { _, _, position ->
            if (data[position].type == BannerUIEntity.IMAGE) {
                val urls = arrayListOf<String>()
                var currentPosition = 0
                val clickUrl = data[position].imageUrl
                data.forEach {
                    if (it.type == BannerUIEntity.IMAGE) {
                        val url = it.imageUrl ?: ""
                        urls.add(url)
                        if (it.imageUrl == clickUrl) currentPosition = urls.lastIndex
                    }
                }
                WatcherActivity.open(this@ProductDetailActivity2, urls, currentPosition)
            }
        }
    }

    private val recommendAdapter: ProductRecommendAdapter = ProductRecommendAdapter()

    /**
     * The countdown also calls this when it reaches zero. That reloads the product so the screen
     * can switch phase, for example from counting to the start to counting to the end.
     */
    override fun initData() {
        productId = intent.getIntExtra(PRODUCT_ID, -1)
        shopId = intent.getIntExtra(SHOP_ID, -1)
        viewModel.getProduct2(productId, shopId)
    }

    override fun initViewModel() {
        viewModel.productLiveData2.observe(this) {
            // Each observer passes the status to handlerResponseStatus first and only reads the
            // payload on SUCCESS.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.apply { fillData(this) }
            }
        }
        viewModel.collectProductLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.apply {
                    // The server's reply text decides the new state. A message containing "取消"
                    // means the product is now uncollected, and anything else means collected. The
                    // same message is then shown as a toast.
                    msg?.let { message ->
                        val isCollect = !message.contains("取消")
                        val drawable = getDrawable(if (isCollect) R.drawable.ic_product_collection_selected else R.drawable.ic_product_collection)
                        // setCompoundDrawables draws nothing without bounds, so they are set to
                        // the drawable's own size first.
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        ivProductCollection.setCompoundDrawables(null, drawable, null, null)
                        ivProductCollection.text = getString(if (isCollect) R.string.collection_success else R.string.collection_product)
                        toast(message)
                    }
                }

            }
        }

        viewModel.addCartLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.add_cart_success))
            }
        }
    }


    /**
     * Runs on each successful load, including reloads triggered by the countdown, and rebuilds
     * prices, tags, buttons, banners, the collection icon and recommendations from the reply.
     */
    fun fillData(resp: ProductResponse2) {
        activeType = resp.data.activeType
        with(resp.data) {
            // Normal products show the regular price and an optional plus-price row. Promotional
            // ones show the active price with the regular price struck through.
            if (resp.data.activeType == 0) {
                tvProductPrice.text = SpanUtil.setMoneySymbol(resp.data.price, false)
                textBarPrice.text = SpanUtil.setMoneySymbol(resp.data.price, true)
                tvProductEarn.visibility = View.GONE
                if (plusPrice.isNullOrEmpty()) {
                    llProductPush.visibility = View.GONE
                } else {
                    llProductPush.visibility = View.VISIBLE
                    tvProductPushPrice.text = SpanUtil.setMoneySymbol(resp.data.plusPrice, false)
                }
            } else {
                tvProductPrice.text = SpanUtil.setMoneySymbol(resp.data.activePrice, true)
                textBarPrice.text = SpanUtil.setMoneySymbol(resp.data.activePrice, true)
                tvProductEarn.text = SpanUtil.setMoneySymbol(resp.data.price, false)
                // Assigning flags replaces all paint flags with strike-through alone. The bar
                // price below keeps anti-aliasing by combining both flags.
                tvProductEarn.paint.apply {
                    flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
            textBarPriceEarn.text = SpanUtil.setMoneySymbol(resp.data.price, false)
            textBarPriceEarn.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tvProductName.text = resp.data.goodsName
            tvProductSale.text = "销量:${resp.data.salesSum}"
            tvProductSellTag.visibility = if (TextUtils.equals(resp.data.isHot, "1")) View.VISIBLE else View.GONE
            tvProductNewTag.visibility = if (TextUtils.equals(resp.data.isNew, "1")) View.VISIBLE else View.GONE
            resp.data.brand


            // activeType 0 gets the ordinary cart and buy buttons. Promotions hide them and show
            // the price bar with a single buy button.
            if (resp.data.activeType == 0) {
                tvProductAddToCart.visibility = View.VISIBLE
                tvProductBuyNow.visibility = View.VISIBLE
                frame_group_bar.visibility = View.GONE
                tvProductBuyNowActive.visibility = View.GONE
            } else {
                tvProductAddToCart.visibility = View.GONE
                tvProductBuyNow.visibility = View.GONE
                frame_group_bar.visibility = View.VISIBLE
                tvProductBuyNowActive.visibility = View.VISIBLE
                tvProductName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            // When present, the video page uses resp.data.image as its cover. A PULL page is
            // appended only when there is at least one real page, which the banner page callback
            // relies on.
            val banners = arrayListOf<BannerUIEntity>()
            if (resp.data.video.isNotEmpty()) {
                banners.add(BannerUIEntity(BannerUIEntity.VIDEO, resp.data.video, resp.data.image))
            }

            resp.data.images.forEach {
                banners.add(BannerUIEntity(BannerUIEntity.IMAGE, null, it))
            }
            if (banners.isNotEmpty()) {
                banners.add(BannerUIEntity(BannerUIEntity.PULL, null, null))
                // Every page stays alive off screen, so the video page is not rebuilt while
                // swiping.
                bannerProduct.offscreenPageLimit = banners.size
            }
            bannerAdapter.setNewData(banners)

            val drawable = getDrawable(if (resp.data.isCollect) R.drawable.ic_product_collection_selected else R.drawable.ic_product_collection)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            ivProductCollection.setCompoundDrawables(null, drawable, null, null)
            ivProductCollection.text = getString(if (resp.data.isCollect) R.string.collection_success else R.string.collection_product)

            // An empty group hides the whole recommendations section.
            if (resp.data.group.isEmpty()) {
                recommendView.visibility = View.GONE
            } else {
                recommendView.visibility = View.VISIBLE
                recommendAdapter.setNewData(resp.data.group.toMutableList())
            }

            // 活动商品显示倒计时，普通商品显示价格栏
            val now = TimeUtils.getNowMills()
            // Activity type 1 counts down to the start time if it is still in the future,
            // otherwise to the end time. If both have passed, no countdown starts. Type 2 counts
            // down to the end time only while it is still in the future.
            when (resp.data.activeType) {
                1 -> {
                    frame_price.visibility = View.GONE
                    // d1 and d2 are milliseconds from now to the parsed start and end times, and
                    // are negative once those times have passed.
                    val d1 = TimeUtils.string2Millis(resp.data.startTime) - now
                    val d2 = TimeUtils.string2Millis(resp.data.endTime) - now
                    if (d1 > 0) {
                        initTime(d1)
                        textTimeTitle.text = "距开始促销还剩"
                    } else if (d2 > 0) {
                        initTime(d2)
                        textTimeTitle.text = "距结束促销还剩"
                    }
                }
                2 -> {
                    frame_price.visibility = View.GONE
                    val end = TimeUtils.string2Millis(resp.data.endTime) - now
                    if (end > 0) initTime(end)
                    // The title is set even when no countdown starts.
                    textTimeTitle.text = "距预售时间还剩"
                }
                else -> {
                    frame_price.visibility = View.VISIBLE
                }
            }

        }
    }

    override fun setViewModel(): ProductViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ProductViewModel::class.java)
    }

    /**
     * Built on first use and initialized once with whatever product is loaded at that moment;
     * later reloads do not call initData on it again. The first callback handles buying and the
     * second adding to cart, and both send the user to login when there is no token.
     */
    private val productSpecPopupWindow by lazy {
        ProductSpecPopupWindow(this, { id, goodsNumber ->
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
            } else {
                viewModel.productLiveData2.value?.response?.data?.apply {
                    // For type 1 the start time is checked again at tap time, because the popup
                    // can be opened before the promotion begins. The order uses the loaded
                    // product's own id rather than the id the popup passes in.
                    if (activeType == 1) {
                        val d1 = TimeUtils.string2Millis(startTime) - TimeUtils.getNowMills()
                        if (d1 > 0) {
                            toast("促销活动暂未开始") //活动未开始
                        } else {
                            OrderSubmitActivity.buyNow(this@ProductDetailActivity2, this.id, goodsNumber, this@ProductDetailActivity2.shopId)
                        }
                    } else {
                        OrderSubmitActivity.buyNow(this@ProductDetailActivity2, this.id, goodsNumber, this@ProductDetailActivity2.shopId)
                    }
                }
            }
        }
        ) { _, goodsNumber ->
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
            } else {
                // Adds the quantity chosen in the popup for this product.
                viewModel.addCart(hashMapOf("goods_id" to productId.toString(), "goods_num" to goodsNumber.toString(), "shop_id" to shopId.toString()))
            }
        }.apply {
            viewModel.productLiveData2.value?.response?.data?.apply {
                initData(this)
            }
        }
    }

    /**
     * setMode runs before every show because the same popup serves both buying and adding to cart.
     */
    private fun showSelectSpecDialog(isBuy: Boolean, type: Int = 0) {
        productSpecPopupWindow.setMode(isBuy, type)
        productSpecPopupWindow.showPopupWindow()
    }

    /**
     * Countdown parts, decremented once per second by computeTime and shown by the timer in
     * initTime.
     */
    private var timeDay: Long = 0

    private var timeHour: Long = 0

    private var timeMin: Long = 0

    private var timeSec: Long = 0

    /**
     * Kept so that onDestroy and a restarted countdown can cancel the running timer.
     */
    private var countdownTimer: Timer? = null

    override fun onDestroy() {
        // The timer runs on its own thread; cancelling it stops further ticks once the screen is
        // gone.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }

    private fun initTime(differ: Long) {
        // Splits the millisecond difference into units. For 90,061,000 ms this gives 1 day, 1
        // hour, 1 minute and 1 second; any sub-second remainder is dropped.
        timeDay = differ / (24 * 60 * 60 * 1000) //天
        timeHour = differ / (60 * 60 * 1000) - timeDay * 24 //时
        timeMin = differ / (60 * 1000) - timeDay * 24 * 60 - timeHour * 60 //分
        timeSec = differ / 1000 - timeDay * 24 * 60 * 60 - timeHour * 60 * 60 - timeMin * 60 //秒

        // A reload can call this again, so the previous timer is cancelled first and only one
        // countdown runs.
        countdownTimer?.cancel()
        val timer = Timer()
        countdownTimer = timer
        // Ticks start at once and repeat every 1000 ms on the timer thread, then switch to the UI
        // thread before touching views. The first tick decrements before showing, so the display
        // starts one second below the computed difference.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Zero is checked before decrementing. Once the display has reached
                    // 00:00:00:00, the next tick stops the timer and reloads the product.
                    if (timeDay.toInt() == 0 && timeHour.toInt() == 0 && timeMin.toInt() == 0 && timeSec.toInt() == 0) {
                        timer.cancel()
                        initData()
                    } else {
                        computeTime()
                        // Each part is padded to two digits, so 7 shows as "07".
                        textDay.text = if (timeDay >= 10) {
                            timeDay.toString()
                        } else {
                            "0$timeDay"
                        }
                        textHour.text = if (timeHour >= 10) {
                            timeHour.toString()
                        } else {
                            "0$timeHour"
                        }
                        textMinute.text = if (timeMin >= 10) {
                            timeMin.toString()
                        } else {
                            "0$timeMin"
                        }
                        textSecond.text = if (timeSec >= 10) {
                            timeSec.toString()
                        } else {
                            "0$timeSec"
                        }
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Borrows down through the units: starting from 1 day 00:00:00, one call gives 0 days
     * 23:59:59.
     */
    private fun computeTime() {
        timeSec--
        if (timeSec < 0) {
            timeMin--
            timeSec = 59
            if (timeMin < 0) {
                timeMin = 59
                timeHour--
                if (timeHour < 0) {
                    timeHour = 23
                    timeDay--
                }
            }
        }
    }
}
