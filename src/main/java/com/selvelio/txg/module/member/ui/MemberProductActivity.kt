/*
 * Shows a member card product's detail screen and leads the user from spec choice to payment.
 * initData requests the product by the id that start put in the intent, and the
 * memberProductLiveData observer fills in the banner, price, name, HTML description, button label
 * and title. Scrolling fades the title bar's background in over a distance equal to the screen
 * width. Tapping the submit button opens a spec popup whose callback builds a
 * MemberProductUIEntity. It then either opens payment directly or first asks for an invite code,
 * which checkCode verifies before the checkResultLiveData observer opens payment.
 */
package com.selvelio.txg.module.member.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.youth.banner.Banner
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindBannerAdapter
import com.selvelio.txg.module.member.entity.MemberProductUIEntity
import com.selvelio.txg.module.member.popup.MemberInvitePopupWindow
import com.selvelio.txg.module.member.vm.MemberCardViewModel
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.WebViewUtils

/**
 * 会员卡商品详情
 */
class MemberProductActivity : ViewModelActivity<MemberCardViewModel>(){

    companion object {
        /**
         * Intent extra key for the product id; initData reads it back with 0 as the default when
         * it is missing.
         */
        val PRODUCT_ID = "product"

        fun start(context: Context, productId: Long) {
            val intent = Intent(context, MemberProductActivity::class.java)
                .putExtra(PRODUCT_ID, productId)
            context.startActivity(intent)
        }
    }

    private lateinit var banner: Banner<String, FindBannerAdapter>
    /**
     * Scroll distance over which the title bar goes from transparent to opaque; initUI sets it to
     * the screen width.
     */
    private var maxScrollHeight = 0

    /**
     * Built lazily on the first tap, so the callback's own reference to productSpecPopupWindow
     * resolves to this same instance once it runs.
     */
    private val productSpecPopupWindow: ProductSpecPopupWindow by lazy {
        val popupWindow = ProductSpecPopupWindow(this, { specId, goodsNum ->
            productSpecPopupWindow.dismiss()
            // If the detail has not loaded, data is null and the selection is dropped after the
            // popup closes.
            viewModel.memberProductLiveData.value?.response?.data?.let { data ->
                data.goods?.let {
                    val currentSpecEntity =
                        it.specPrice.find { spec -> spec.id == specId }
                    // Falls back to the goods price when no spec matches specId. The total uses
                    // decimal arithmetic: a price of 99.5 and goodsNum 2 give "199.0".
                    val price = currentSpecEntity?.price ?: it.price
                    val multiply = price.toBigDecimal().multiply(goodsNum.toBigDecimal()).toString()
                    val uiEntity = MemberProductUIEntity(
                        it.id, it.goodsName,
                        currentSpecEntity?.specImage ?: it.image ?: "",
                        currentSpecEntity?.keyName ?: getString(R.string.default_spec_value),
                        specId.toLong(), price, goodsNum, multiply
                    )
                    // An isInvite of true goes straight to payment with an empty invite code.
                    if (data.isInvite) {
                        MemberPayActivity.start(this, uiEntity, "")
                    } else {
                        //输入邀请码弹窗
                        MemberInvitePopupWindow(this) { inviteCode ->
                            if (inviteCode.isNotEmpty()) {
                                viewModel.checkCode(inviteCode, uiEntity)
                            } else {
                                MemberPayActivity.start(this, uiEntity, inviteCode)
                            }
                        }.showPopupWindow()
                    }
                }
            }
        }, { _, _ ->
        })
        viewModel.memberProductLiveData.value?.response?.data?.goods
        popupWindow
    }

    override fun statusTitleBar(): View = findViewById(R.id.titleMemberProduct)

    override fun getLayoutResId(): Int = R.layout.activity_member_product

    override fun initData() {
        // Sends the product id from start, or 0 when the extra is absent, to the view model.
        viewModel.memberProductDetail(intent.getLongExtra(PRODUCT_ID, 0))
    }

