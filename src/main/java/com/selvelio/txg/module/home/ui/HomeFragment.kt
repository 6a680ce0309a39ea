/*
 * Builds a shop's home screen as one two-column RecyclerView. Its adapter carries a large header
 * (banners, categories, bulletin, recommend carousel, flash sale, cube tiles, sale tabs) above a
 * node of sale goods and a product list. initData reads the saved ShopInfo and asks the view model
 * for home data. The homeDataLiveData observer stores homeEntity, fills the header through
 * setHomeData, then requests products, which the productListLiveData observer appends. With no
 * saved shop, the shop list opens with request code 121 and onActivityResult saves the pick and
 * reloads. Account, member and logout events only set refresh, which onResume or onHiddenChanged
 * turn into a reload.
 */
package com.selvelio.txg.module.home.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.base.ViewModelFragment
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.group.ui.GroupListActivity
import com.selvelio.txg.module.group.ui.PromotionListActivity
import com.selvelio.txg.module.home.adapter.HomeBannerAdapter
import com.selvelio.txg.module.home.adapter.HomeBannerRecommendAdapter
import com.selvelio.txg.module.home.adapter.HomeCateAdapter2
import com.selvelio.txg.module.home.adapter.HomeFlashSaleAdapter
import com.selvelio.txg.module.home.adapter.HomeRecommendAdapter
import com.selvelio.txg.module.home.adapter.HomeSellGoodAdapter
import com.selvelio.txg.module.home.entity.BannerEntity
import com.selvelio.txg.module.home.entity.Cube
import com.selvelio.txg.module.home.entity.GrassEntity
import com.selvelio.txg.module.home.entity.HomeEntity
import com.selvelio.txg.module.home.entity.HotGoodsHeaderEntity
import com.selvelio.txg.module.home.entity.NavigationEntity
import com.selvelio.txg.module.home.entity.PromotionInfo
import com.selvelio.txg.module.home.entity.RecommendInfo
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.home.entity.ShopInfo
import com.selvelio.txg.module.home.popup.NewCouponPopupWindow
import com.selvelio.txg.module.home.vm.HomeViewModel
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.utils.AnimManager
import com.selvelio.txg.utils.GridItemDecoration
import com.selvelio.txg.utils.ImageUtils
import com.selvelio.txg.utils.typeJump

/**
 * The view model comes from setViewModel and is scoped to the host activity, so every fragment of
 * that activity that asks for HomeViewModel the same way gets this same instance and its LiveData.
 */
class HomeFragment : ViewModelFragment<HomeViewModel>() {

    private val layoutResId: Int = R.layout.fragment_home

    /**
     * Each category click goes through typeJump with the item's jump type, using 0 when jumpType
     * is null, plus its params and name.
     */
    private val cateAdapter = HomeCateAdapter2().apply {
        setOnItemClickListener { adapter, view, position ->
            val entity = adapter.data[position] as NavigationEntity
            view.context.typeJump(entity.jumpType ?: 0, entity.params, entity.name)
        }
    }
    private val recommendAdapter = HomeRecommendAdapter()
    /**
     * Bound to the four-column flash sale grid in createHeaderView and filled from goods.promotion
     * in setHomeData.
     */
    private val flashSaleAdapter = HomeFlashSaleAdapter()
    /**
     * Main list adapter. After setHomeData it holds the sellData node (whose children the tabs
     * swap), then a HotGoodsHeaderEntity, then the product items that the search appends.
     */
    private val sellAndGoodAdapter = HomeSellGoodAdapter().apply {
        //空布局时也显示头部
        headerWithEmptyEnable = true
    }
    /**
     * Last successful home response. It stays null until the first success; the bulletin click and
     * the product list observer read it.
     */
    private var homeEntity: HomeEntity? = null

    //Banner首页
    private lateinit var bannerHome: Banner<BannerEntity, HomeBannerAdapter>

    //推荐轮播
    private lateinit var bannerHomeRecommend: Banner<List<RecommendInfo>, HomeBannerRecommendAdapter>

