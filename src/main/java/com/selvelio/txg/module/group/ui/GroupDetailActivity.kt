/*
 * Shows a group-buy product page: it loads one product through GroupDetailViewModel, then fills
 * the banner, price, shop, comment, rich-text detail and group-buy sections from the response in
 * fillData. The user picks a spec in a ProductSpecPopupWindow, whose two callbacks send the chosen
 * spec and count to OrderSubmitGroupActivity, either for a group purchase or a solo purchase.
 * Which group to join comes from two fields, shareGroupId (set from a deep link) and group_id (set
 * by the buttons). A java.util.Timer ticks once a second from one shared remain counter and
 * refreshes both the main countdown and every open group's remaining time. The timer, the task and
 * the video player are released in onDestroy.
 */
package com.selvelio.txg.module.group.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.group.vm.GroupDetailViewModel
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.order.ui.group.OrderSubmitGroupActivity
import com.selvelio.txg.module.product.adapter.BannerUIEntity
import com.selvelio.txg.module.product.adapter.ProductAdapter
import com.selvelio.txg.module.product.adapter.ProductBannerAdapter
import com.selvelio.txg.module.product.adapter.ProductCommentAdapter
import com.selvelio.txg.module.product.adapter.ProductShopGoodsAdapter
import com.selvelio.txg.module.product.entity.Group
import com.selvelio.txg.module.product.entity.ProductResponse
import com.selvelio.txg.module.product.entity.ServiceTagEntity
import com.selvelio.txg.module.product.entity.SpecPriceEntity
import com.selvelio.txg.module.product.popup.OnSpecChangeCallback
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.WebViewUtils

import kotlinx.android.synthetic.main.activity_product_detail.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

class GroupDetailActivity : ViewModelActivity<GroupDetailViewModel>() {