    override fun initUI() {
        banner = findViewById(R.id.bannerMember)
        // Ties the banner's playback to this activity's lifecycle.
        banner.addBannerLifecycleObserver(this)
            .setAdapter(FindBannerAdapter(this))
        val webView = findViewById<WebView>(R.id.webViewMember)
        WebViewUtils.initWebView(webView)
        // A tapped image in the HTML opens the viewer with only that image at index 0; null or
        // empty URLs are ignored.
        WebViewUtils.addImageClickListener(webView) {
            if (!it.isNullOrEmpty()) {
                WatcherActivity.open(this, arrayListOf(it), 0)
            }
        }

        //名称按圆形约束定位，半径为屏幕宽度的一半
        findViewById<TextView>(R.id.tvMemberName).run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // For example, a screen width of 1080 gives a radius of 540.
            layoutParams.circleRadius = ScreenUtil.getScreenWidth(this@MemberProductActivity) / 2
        }

        maxScrollHeight = ScreenUtil.getScreenWidth(this)
        findViewById<NestedScrollView>(R.id.scrollMember)
            .setOnScrollChangeListener { _: NestedScrollView,
                                         _: Int,
                                         scrollY: Int,
                                         _: Int,
                                         _: Int ->
                if (scrollY <= maxScrollHeight) {
                    // Float division keeps partial fades; for example, maxScrollHeight 1080 and
                    // scrollY 540 give an alpha of 127.
                    val alpha = ((scrollY / (maxScrollHeight.toFloat())) * 255).toInt()
                    findViewById<TitleBar>(R.id.titleMemberProduct)
                        .setBackgroundColor(Color.argb(alpha, 0xEF, 0xD6, 0xB8))
                } else {
                    // Past the threshold, the bar stays fully opaque.
                    findViewById<TitleBar>(R.id.titleMemberProduct)
                        .setBackgroundColor(Color.argb(255, 0xEF, 0xD6, 0xB8))
                }
            }

        //立即购买
        findViewById<TextView>(R.id.tvMemberSubmit).setOnClickListener {
            // Sets the popup's member mode before every show.
            productSpecPopupWindow.setMemberChoose()
            productSpecPopupWindow.showPopupWindow()
        }
    }

    override fun initViewModel() {
        viewModel.checkResultLiveData.observe(this) {
            // Every status goes to handlerResponseStatus; only SUCCESS can lead to payment.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    if (response.uiEntity != null && response.inviteCode != null) {
                        // Payment opens only when the response carries both the entity and the
                        // verified code.
                        MemberPayActivity.start(this, response.uiEntity!!, response.inviteCode!!)
                    }
                }
            }
        }
        viewModel.memberProductLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.run {
                    data?.run {
                        // A missing image list gives the banner an empty list instead of null.
                        banner.setDatas(goods?.images ?: arrayListOf())
                            .start()
                        goods?.run {
                            findViewById<TextView>(R.id.tvMemberPrice).text =
                                SpanUtil.setMoneySymbol(this.price)
                            findViewById<TextView>(R.id.tvMemberName).text = this.goodsName
                            WebViewUtils.loadFullScreenHtml(
                                findViewById(R.id.webViewMember), this.goodsContent
                            )
                            // Members see the invite hint formatted with reward and an invite
                            // title; other users see the buy label and the register title.
                            findViewById<TextView>(R.id.tvMemberSubmit).text =
                                if (isMember) {
                                    String.format(getString(R.string.member_invite_hint), reward)
                                } else {
                                    getString(R.string.member_buy)
                                }
                            findViewById<TitleBar>(R.id.titleMemberProduct).setTitleTextContent(
                                if (isMember){
                                    getString(R.string.member_invite_title)
                                }else{
                                    getString(R.string.member_register)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the AndroidViewModelFactory so MemberCardViewModel gets the application.
     */
    override fun setViewModel(): MemberCardViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(MemberCardViewModel::class.java)

}