    //草根轮播
    private lateinit var bannerGrass: Banner<GrassEntity, HomeGrassAdapter>

    //广告
    private lateinit var ivHomeAd: ImageView

    //推荐
    private lateinit var llHomeRecommend: LinearLayout

    //快抢
    private lateinit var clHomeFlashSale: ConstraintLayout

    //公告
    private lateinit var llHomeBulletin: ConstraintLayout
    private lateinit var tvHomeBulletinTitle: TextView

    //CMS公共内容区域
    private lateinit var llHomeCube: LinearLayout
    private lateinit var llCube2: LinearLayout
    private lateinit var imageCube1: ImageView
    private lateinit var imageCube2: ImageView
    private lateinit var imageCube3: ImageView
    private lateinit var imageCube4: ImageView

    //店铺
    private var shop_id: Int = -1

    //优惠券弹框
    private val couponPopupWindow: NewCouponPopupWindow by lazy { NewCouponPopupWindow(requireActivity().application) }

    //当前滑动的最大距离
    private var maxScrollHeight: Float = 0f

    //是否刷新
    private var refresh: Boolean = false

    override fun getLayoutResId(): Int = layoutResId

    override fun initUI() {
        sellAndGoodAdapter.setOnItemChildClickListener { _, _, _ -> }
        // Scroll threshold is 63% of the screen width: on a 1080 px wide screen the top button
        // appears after 680.4 px of scrolling.
        maxScrollHeight = ScreenUtil.getScreenWidth(requireContext()) * 0.63f
        requireView().findViewById<TitleBar>(R.id.titleHome).setFragmentStatusBar()
        requireView().findViewById<RecyclerView>(R.id.rvHome).run {
            layoutManager =
                GridLayoutManager(this.context, 2).apply {
                    // Caches span indexes in the two-column grid so span lookups are not
                    // recomputed for every position.
                    spanSizeLookup.isSpanIndexCacheEnabled = true
                }
            addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(requireContext(), 10),
                    ScreenUtil.dip(requireContext(), 10)
                )
            )
            adapter = sellAndGoodAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // computeVerticalScrollOffset is the list's total scrolled distance, not this
                // step's dy, so the button hides again as soon as the user scrolls back above the
                // threshold.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    //滑过最大距离后显示置顶按钮
                    requireView().findViewById<ImageView>(R.id.ivHomeTop).visibility =
                        if (computeVerticalScrollOffset() > maxScrollHeight) View.VISIBLE else View.GONE
                }
            })
        }

        // Pull-to-refresh reruns initData; the spinner is stopped by finishRefresh in the home
        // data observer.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshHome)
            .setOnRefreshListener { initData() }

        //设置头部
        sellAndGoodAdapter.setHeaderView(createHeaderView())

        //通知适配器监听点击
        sellAndGoodAdapter.addChildClickViewIds(R.id.tvAdd)
        // Only tvAdd is registered as a child click id, so this when handles just that view.
        sellAndGoodAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                when (view.id) {
                    R.id.tvAdd -> {
                        // The cast assumes the tapped row holds a SearchProductEntity, i.e. one of
                        // the appended product items.
                        val item = adapter.data[i] as SearchProductEntity
                        val endView = requireActivity().findViewById<TabLayout>(R.id.bottomTab)
                        // Plays an image fly animation from the tapped button to the host
                        // activity's bottom tab. Both listener callbacks are empty, so the cart
                        // request below is sent at once rather than after the animation.
                        AnimManager.Builder()
                            .with(requireActivity())
                            .animModule(AnimManager.AnimModule.SMALL) //动画效果
                            .startView(view) //起始View
                            .endView(endView) //结束View
                            .listener(object : AnimManager.AnimListener {
                                override fun setAnimBegin(a: AnimManager) {
                                }

                                override fun setAnimEnd(a: AnimManager) {
                                }
                            })
                            .imageUrl(item.image)
                            .build()
                            .startAnim()

                        //发起加购请求
                        val map = hashMapOf(
                            "goods_id" to item.id.toString(),
                            "goods_num" to "1",
                            "shop_id" to shop_id.toString()
                        )
                        // Adds one unit of the product to the current shop's cart; shop_id is sent
                        // as text, so it would be "-1" if no shop had been loaded.
                        viewModel.addCart(map)
                    }
                }
            }
        })

        //搜索
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            SearchActivity.homeOpen(requireActivity(), 0L)
        }

        //店铺列表
        requireView().findViewById<TextView>(R.id.tvHomeShopList).setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            // Request code 121 is what onActivityResult matches when the shop list returns a
            // choice.
            startActivityForResult(intent, 121)
        }

        //置顶
        requireView().findViewById<ImageView>(R.id.ivHomeTop).setOnClickListener {
            // Jumps without animation to position 0, the header.
            requireView().findViewById<RecyclerView>(R.id.rvHome).scrollToPosition(0)
        }

        //查看公告
        llHomeBulletin.setOnClickListener {
            //显示公告
            homeEntity?.notify?.apply {
                // Looks up the notice whose title equals the shown title, which setHomeData sets
                // to the first notice's title. If several match, the last one wins; if none match,
                // the dialog opens with empty title and content.
                var title = ""
                var content = ""
                forEach {
                    if (tvHomeBulletinTitle.text == it.title) {
                        title = it.title
                        content = it.content
                    }
                }
                layDialog(title, content)
            }
        }
    }

    /**
     * Builds a new Dialog on each call from dialog_home_notice. The window background is made
     * transparent so only the layout's own background shows, and the close text dismisses it.
     */
    private fun layDialog(title: String, content: String) {
        val dialogView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_home_notice, null, false)

        val dialog = Dialog(requireContext())
        dialog.setContentView(dialogView)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvNoticeTitle = dialogView.findViewById<TextView>(R.id.tvNoticeTitle)
        val tvNoticeContent = dialogView.findViewById<TextView>(R.id.tvNoticeContent)
        val tvNotifyClose = dialogView.findViewById<TextView>(R.id.tvNotifyClose)
        tvNoticeTitle.text = title
        tvNoticeContent.text = content
        tvNotifyClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun initViewModel() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed while the
        // fragment stays.
        viewModel.homeDataLiveData.observe(viewLifecycleOwner) { response ->
            handlerResponseStatus(response.status, response.statusTip)
            // handlerResponseStatus sees every status, but only a SUCCESS carrying non-null data
            // updates the screen.
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                response.response?.data?.let { entity ->
                    homeEntity = entity
                    setHomeData(entity)

                    // Product search for the loaded shop starts only after setHomeData has reset
                    // the list, so its results land after the sell node and hot goods header.
                    viewModel.searchProduct(
                        AccountManager.token, shop_id, null, "", 0, "weigh", true, null, true
                    )
                }
            }
            // Runs for every emitted status, so a pull-to-refresh also ends on failure.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshHome)
                .finishRefresh()
        }

        //账户变化后标记刷新
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner) {
            // Only flags a reload; the actual initData runs later, in onResume or when the
            // fragment is shown again.
            refresh = true
        }

        //会员状态变化后标记刷新
        viewModel.memberStatusChangeSubscribe().observe(viewLifecycleOwner) {
            refresh = true
        }

        //退出登录后标记刷新
        viewModel.logoutSubscribe().observe(viewLifecycleOwner) {
            refresh = true
        }

        // Observed with the fragment itself as owner, so unlike the home data observer it follows
        // the fragment lifecycle rather than the view's.
        viewModel.productListLiveData.observe(this) { response ->
            when (response.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val newData = response.response?.data
                    newData?.run {
                        // Replaces the goods list held in homeEntity with the new result, then
                        // appends that list to the adapter. addData appends, so this relies on
                        // setHomeData having reset the adapter before each search.
                        homeEntity?.goods?.goods?.clear()
                        homeEntity?.goods?.goods?.addAll(this)

                        homeEntity?.goods?.goods?.run {
                            sellAndGoodAdapter.addData(this)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    response.exception?.printStackTrace()
                    // Failures print the exception and show the status text as a toast; other
                    // statuses are ignored.
                    toast(response.statusTip)
                }
                else -> {}
            }
        }
    }


    /**
     * When a hidden fragment becomes visible, a pending refresh flag triggers one reload and is
     * then cleared.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (refresh) {
                initData()
                refresh = false
            }
        }
    }

    /**
     * A pending refresh reloads first. Then, once a shop is loaded, the saved shop is compared
     * with shop_id. Example: refresh is true, the saved id is 5 and shop_id is 3; initData sets
     * shop_id to 5, the check finds 5 == 5 and returns, so data loads once.
     */
    override fun onResume() {
        super.onResume()
        if (refresh) {
            initData()
            refresh = false
        }

        if (shop_id != -1) {
            var shopEntity: ShopInfo? = null
            val jsonStr = SPUtil.getInstance().getString(AccountManager.SHOP_INFO)
            try {
                // Parse errors are swallowed and leave shopEntity null; a saved value that does
                // not match shop_id, or is unreadable, causes a reload below.
                shopEntity = Gson().fromJson<ShopInfo>(jsonStr, ShopInfo::class.java)
            } catch (e: Exception) {
            }

            if (shopEntity != null) {
                if (shopEntity.id?.toInt() == shop_id) {
                    //说明选择的还是当前的店铺，不需要更新
                    return
                }
            }

            initData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择店铺后保存并刷新
        if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            // The result extra carries the chosen shop as JSON. It is stored under SHOP_INFO
            // before initData, which reads it straight back.
            data.getStringExtra(AccountManager.SHOP_INFO)?.let {
                SPUtil.getInstance().putString(AccountManager.SHOP_INFO, it)
                initData()
            }
        }
    }

    /**
     * Reads the saved shop, which everything else on this screen depends on.
     */
    override fun initData() {
        val jsonStr = SPUtil.getInstance().getString(AccountManager.SHOP_INFO)
        var entity: ShopInfo? = null
        try {
            // Any parse error leaves entity null, which is handled as if no shop was saved.
            entity = Gson().fromJson<ShopInfo>(jsonStr, ShopInfo::class.java)
        } catch (e: Exception) {
        }

        // With no usable saved shop, the shop list opens instead of loading data, and loading
        // resumes in onActivityResult.
        if (entity == null) {
            val intent = Intent(activity, ShopListActivity::class.java)
            startActivityForResult(intent, 121)
        } else {
            // shop_id is set before the home request so the product search and cart calls that
            // follow use this shop.
            shop_id = entity.id?.toInt()!!
            requireView().findViewById<TextView>(R.id.tvHomeShopList).text = entity.shop_name

            val map = hashMapOf<String, String>()
            map["shop_id"] = entity.id!!
            viewModel.getHomeData(map)
        }
    }

    /**
     * Inflates the header with no parent, assigns all the lateinit header fields and wires up
     * every header widget's listeners. It is called once, from initUI.
     */
    private fun createHeaderView(): View {
        val headerView = layoutInflater.inflate(R.layout.item_home_header, null)
        bannerHome = headerView.findViewById(R.id.bannerHome)
        bannerGrass = headerView.findViewById(R.id.bannerGrass)
        ivHomeAd = headerView.findViewById(R.id.ivHomeAd)
        llHomeRecommend = headerView.findViewById(R.id.llHomeRecommend)
        bannerHomeRecommend = headerView.findViewById(R.id.bannerHomeRecommend)
        llHomeBulletin = headerView.findViewById(R.id.llHomeBulletin)
        tvHomeBulletinTitle = headerView.findViewById(R.id.tvHomeBulletinTitle)
        clHomeFlashSale = headerView.findViewById(R.id.clHomeFlashSale)
        llHomeCube = headerView.findViewById(R.id.llHomeCube)
        llCube2 = headerView.findViewById(R.id.llCube2)
        imageCube1 = headerView.findViewById(R.id.imageCube1)
        imageCube2 = headerView.findViewById(R.id.imageCube2)
        imageCube3 = headerView.findViewById(R.id.imageCube3)
        imageCube4 = headerView.findViewById(R.id.imageCube4)

        //分类
        headerView.findViewById<RecyclerView>(R.id.rvHomeCate).run {
            // Categories use a five-column grid.
            layoutManager = GridLayoutManager(requireContext(), 5, RecyclerView.VERTICAL, false)
            adapter = cateAdapter
        }

        //推荐
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as RecommendInfo
            // Opens product detail for the recommended item in the current shop, with false as the
            // third argument.
            ProductDetailActivity2.normalProduct(requireActivity(), item.id.toInt(), false, shop_id)
        }

        //快抢
        headerView.findViewById<RecyclerView>(R.id.rvHomeFlashSale).run {
            // Flash sale items use a four-column grid with 5 dp spacing.
            layoutManager = GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
            addItemDecoration(
                GridItemDecoration(
                    ScreenUtil.dip(requireContext(), 5),
                    ScreenUtil.dip(requireContext(), 5)
                )
            )
            adapter = flashSaleAdapter
        }

        flashSaleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as PromotionInfo
            ProductDetailActivity2.normalProduct(requireActivity(), item.id.toInt(), false, shop_id)
        }

        // Both tabs are added before the listener is attached. TabLayout selects the first added
        // tab on its own, so onTabSelected does not fire for it; the initial content comes from
        // setHomeData.
        headerView.findViewById<TabLayout>(R.id.tabHome).run {
            addTab(
                this.newTab().setCustomView(R.layout.item_home_tab_sell)
            )
            addTab(
                this.newTab().setCustomView(R.layout.item_home_tab_next_sell)
            )

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Toggles the custom view's selected state so its layout can style the active
                    // tab.
                    tab?.customView?.isSelected = true

                    // Reads the home data from the view model, not homeEntity. Position 0 shows
                    // sell, any other position shows nextSell, as the children of the sellData
                    // node.
                    val data = viewModel.homeDataLiveData.value?.response?.data
                    data?.run {
                        sellAndGoodAdapter.nodeReplaceChildData(
                            sellData!! as BaseNode, if (tab?.position == 0) sell else nextSell
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.isSelected = false
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        }

        //精彩推荐查看更多
        headerView.findViewById<View>(R.id.llHomeRecommend).setOnClickListener {
            // Argument 0 opens the recommend list; the flash sale "more" link below passes 1.
            EventCommodityActivity.openRecommend(requireActivity(), 0)
        }
        //快抢查看更多
        headerView.findViewById<View>(R.id.tvHomeFlashSaleMore).setOnClickListener {
            EventCommodityActivity.openRecommend(requireActivity(), 1)
        }

        //团购
        headerView.findViewById<View>(R.id.btnHomeGroup).setOnClickListener {
            GroupListActivity.startActivity(activity)
        }
        //拼团
        headerView.findViewById<View>(R.id.btnHomePromotion).setOnClickListener {
            PromotionListActivity.startActivity(activity)
        }

        // The lifecycle observer ties the banner's autoplay to the fragment lifecycle; clicks
        // route through typeJump, using 0 when jumpType is null.
        bannerHome.setIndicator(CircleIndicator(headerView.context))
            .addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(headerView.context))
            .setOnBannerListener { data, _ ->
                (data as? BannerEntity)?.let {
                    requireContext().typeJump(it.jumpType ?: 0, it.params, it.title)
                }
            }


        bannerHomeRecommend.setIndicator(RectangleIndicator(headerView.context))
            .addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerRecommendAdapter(headerView.context))
            .setOnBannerListener { _, _ -> }

        // Vertical carousel with user swiping disabled, so it only moves by autoplay; clicks still
        // route through typeJump.
        bannerGrass.setOrientation(Banner.VERTICAL).setUserInputEnabled(false)
            .addBannerLifecycleObserver(this)
            .setAdapter(HomeGrassAdapter(headerView.context))
            .setOnBannerListener { data, _ ->
                (data as? GrassEntity)?.let {
                    headerView.context.typeJump(it.jump_type, it.params, it.title)
                }
            }

        return headerView
    }

    /**
     * Fills every header section from one response and resets the main list. Empty sections are
     * hidden, and non-empty ones are made visible again, since an earlier load may have hidden
     * them.
     */
    private fun setHomeData(entity: HomeEntity) {
        bannerHome.setDatas(entity.banner).start()
        cateAdapter.setNewData(entity.navigation)

        val notify = entity.notify
        if (notify.isEmpty()) {
            llHomeBulletin.visibility = View.GONE
        } else {
            llHomeBulletin.visibility = View.VISIBLE
            tvHomeBulletinTitle.text = notify[0].title
        }

        entity.goods?.recommend?.run {
            if (this.isEmpty()) {
                llHomeRecommend.visibility = View.GONE
            } else {
                llHomeRecommend.visibility = View.VISIBLE
                val list = arrayListOf<List<RecommendInfo>>()
                // Recommendations are shown three per page. Up to 3 items form one page. With 7
                // items the loop builds pages 0..3, 3..6 and 6..7 (sizes 3, 3, 1). With 6 items,
                // index 2 starts at 6 and breaks, leaving two pages.
                if (this.size <= 3) {
                    list.add(this)
                    // The carousel is stopped before new pages are set and started again, so it
                    // restarts with the new data.
                    bannerHomeRecommend.stop()
                    bannerHomeRecommend.setDatas(list).start()
                } else {
                    //每3条为一页
                    for (index in 0..this.size / 3) {
                        val s = index * 3
                        val e = (index + 1) * 3
                        if (s >= this.size) break
                        if (e > this.size) {
                            list.add(this.subList(s, this.size))
                        } else {
                            list.add(this.subList(s, e))
                        }
                    }

                    bannerHomeRecommend.stop()
                    bannerHomeRecommend.setDatas(list).start()
                }
            }
        }

        entity.goods?.promotion?.run {
            if (this.isEmpty()) {
                clHomeFlashSale.visibility = View.GONE
            } else {
                clHomeFlashSale.visibility = View.VISIBLE
                flashSaleAdapter.setNewData(this)
            }
        }

        // Shows up to four cube tiles by count: 1 shows only tile 1 (tile 2 and row llCube2
        // hidden), 2 shows tiles 1 and 3, 3 shows tiles 1, 3 and 4, and 4 or more show the first
        // four. Image paths that don't start with "http" get the site's base address put in front.
        entity.cube.run {
            if (this.isEmpty()) {
                llHomeCube.visibility = View.GONE
            } else {
                llHomeCube.visibility = View.VISIBLE
                imageCube2.visibility = View.VISIBLE
                imageCube4.visibility = View.VISIBLE
                llCube2.visibility = View.VISIBLE
                when (this.size) {
                    1 -> {
                        imageCube2.visibility = View.GONE
                        llCube2.visibility = View.GONE
                        ImageUtils.loadImage(requireActivity(), imageCube1, if (this[0].image.startsWith("http")) this[0].image else "https://www.mall.example${this[0].image}")
                        // Each shown tile keeps its Cube in the view tag, which its click listener
                        // below reads.
                        imageCube1.tag = this[0]
                    }
                    2 -> {
                        imageCube2.visibility = View.GONE
                        imageCube4.visibility = View.GONE
                        ImageUtils.loadImage(requireActivity(), imageCube1, if (this[0].image.startsWith("http")) this[0].image else "https://www.mall.example${this[0].image}")
                        imageCube1.tag = this[0]
                        ImageUtils.loadImage(requireActivity(), imageCube3, if (this[1].image.startsWith("http")) this[1].image else "https://www.mall.example${this[1].image}")
                        imageCube3.tag = this[1]
                    }
                    3 -> {
                        imageCube2.visibility = View.GONE
                        ImageUtils.loadImage(requireActivity(), imageCube1, if (this[0].image.startsWith("http")) this[0].image else "https://www.mall.example${this[0].image}")
                        imageCube1.tag = this[0]
                        ImageUtils.loadImage(requireActivity(), imageCube3, if (this[1].image.startsWith("http")) this[1].image else "https://www.mall.example${this[1].image}")
                        imageCube3.tag = this[1]
                        ImageUtils.loadImage(requireActivity(), imageCube4, if (this[2].image.startsWith("http")) this[2].image else "https://www.mall.example${this[2].image}")
                        imageCube4.tag = this[2]

                    }
                    else -> {
                        ImageUtils.loadImage(requireActivity(), imageCube1, if (this[0].image.startsWith("http")) this[0].image else "https://www.mall.example${this[0].image}")
                        imageCube1.tag = this[0]
                        ImageUtils.loadImage(requireActivity(), imageCube2, if (this[1].image.startsWith("http")) this[1].image else "https://www.mall.example${this[1].image}")
                        imageCube2.tag = this[1]
                        ImageUtils.loadImage(requireActivity(), imageCube3, if (this[2].image.startsWith("http")) this[2].image else "https://www.mall.example${this[2].image}")
                        imageCube3.tag = this[2]
                        ImageUtils.loadImage(requireActivity(), imageCube4, if (this[3].image.startsWith("http")) this[3].image else "https://www.mall.example${this[3].image}")
                        imageCube4.tag = this[3]
                    }
                }

                // Tile clicks cast the tag to Cube and route through typeJump; only tiles given a
                // tag above should be clickable.
                imageCube1.setOnClickListener {
                    (imageCube1.tag as Cube).run {
                        requireContext().typeJump(this.jump_type, this.params, this.title)
                    }
                }


                imageCube2.setOnClickListener {
                    (imageCube2.tag as Cube).run {
                        requireContext().typeJump(this.jump_type, this.params, this.title)
                    }
                }

                imageCube3.setOnClickListener {
                    (imageCube3.tag as Cube).run {
                        requireContext().typeJump(this.jump_type, this.params, this.title)
                    }
                }
                imageCube4.setOnClickListener {
                    (imageCube4.tag as Cube).run {
                        requireContext().typeJump(this.jump_type, this.params, this.title)
                    }
                }
            }
        }

        // The ad image is loaded with rounded corners and shown only when an image is present;
        // this method never hides it again.
        entity.activity?.image?.run {
            ImageUtils.loadRoundCornerImage(this@HomeFragment, ivHomeAd, this)
            ivHomeAd.visibility = View.VISIBLE
        }

        entity.activity?.run {
            ivHomeAd.setOnClickListener {
                // The ad click uses the jump type, params and title of the activity entry.
                requireContext().typeJump(jump_type, params, title)
            }
        }

        // Replaces the grass carousel data and starts autoplay.
        bannerGrass.setDatas(entity.grass).start()

        //默认显示今日商品
        sellAndGoodAdapter.setNewData(mutableListOf(entity.sellData!! as BaseNode))
        // The list was just reset to the sellData node (today's goods by default), and the hot
        // goods header is appended after it; product search results are added after that.
        sellAndGoodAdapter.addData(HotGoodsHeaderEntity())

        // A coupon in the response shows the popup, once for each home load that carries one.
        if (entity.coupon != null) {
            couponPopupWindow.setData(entity.coupon)
            couponPopupWindow.showPopupWindow()
        }
    }

    /**
     * Activity-scoped view model built with the application instance, so it outlives this
     * fragment's view and is shared within the activity.
     */
    override fun setViewModel(): HomeViewModel {
        return ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )[HomeViewModel::class.java]
    }

}
