/*
 * Shows one article from the find module: an image banner, its text and author, a like toggle, an
 * optional recommended product, and a paged comment list. initData reads the article id from the
 * intent and requests the detail, initUI wires the views and listeners, and initViewModel observes
 * the LiveData that comment paging, comment posting, likes and deletions report back on. After a
 * successful like or delete, the counter or row is changed in place rather than fetched again. The
 * title bar fades from transparent to white as the app bar collapses, and the keyboard listener
 * added in initUI is removed in onDestroy.
 */
package com.selvelio.txg.module.find.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.listener.OnBannerListener
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.find.adapter.FindBannerAdapter
import com.selvelio.txg.module.find.adapter.FindCommentAdapter
import com.selvelio.txg.module.find.entity.ArticleCommentEntity
import com.selvelio.txg.module.find.entity.FindArticleDetailEntity
import com.selvelio.txg.module.find.popup.FindCommentInputPopupWindow
import com.selvelio.txg.module.find.vm.FindViewModel
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.module.product.ui.WatcherActivity
import com.selvelio.txg.utils.ImageUtils
import kotlinx.android.synthetic.main.activity_find_article_detail.*
import razerdp.util.KeyboardUtils
import kotlin.math.abs

class FindArticleDetailActivity : ViewModelActivity<FindViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_find_article_detail

    /**
     * Id sent with every request; stays 0 until initData runs, and becomes -1 if the intent
     * carries no extra under KEY_ID.
     */
    private var findArticleId: Int = 0

    /**
     * Scroll distance over which the title bar fades in; stays 0 until the first layout pass, so
     * until then any nonzero offset paints the title solid white.
     */
    private var bannerHeight = 0

    override fun statusTitleBar(): View {
        return titleFindArticle
    }

    /**
     * Each load-more request omits the third argument that the post-comment path passes as true.
     * Delete and like calls pass the row position, which comes back as response.uiIndex so the
     * observers can find the row.
     */
    private val commentAdapter = FindCommentAdapter().apply {
        loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                viewModel.findArticleCommentList(AccountManager.token, findArticleId)
            }
        })
        // Both child actions need a non-blank token; without one only a toast is shown.
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (AccountManager.token.isBlank()) {
                    toast(getString(R.string.please_login))
                    return
                }
                val item = data[position]
                when (view.id) {
                    R.id.tvFindArticleCommentDelete -> {
                        viewModel.deleteComment(AccountManager.token, findArticleId, item.id, position)
                    }
                    // Unlike the article like in initUI, which passes zeros, this passes the
                    // comment id, 1 and the row position.
                    R.id.viewFindCommentLike -> {
                        viewModel.likeFind(AccountManager.token, findArticleId, item.id, 1, position)
                    }
                }
            }
        })
    }

    override fun initUI() {

        // The title height is only known after layout, so the listener runs once and then removes
        // itself.
        titleFindArticle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Example: screen width 1080 and title height 200 give bannerHeight 880.
                bannerHeight = ScreenUtil.getScreenWidth(this@FindArticleDetailActivity) - titleFindArticle.measuredHeight
                //移除监听事件
                titleFindArticle.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        appBarFind.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val distance = abs(verticalOffset)
            // Example: offset -440 with bannerHeight 880 gives distance 440 and alpha 127.5, drawn
            // as 127, so half transparent; past 880 the bar is opaque white.
            if (distance <= bannerHeight) {
                //0 - 255
                val alpha = (distance / bannerHeight.toFloat()) * 255
                titleFindArticle.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
            } else {
                titleFindArticle.setBackgroundColor(Color.WHITE)
            }
        })

        rvFind.layoutManager = LinearLayoutManager(this)
        rvFind.adapter = commentAdapter
        (rvFind.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        //占位图
        commentAdapter.setEmptyView(R.layout.layout_empty_data)

        //评论框
        tvFindArticleComment.setOnClickListener {
            // The popup opens with whatever draft is shown in the comment box; its second callback
            // writes edits back to it.
            inputPopup.content = tvFindArticleComment.text?.toString() ?: ""
            inputPopup.showPopupWindow()
        }
        //监听键盘
        globalLayoutListener = KeyboardUtils.observerKeyboardChange(this, object : KeyboardUtils.OnKeyboardChangeListener {
            override fun onKeyboardChange(inputBoxRect: Rect?, isVisible: Boolean) {
                if (!isVisible && inputPopup.isShowing) {
                    inputPopup.dismiss()
                }
            }
        })
        //点赞
        viewLike.setOnClickListener {
            if (AccountManager.token.isBlank()) {
                toast(getString(R.string.please_login))
                return@setOnClickListener
            }
            // Zeros stand for no comment and no row position, since this likes the article itself.
            viewModel.likeFind(AccountManager.token, findArticleId, 0, 0, 0)
        }
        //商品
        viewFIndGoods.setOnClickListener {
            // Reads the last loaded detail, so a click before it loads, or with no goods, does
            // nothing.
            viewModel.findArticleLiveData.value?.response?.data?.goods?.let {
                ProductDetailActivity.normalProduct(this@FindArticleDetailActivity, it.id, true)
            }
        }

        bannerFind.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(FindBannerAdapter(this))
                .setOnBannerListener(object : OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, position: Int) {
                        // The clicked banner position becomes the viewer's starting index; the URL
                        // list is copied into an ArrayList first.
                        viewModel.findArticleLiveData.value?.response?.data?.images?.let { urls ->
                            if (urls.isNotEmpty()) {
                                val imagePaths = arrayListOf<String>()
                                imagePaths.addAll(urls)
                                WatcherActivity.open(this@FindArticleDetailActivity, imagePaths, position)
                            }
                        }
                    }
                })
    }

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Detaches the keyboard listener from the decor view before the activity is torn down.
     */
    override fun onDestroy() {
        globalLayoutListener?.let {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }

        super.onDestroy()
    }

    override fun initViewModel() {
        // Pages are appended when isLoadMore is set and replace the list otherwise. hasMore picks
        // loadMoreComplete or loadMoreEnd, and a failure marks load-more as failed so the footer
        // can retry.
        viewModel.findCommentLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (response.isLoadMore) {
                            commentAdapter.addData(response.data)
                        } else {
                            commentAdapter.setNewData(response.data)
                        }
                        if (response.hasMore) {
                            commentAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            commentAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    commentAdapter.loadMoreModule?.loadMoreFail()
                }
            }
        })
        // After a successful post the list is requested again with true, and both the comment box
        // and the popup draft are cleared.
        viewModel.commentCommitLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.comment_success))
                viewModel.findArticleCommentList(AccountManager.token, findArticleId, true)
                //重置评论框
                tvFindArticleComment.text = ""
                inputPopup.content = ""
                inputPopup.dismiss()
            }
        })
        // The count is toggled locally from the view's current selection. Example: liked at 5 goes
        // to 4, not liked at 5 goes to 6, and a selected 0 stays 0.
        viewModel.likeLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val isSelected = viewLike.isSelected
                val count = Integer.parseInt(tvArticleLike.text.toString())
                if (isSelected) {
                    tvArticleLike.text = Math.max(count - 1, 0).toString()
                } else {
                    tvArticleLike.text = (count + 1).toString()
                }
                viewLike.isSelected = !isSelected
            }
        })
        // Uses the position echoed back in uiIndex to flip the comment's likeArticle flag and
        // adjust likes (never below 0), then redraws only that row.
        viewModel.likeCommentLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    val isSelected = commentAdapter.data[response.uiIndex].likeArticle
                    if (isSelected) {
                        commentAdapter.data[response.uiIndex].likes = Math.max(commentAdapter.data[response.uiIndex].likes - 1, 0)
                    } else {
                        commentAdapter.data[response.uiIndex].likes++
                    }
                    commentAdapter.data[response.uiIndex].likeArticle = !isSelected
                    commentAdapter.notifyItemChanged(response.uiIndex)
                }
            }
        })
        // Removes the row at the echoed position; the adapter's data list and the RecyclerView are
        // updated together.
        viewModel.deleteCommentLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    commentAdapter.data.removeAt(response.uiIndex)
                    commentAdapter.notifyItemRemoved(response.uiIndex)
                }
            }
        })
    }

    override fun initData() {
        // -1 when the extra is missing; the request below is still made with it.
        findArticleId = intent.getIntExtra(KEY_ID, -1)
        // The let skips observing when the returned LiveData already has observers, so a repeated
        // call does not add a second observer.
        viewModel.findArticleDetail(AccountManager.token, findArticleId)
                .let { if (it.hasObservers()) null else it }?.observe(this, Observer {
                    handlerResponseStatus(it.status, it.statusTip)
                    if (it.status == HttpResponseStatus.Status.SUCCESS) {
                        it.response?.data?.let {
                            setFindArticleData(it)
                        }
                    }
                })
    }

    /**
     * Fills the header from the detail response. The banner is only reloaded and started when
     * there are images, and the goods card is only shown when goods is present.
     */
    private fun setFindArticleData(bean: FindArticleDetailEntity) {
        //轮播图
        if (bean.images.isNotEmpty()) {
            bannerFind.adapter.setDatas(bean.images)
            bannerFind.adapter.notifyDataSetChanged()
            bannerFind.start()
        }
        //标题
        tvFindTitle.text = bean.content
        //创建时间
        tvFindArticleCreateTime.text = bean.createTime
        //点赞
        viewLike.isSelected = bean.likeArticle
        tvArticleLike.text = bean.likes.toString()
        //头像    昵称
        bean.user?.let { user ->
            ImageUtils.loadCircleImage(this, ivFindArticleUser, user.avatar)
            tvFindArticleUserName.text = user.nickname
        }
        //推荐的商品
        bean.goods?.let { goods ->
            viewFIndGoods.visibility = View.VISIBLE
            ImageUtils.loadRoundCornerImage(this, ivFindGoods, goods.image)
            //商品标题
            tvFindGoodsTitle.text = goods.goodsName
            //商品价格
            tvFindGoodsPrice.text = SpanUtil.setMoneySymbol(goods.price, true)
            //市场价
            if (AccountManager.isMember() && goods.shareEarn.length > 0 && goods.shareEarn != "0") {
                tvFindGoodsMarketPrice.setTextColor(ContextCompat.getColor(tvFindGoodsMarketPrice.context, R.color.colorMain))
                // Assigning paint.flags replaces every flag, so the strike-through set below is
                // cleared here.
                tvFindGoodsMarketPrice.paint.flags = Paint.ANTI_ALIAS_FLAG
                tvFindGoodsMarketPrice.text = SpanUtil.setPrefixMoneyStr(money = goods.shareEarn)
            } else {
                tvFindGoodsMarketPrice.setTextColor(ContextCompat.getColor(tvFindGoodsMarketPrice.context, R.color.colorLightText))
                tvFindGoodsMarketPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // Setting the strike flag dropped anti-aliasing, so it is turned back on.
                tvFindGoodsMarketPrice.paint.isAntiAlias = true
                tvFindGoodsMarketPrice.text = SpanUtil.setMoneySymbol(goods.marketPrice)
            }
        }
    }

    /**
     * Built through the activity's own ViewModelProvider, so the instance is kept across
     * configuration changes.
     */
    override fun setViewModel(): FindViewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(FindViewModel::class.java)


    /**
     * Created on first use, after the activity has a context. The first callback posts the text
     * with 0 as the third argument; the second mirrors the popup draft back into the comment box.
     */
    private val inputPopup: FindCommentInputPopupWindow by lazy {
        FindCommentInputPopupWindow(this, { content ->
            viewModel.commentCommit(AccountManager.token, findArticleId, 0, content)
        }, {
            tvFindArticleComment.text = inputPopup.content
        })
    }

    companion object {
        /**
         * Key written by openDetail and read by initData; both must use it for the id to arrive.
         */
        private var KEY_ID = "key"

        /**
         * Only starts the activity with the id extra; the caller's context is used, so a
         * non-activity context would need its own launch flags.
         */
        fun openDetail(context: Context, id: Int) {
            val intent = Intent(context, FindArticleDetailActivity::class.java).putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }
}