    /**
     * Built lazily on first show, so viewModel and the views exist by then. Both callbacks send a
     * logged-out user to login before any order is placed.
     */
    private val productSpecPopupWindow by lazy {
        val window = ProductSpecPopupWindow(this, { specPrice, count ->
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
                return@ProductSpecPopupWindow
            }
            // Group purchase: a shared group id from the deep link, when non-zero, replaces
            // whatever group_id a button set. The call passes 1 where the solo callback passes 0.
            viewModel.productLiveData.value?.response?.data?.let {
                if (shareGroupId != 0) {
                    group_id = shareGroupId
                }
                OrderSubmitGroupActivity.groupBuyNow(this, it.id, specPrice, count, group_id, 1, it.shareId)
            }
        }, { specPrice, count ->
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
                return@ProductSpecPopupWindow
            }
            // Solo purchase: group_id is cleared so the order never carries a group.
            viewModel.productLiveData.value?.response?.data?.let {
                group_id = 0
                OrderSubmitGroupActivity.groupBuyNow(this, it.id, specPrice, count, group_id, 0, it.shareId)
            }
        })
        // Keeps the two bottom buttons' prices in step with the spec picked in the popup. The buy
        // button shows the join label when a shared group is present and the start label
        // otherwise.
        window.setOnSpecChangeCallback(object : OnSpecChangeCallback {
            override fun onSpecChange(selectSpec: SpecPriceEntity) {
                selectSpec?.let {
                    if (shareGroupId == 0) {
                        btnNotMemberBuyNow.text = "我要开团\n￥${it.group_price}"
                    } else {
                        btnNotMemberBuyNow.text = "立即参与\n￥${it.group_price}"
                    }
                    btnNotMemberCart.text = "单独购买\n￥${it.price}"
                }
            }
        })
        viewModel.productLiveData.value?.response?.data?.let {
        }
        window
    }
    /**
     * Group picked from the "other groups" list; 0 means none. It is reset by the bottom buttons
     * and read when the group order is placed.
     */
    private var group_id = 0

    /**
     * Tab clicks scroll the page so the chosen section sits just below the title bar: 1 goes to
     * comments, 2 to the detail web view, any other position to the top.
     */
    private val tabAdapter = ProductAdapter().apply {
        setOnItemClickListener { _, _, position ->
            when (position) {
                1 -> {
                    scrollProduct.smoothScrollTo(0, commentView.top - titleProduct.height)
                }
                2 -> {
                    scrollProduct.smoothScrollTo(0, detailView.top - titleProduct.height)
                }
                else -> scrollProduct.smoothScrollTo(0, 0)
            }
        }
    }
    private var timer: Timer? = null
    var task: TimerTask? = null
    /**
     * Reused by getServiceText and cleared on each call.
     */
    private val builder = StringBuilder()

    private val bannerAdapter = ProductBannerAdapter()
    /**
     * Kept so refreshOtherView can match each group with the row added for it at the same index.
     */
    private var otherGroup: List<Group>? = null

    companion object {
        private const val PRODUCT_ID = "productId"

        /**
         * Opens this page for a product id passed as an extra; deep links take the other branch in
         * initData.
         */
        fun normalProduct(context: Context, id: String) {
            context.startActivity(Intent(context, GroupDetailActivity::class.java)
                .putExtra(PRODUCT_ID, id));
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_product_detail

    override fun statusTitleBar(): View = titleProduct

    /**
     * Switches the shared product-detail layout into group-buy mode by showing the group bar, rule
     * and other-groups frames and hiding the plain price frame.
     */
    override fun initUI() {
        frame_group_bar.visibility = View.VISIBLE
        frame_group_rule.visibility = View.VISIBLE
        frame_other_group.visibility = View.VISIBLE
        frame_price.visibility = View.GONE
        tabProduct.apply {
            layoutManager = LinearLayoutManager(this@GroupDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
        }
        scrollProduct.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // The title bar fades in over two thirds of the screen width. For example, with a 1080
            // px width maxChangeHeight is 720, and scrollY 360 gives alpha (360/720)*255 = 127.
            private val maxChangeHeight = (ScreenUtil.getScreenWidth(this@GroupDetailActivity) * 2) / 3
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY <= maxChangeHeight) {
                    titleProduct.setBackgroundColor(Color.argb(((scrollY / maxChangeHeight.toFloat()) * 0xFF).toInt(), 0xFF, 0xFF, 0xFF))
                } else {
                    titleProduct.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF))
                }

                when {
                    scrollY < commentView.top - titleProduct.height -> {
                        tabAdapter.selectedPosition = 0
                    }
                    scrollY < detailView.top - titleProduct.height -> {
                        tabAdapter.selectedPosition = 1
                    }
                    else -> {
                        tabAdapter.selectedPosition = 2
                    }
                }
            }
        })
        bannerProduct.apply {
            // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
            // hides the edge glow.
            getChildAt(0)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            adapter = bannerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The trailing PULL page works as a "swipe for details" page: reaching it
                    // scrolls to the detail view, then the pager snaps back to the last real page
                    // after 300 ms.
                    if (position == bannerAdapter.data.lastIndex && bannerAdapter.data.last().type == BannerUIEntity.PULL) {
                        scrollProduct.smoothScrollTo(0, detailView.top - titleProduct.height)
                        bannerProduct.postDelayed({ bannerProduct.currentItem = bannerAdapter.data.lastIndex - 1 }, 300)
                    }
                    // The video, when present, is always page 0. Leaving it pauses playback and
                    // clears userStop. Coming back resumes playback only when userStop is false.
                    if (bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position == 0) {
                        if (!bannerAdapter.data[0].userStop)
                            GSYVideoManager.onResume()
                    } else if (bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position > 0) {
                        if (GSYVideoManager.instance().isPlaying) {
                            bannerAdapter.data[0].userStop = false
                            GSYVideoManager.onPause()
                        }
                    }
                }
            })
        }

        frame_group_rule.setOnClickListener {
            viewModel.productLiveData.value?.response?.data?.let {
                it.rule_detail?.let { ruleDetail ->
                    GroupRuleActivity.start(this, ruleDetail)
                }
            }
        }

        // Opens the spec popup in its default mode, with groupType 0, only to choose a spec.
        tvProductSpecName.setOnClickListener {
            showSelectSpecDialog(false)
        }

        // Solo purchase: group_id is cleared and the popup opens with groupType 2.
        btnNotMemberCart.setOnClickListener {
            if (TextUtils.isEmpty(AccountManager.token)) {
                LoginActivity.jump2Login(this)
                return@setOnClickListener
            }
            group_id = 0
            showSelectSpecDialog(false, 2)
        }
        // Group purchase: group_id is cleared, so the order starts a new group unless the deep
        // link supplied shareGroupId.
        btnNotMemberBuyNow.setOnClickListener {
            if (TextUtils.isEmpty(AccountManager.token)) {
                LoginActivity.jump2Login(this)
                return@setOnClickListener
            }

            group_id = 0
            showSelectSpecDialog(false, 1)
        }

        // A null shop shows the shop_is_owner message instead of opening a shop page.
        ivProductHome.setOnClickListener {
            val shopEntity = viewModel.productLiveData.value?.response?.data?.shop
            if (shopEntity == null) {
                toast(getString(R.string.shop_is_owner))
                return@setOnClickListener
            } else {
                ShopActivity.open(this, shopEntity.shopName, shopEntity.id)
            }
        }
        ivCustomerService.setOnClickListener {
        }
        ivCollectionProduct.setOnClickListener {
            if (AccountManager.token.isEmpty()) {
                LoginActivity.jump2Login(this)
                return@setOnClickListener
            }
            // The result arrives through collectProductLiveData, which flips the icon and label.
            viewModel.productLiveData.value?.response?.data?.let {
                viewModel.collectGoods(AccountManager.token, it.id.toLong())
            }
        }

        WebViewUtils.initWebView(webView)
        // A tapped image in the detail HTML opens in the image viewer as a one-item list; an empty
        // or null URL is ignored.
        WebViewUtils.addImageClickListener(webView) {
            if (it.isNullOrEmpty()) return@addImageClickListener
            WatcherActivity.open(this, arrayListOf(it), 0)
        }

        viewNotMember.visibility = View.VISIBLE
    }

    override fun initData() {

        // Deep-link launches read share_id, goods_id and group_id from the URI query; other
        // launches read the product id extra.
        if (intent.data != null) {

            intent.data?.run {
                val share_id = getQueryParameter("share_id")
                val product_id = getQueryParameter("goods_id")
                // This local group_id shadows the field, so only shareGroupId is set here and the
                // field keeps its value.
                val group_id = getQueryParameter("group_id")
                if (!TextUtils.isEmpty(group_id))
                    shareGroupId = group_id?.toInt() ?: 0

                // A missing goods_id is passed as an empty string and a missing share_id as 0.
                viewModel.getProduct(product_id ?: "", share_id?.toInt() ?: 0)
            }

        } else {
            val product_id = intent.getStringExtra(PRODUCT_ID)
            if (product_id.isNullOrEmpty()) {
                toast(getString(R.string.product_id_error))
            } else {
                viewModel.getProduct(product_id)
            }
        }

    }

    override fun initViewModel() {
        viewModel.productLiveData.observe(this, Observer {
            // Every status is passed to handlerResponseStatus, but only a successful response with
            // a body reaches fillData.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> it.response?.let {
                    fillData(it)
                }
                else -> {
                }
            }
        })
        viewModel.collectProductLiveData.observe(this,
            Observer {
                handlerResponseStatus(it.status, it.statusTip)
                when (it.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        // The collect request toggles the state, so on success the cached
                        // isCollect is flipped locally instead of reloading the product.
                        viewModel.productLiveData.value
                            ?.response?.data?.let { data ->
                                data.isCollect = !data.isCollect
                                // The drawable's bounds must be set before setCompoundDrawables,
                                // which unlike the intrinsic-bounds variant uses the bounds as
                                // given.
                                getDrawable(if (data.isCollect)
                                    R.drawable.ic_product_collection_selected
                                else
                                    R.drawable.ic_product_collection)?.apply {
                                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                                }.let { drawable ->
                                    ivCollectionProduct.setCompoundDrawables(null, drawable, null, null)
                                }
                                ivCollectionProduct.text = getString(if (data.isCollect)
                                    R.string.collection_success else R.string.collection_product)
                                toast(getString(if (!data.isCollect) R.string.collection_not_success
                                else R.string.collection_success))
                            }
                    }
                    else -> {
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Pauses the banner video whenever the page leaves the foreground.
        GSYVideoManager.onPause()
    }

    private fun fillData(resp: ProductResponse) {
        val data = resp.data

        tvProductPrice.text = "￥${data.price}"
        tvProductEarn.text = "￥${data.marketPrice}"
        tvProductSale.text = "销量:${data.saleCount}"
        tvProductName.text = data.goodsName
        tvProductLocation.text = data.location
        // Each tag is shown only when its flag is exactly the string "1".
        tvProductSellTag.visibility = if (TextUtils.equals(data.isHot, "1")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvProductNewTag.visibility = if (TextUtils.equals(data.isNew, "1")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The service, rank and spec rows are only hidden here and never shown again if a later
        // response has data.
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
            tvProductRank.text = "天兴购销售排行榜NO.${data.rank}"
        }
        if (data.specPrice.isEmpty()) {
            btnSpec.visibility = View.GONE
        }
        if (data.specPrice.isNotEmpty()) {
            tvProductSpecName.text = data.specPrice[0].keyName
        }
        if (data.comment != null) {
            rvComment.layoutManager = LinearLayoutManager(this)
            rvComment.adapter = ProductCommentAdapter()
                .apply { setNewData(mutableListOf(data.comment)) }
        } else {
            commentTitle.visibility = View.GONE
        }

        val uiDatas = ArrayList<BannerUIEntity>()
        // The video page is placed first and uses the first image as its cover. This index is read
        // unguarded, so the image list must be non-empty whenever a video is set.
        if (data.video.isNotEmpty())
            uiDatas.add(BannerUIEntity(BannerUIEntity.VIDEO, data.video, data.images[0]))
        data.images.forEach {
            uiDatas.add(BannerUIEntity(BannerUIEntity.IMAGE, null, it))
        }
        // The PULL page is added only when there is at least one real page. The offscreen limit
        // then covers every page, so all of them stay created.
        if (uiDatas.isNotEmpty()) {
            uiDatas.add(BannerUIEntity(BannerUIEntity.PULL, null, null))
            bannerProduct.offscreenPageLimit = uiDatas.size
        }
        bannerAdapter.setNewData(uiDatas)

        if (data.shop != null) {
            shopView.visibility = View.VISIBLE
            tvShopName.text = data.shop.shopName
            ImageUtils.loadCircleImage(this, ivShop, data.shop.shopImg)
            rvShopGoods.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val shopGoodsAdapter = ProductShopGoodsAdapter().apply { setNewData(data.shop.shopGoods) }
            rvShopGoods.adapter = shopGoodsAdapter
        } else {
            shopView.visibility = View.GONE
        }
        // Loads the HTML product description into the web view.
        WebViewUtils.loadFullScreenHtml(webView, data.goodsContent)

        text_count.text = data.people.toString() + "人\n拼团"
        text_price.text = "￥" + data.group_price
        // Members with a non-empty, non-zero share_earn see their earnings. Everyone else sees the
        // market price struck through. Assigning flags replaces all paint flags, which is why the
        // first branch also clears any strikethrough left from before.
        if (AccountManager.isMember() && data.share_earn.isNotEmpty() && data.share_earn != "0") {
            text_earn.paint.flags = Paint.ANTI_ALIAS_FLAG
            text_earn.text = "赚" + data.share_earn
        } else {
            text_earn.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            text_earn.paint.isAntiAlias = true
            text_earn.text = "￥" + data.marketPrice
        }
        // last_time is taken as a countdown in seconds.
        countDown(data.last_time)

        text_rule.text = data.rule_brief

        // The other-groups list is built only when no shared group was given. Each join button
        // there sets group_id, which the popup then keeps because shareGroupId is 0.
        if (shareGroupId == 0) {
            frame_other_group.removeAllViews()
            otherGroup = data.other_group
            data.other_group.forEach {
                frame_other_group.addView(getOtherView(it))
            }
            btnNotMemberBuyNow.text = "我要开团" + "\n￥${data.group_price}"
        } else {
            btnNotMemberBuyNow.text = "立即参与" + "\n￥${data.group_price}"
        }
        btnNotMemberCart.text = "单独购买" + "\n￥${data.price}"

        getDrawable(if (data.isCollect)
            R.drawable.ic_product_collection_selected
        else
            R.drawable.ic_product_collection)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }.let { drawable ->
            ivCollectionProduct.setCompoundDrawables(null, drawable, null, null)
        }
        ivCollectionProduct.text = getString(if (data.isCollect)
            R.string.collection_success else R.string.collection_product)
    }

    /**
     * Inflates one row for an open group, with its avatar and how many people it still needs. Its
     * join button records the group's id and opens the popup with groupType 1.
     */
    private fun getOtherView(item: Group): View {
        val layout = layoutInflater.inflate(R.layout.item_other_group, null)
        ImageUtils.loadCircleImage(this, layout.findViewById<View>(R.id.image_avatar) as ImageView, item.avatar)
        layout.findViewById<TextView>(R.id.text_group_remain).text = "还差" + item.diff + "人成团"
        val textcreate = layout.findViewById<TextView>(R.id.text_create)
        textcreate.setOnClickListener {
            group_id = item.id.toInt()
            showSelectSpecDialog(false, 1)
        }
        return layout
    }

    /**
     * past is the number of seconds since the countdown started, passed from the timer thread.
     * Each group's remaining time is last_time minus past, in milliseconds and clamped at zero,
     * and is written into the row at the same index.
     */
    fun refreshOtherView(past: Long) {
        if (otherGroup != null) {

            var i = 0

            // Returns early when no rows exist, so the child lookups below never run on an empty
            // frame.
            if (frame_other_group.getChildCount() == 0) return

            var format = SimpleDateFormat("HH:mm:ss")
            otherGroup!!.forEach {
                var remain = 0L
                if (it.last_time < past) {
                    remain = 0L
                } else {
                    remain = (it.last_time - past) * 1000
                }
                var remainView = frame_other_group.getChildAt(i).findViewById<TextView>(R.id.text_leave)
                runOnUiThread {
                    // With GMT the formatter shows a duration and not a clock time, but HH wraps
                    // at 24 hours, so whole days are added in front. For example, last_time 100000
                    // and past 10 give 99990000 ms, shown as 1 day followed by 03:46:30.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"))
                    remainView.text = "剩余" + (if (remain > 86400 * 1000) (remain / (86400 * 1000)).toString() + "天" else "") + format.format(remain)
                }

                i++
            }
        }

    }

    /**
     * Seconds left on the main countdown. It is shared by the timer task and countDown.
     */
    var remain = 0L
    /**
     * Group id from a deep link; 0 means the user starts or picks a group here instead of joining
     * a shared one.
     */
    var shareGroupId = 0

    /**
     * Each call schedules a new once-a-second task on the single timer, starting at once, and
     * resets remain to time.
     */
    private fun countDown(time: Long) {
        if (timer == null)
            timer = Timer()
        val timerTask = object : TimerTask() {
            var second = 0L
            var minute = 0L
            var hour = 0L
            override fun run() {
                // The seconds are split into fields. For example, remain = 90061 gives day 1, hour
                // 1, minute 1, second 1, and each of the last three is padded to two digits.
                if (remain > 0) {
                    second = remain % 60
                    minute = remain / 60 % 60
                    hour = remain / 3600 % 24

                    runOnUiThread {
                        text_second.text = if (second >= 10) second.toString() else "0" + second
                        text_minute.text = if (minute >= 10) minute.toString() else "0" + minute
                        text_hour.text = if (hour >= 10) hour.toString() else "0" + hour
                        text_day.text = (remain / 3600 / 24).toString()
                    }
                    refreshOtherView(time - remain)
                } else {
                    // At zero the task cancels itself through the task field, which countDown set
                    // to this task.
                    task?.cancel()
                }
                remain--
            }
        }
        task = timerTask
        remain = time
        timer?.schedule(timerTask, 0, 1000)

    }

    /**
     * Joins the service tag titles, each followed by a space, so the result ends with a trailing
     * space.
     */
    private fun getServiceText(service: List<ServiceTagEntity>): String {
        builder.setLength(0)
        service.forEach {
            builder.append(it.title).append(" ")
        }
        return builder.toString()
    }

    /**
     * isBuy:是否是直接购买
     * groupType:1:拼团  2:单独购买
     */
    private fun showSelectSpecDialog(isBuy: Boolean, groupType : Int = 0) {
        // The mode must be set before the popup is shown, because the popup is reused across
        // opens.
        productSpecPopupWindow.setMode(isBuy, groupType)
        productSpecPopupWindow.showPopupWindow()
    }

    /**
     * Releases all players, then cancels the timer and the task so no further ticks reach the
     * destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }

        if (task != null) {
            task?.cancel()
            task = null
        }

    }

    override fun setViewModel(): GroupDetailViewModel {
        // Uses the application-scoped factory so the view model can be built with the Application.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(GroupDetailViewModel::class.java)
    }
}
