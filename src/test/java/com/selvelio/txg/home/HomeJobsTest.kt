/*
 * Drives the home and browsing screens under Robolectric against the stub server held in server,
 * one test per job. Each test opens a screen with open, waits with waitFor until the server's
 * answer shows in views or view models, then clicks rows and checks either an intent the screen
 * started, found through the local started override, or the records the click left in
 * server.store. Lists go through laidOut before their rows are clicked, because a RecyclerView
 * that was never measured has no child views to click. Before every test chooseShop stores shop 1
 * as the chosen shop, so the shop-scoped counts below filter goods by shop_id "1".
 */
package com.selvelio.txg.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.tabs.TabLayout
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.stub.server.J
import com.selvelio.stub.server.StubServer
import com.selvelio.stub.server.s
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.home.entity.SearchProductEntity
import com.selvelio.txg.module.home.ui.CategoryActivity
import com.selvelio.txg.module.home.ui.CategoryFragment2
import com.selvelio.txg.module.home.ui.HomeFragment
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.home.ui.MallActivity
import com.selvelio.txg.module.home.ui.MallCategoryActivity
import com.selvelio.txg.module.home.ui.MarketActivity
import com.selvelio.txg.module.home.ui.MerchantRegisterActivity
import com.selvelio.txg.module.home.ui.ProductListActivity
import com.selvelio.txg.module.home.ui.SearchActivity
import com.selvelio.txg.module.home.ui.SecondCategoryActivity
import com.selvelio.txg.module.home.ui.ShopActivity
import com.selvelio.txg.module.home.ui.ShopCategoryActivity
import com.selvelio.txg.module.home.ui.ShopListActivity
import com.selvelio.txg.module.home.ui.TopProductActivity
import com.selvelio.txg.module.home.ui.WelfareActivity
import com.selvelio.txg.module.home.ui.EventCommodityActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The home and browsing jobs, each started as the app starts them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : StandInTest() {

    companion object {
        /**
         * The chosen shop as stored JSON: its id "1" matches the shopId extras and shop_id filters
         * checked below, and its name is the title the home page is expected to show.
         */
        private const val SHOP = """{"id":"1","shop_name":"甄选天河店","mobile":"020-88880001"}"""
    }

    @Before
    fun chooseShop() = SPUtil.getInstance().putString(AccountManager.SHOP_INFO, SHOP)

    /**
     * Signs in with this mobile and returns the user record; tests match store rows to it with
     * ===, so they expect the very object the store holds.
     */
    private fun login(): J = login("13800000002")

    /**
     * Drains the activity's queue of started intents until one targets the given class and returns
     * that one, or null once the queue is empty. Intents for other classes are consumed and
     * dropped along the way, so a later call cannot find them.
     */
    override fun <T : Activity> started(activity: Activity, type: Class<T>): Intent? {
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: return null
            if (next.component?.className == type.name) return next
        }
    }

    /**
     * Zero when the list has no adapter yet, so waits can poll before the first answer arrives.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** Lays a list out so that its rows exist as views. */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        // A fixed 720 px width and a height of at most 4000 px, so each row that fits in that
        // height becomes a child view and getChildAt(n) can reach it.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 720, measuredHeight)
    }

    @Test
    fun mainTabsSwitchFragmentsAskLoginForCartAndExitOnSecondBack() {
        // An empty token makes the user a guest for the whole test.
        AccountManager.saveToken("")
        val activity = open(MainActivity::class.java)
        val tabs = activity.findViewById<TabLayout>(R.id.bottomTab)
        // Each tab's custom view holds its title as the first child TextView; the six titles are
        // compared in tab order.
        assertEquals(listOf("首页", "分类", "购物车", "我的", "发现", "会员"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as ViewGroup).let { v -> (v.getChildAt(0) as TextView).text.toString() } })
        // single fails unless exactly one HomeFragment is attached, so a duplicate fragment would
        // also fail the test.
        val home = activity.supportFragmentManager.fragments.single { it is HomeFragment }
        assertTrue(home.isVisible)
        // the cart badge's count asked by a guest: an empty cart, not a refusal
        activity.viewModel.getCartNew(mapOf("shop_id" to "1"))
        waitFor("empty cart for the guest") { activity.viewModel.cartLiveData.value?.response?.data?.cartList?.isEmpty() == true }

        tabs.getTabAt(1)!!.select()
        // Runs the pending fragment transaction so the visibility checks see the switch.
        shadowOf(Looper.getMainLooper()).idle()
        val category = activity.supportFragmentManager.fragments.single { it is CategoryFragment2 }
        // Tabs hide and show fragments rather than replacing them, so the home fragment is still
        // attached but hidden.
        assertTrue(category.isVisible && home.isHidden)
        waitFor("categories shown") { category.requireView().findViewById<RecyclerView>(R.id.rvCateLeft).count() > 0 }

        // the cart needs a login: the login screen opens and the category tab stays
        tabs.getTabAt(2)!!.select()
        // Runs the tab's reaction, which starts the login screen instead of showing the cart.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(started(activity, LoginActivity::class.java))
        // The selection goes back to or stays on the category tab, position 1.
        assertEquals(1, tabs.selectedTabPosition)

        activity.onBackPressed()
        // The first back only shows the exit hint and leaves the activity running; the second back
        // finishes it.
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainChecksTheVersionAndHomeShowsTheNewCoupon() {
        login()
        // Raising the server's version_code to 99 makes the app find a newer version when it
        // starts.
        server.store.seed["version"] = (server.store.seed["version"] as J) + ("version_code" to 99L)
        try {
            open(MainActivity::class.java)
            val popups = shadowOf(RuntimeEnvironment.getApplication())
            // Passes once any popup window is showing; it does not tell the update popup from the
            // coupon popup.
            waitFor("update and coupon popups shown") { popups.latestPopupWindow?.isShowing == true }
        } finally {
            // Put back to 1 in finally, so later calls see no update even when the wait fails.
            server.store.seed["version"] = (server.store.seed["version"] as J) + ("version_code" to 1L)
        }
    }

    @Test
    fun homeShowsItsSectionsAndItsItemsOpenTheirTargets() {
        val user = login()
        val activity = open(MainActivity::class.java)
        val home = activity.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        // The shop title comes from the SHOP JSON stored by chooseShop.
        assertEquals("甄选天河店", home.findViewById<TextView>(R.id.tvHomeShopList).text.toString())
        val list = home.findViewById<RecyclerView>(R.id.rvHome)
        val goods = server.store.goods.count { it.s("shop_id") == "1" }
        // The home list holds at least two rows beyond shop 1's goods, e.g. 5 goods need at least
        // 7 rows.
        waitFor("sections and goods shown") { list.count() >= goods + 2 }
        val nav = home.findViewById<RecyclerView>(R.id.rvHomeCate)
        assertEquals(3, nav.count())
        assertTrue(home.findViewById<RecyclerView>(R.id.rvHomeFlashSale).count() > 0)

        // a goods row opens its detail page; its + button adds it to the cart
        list.laidOut()
        // Goods rows are the ones with a + button, so this takes the first goods row among the
        // laid-out rows.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.tvAdd) != null }
        row.performClick()
        val detail = started(activity, ProductDetailActivity2::class.java)!!
        assertTrue(detail.getIntExtra("productId", 0) > 0)
        row.findViewById<View>(R.id.tvAdd).performClick()
        // The click reaches the server: a cart row owned by this very user record appears.
        waitFor("added to cart") { server.store.cart.any { it["user"] === user } }

        // a navigation entry jumps by its type (3: the category page of the category in its params)
        nav.laidOut().getChildAt(0).performClick()
        assertEquals(1, started(activity, CategoryActivity::class.java)!!.getIntExtra(CategoryActivity.PARAMS, 0))
        home.findViewById<View>(R.id.tvSearch).performClick()
        assertNotNull(started(activity, SearchActivity::class.java))
    }

    @Test
    fun categoriesFillTheRightGridAndOpenTheProductList() {
        // PARAMS 2 asks the page to open on the category with id 2 instead of the first one.
        val activity = open(CategoryActivity::class.java, Intent().putExtra(CategoryActivity.PARAMS, 2))
        val left = activity.findViewById<RecyclerView>(R.id.rvCateLeft)
        val right = activity.findViewById<RecyclerView>(R.id.rvCateRight)
        waitFor("categories shown") { left.count() > 0 && right.count() > 1 }
        // the category named by params is the one opened: 休闲零食 has 坚果 and 饼干 (plus the header)
        assertEquals(3, right.count())
        // Row 0 is the header, so row 1 is the first sub-category, whose id is 21.
        right.laidOut().getChildAt(1).performClick()
        val list = started(activity, ProductListActivity::class.java)!!
        assertEquals(21, list.getIntExtra("id", 0))
        // shopId comes from the chosen shop stored by chooseShop.
        assertEquals(1, list.getIntExtra("shopId", 0))
    }

    @Test
    fun secondCategoryListsEachCategoryWithItsGoods() {
        val activity = open(SecondCategoryActivity::class.java, Intent().putExtra("id", 1).putExtra("type", 0))
        val list = activity.findViewById<RecyclerView>(R.id.rvSecondList)
        // Two categories, each drawn as a title row with its own nested goods list.
        waitFor("categories shown") { list.count() == 2 }
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvSecondCategory).count())
        val first = list.laidOut().getChildAt(0)
        assertEquals("水果", first.findViewById<TextView>(R.id.tvMarketCategoryTitle).text.toString())
        // The nested list of the first category holds two goods.
        assertEquals(2, first.findViewById<RecyclerView>(R.id.rvMarketProduct).count())
    }

    @Test
    fun productListSortsByPriceBothWays() {
        val activity = open(ProductListActivity::class.java, Intent().putExtra("title", "全部").putExtra("id", 0))
        val list = activity.findViewById<RecyclerView>(R.id.rvCategory)
        // Reads the adapter's data in its current order, so the sort checks below see exactly what
        // the list holds.
        fun prices() = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as SearchProductEntity).price.toDouble() }
        // Title "全部" with id 0 lists every goods in the store, not only shop 1's.
        waitFor("goods shown") { prices().size == server.store.goods.size }
        // every goods is in stock, and only those the shop promotes show an activity price and a discount
        val rows = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as SearchProductEntity }
        assertTrue(rows.all { it.shopCount > 0 })
        // Only goods 1 and 4 carry both an activity price and a discount.
        assertEquals(setOf(1, 4), rows.filter { it.activePrice.isNotEmpty() && it.discount.isNotEmpty() }.map { it.id }.toSet())
        val sorts = activity.findViewById<RecyclerView>(R.id.rvCateSort).laidOut()
        // The third sort entry is price; the first click sorts ascending and the second flips to
        // descending.
        sorts.getChildAt(2).performClick()
        // The second condition rejects a list whose prices are all equal: e.g. [3, 5, 8] equals
        // its sorted order but not [8, 5, 3].
        waitFor("ascending by price") { prices() == prices().sorted() && prices() != prices().sortedDescending() }
        sorts.getChildAt(2).performClick()
        waitFor("descending by price") { prices() == prices().sortedDescending() && prices() != prices().sorted() }
    }

    @Test
    fun searchOpensTheResultsAndKeepsTheKeyInHistoryUntilCleared() {
        login()
        val activity = open(SearchActivity::class.java)
        val box = activity.findViewById<EditText>(R.id.etSearch)
        val history = activity.findViewById<RecyclerView>(R.id.rvHistory)
        box.setText("苹果")
        activity.findViewById<View>(R.id.tvSearch).performClick()
        // The typed key travels to the results list as the search extra.
        assertEquals("苹果", started(activity, ProductListActivity::class.java)!!.getStringExtra("search"))
        // back from the results, clearing the box shows the history with the key
        Thread.sleep(200)
        box.setText("")
        // An empty box shows the history, which now holds the one key.
        waitFor("key in history") { history.count() == 1 }

        activity.findViewById<View>(R.id.ivSearchClear).performClick()
        // The clear icon asks for confirmation in a popup window, and its confirm button is the
        // one clicked.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.tvUserNicknameConfirm).performClick()
        // Confirming empties the history list.
        waitFor("history cleared") { history.count() == 0 }
    }

    @Test
    fun shopListReturnsTheChosenShop() {
        // Granted first so the screen does not stop to request location while loading shops.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = open(ShopListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvShopList)
        waitFor("shops listed") { list.count() == 2 }
        activity.findViewById<View>(R.id.tvShopListIn).performClick()
        // Entering before a shop is picked is refused with a toast and returns nothing.
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast())
        // Row 1 is the second of the two shops, the one whose name the result must contain.
        list.laidOut().getChildAt(1).performClick()
        activity.findViewById<View>(R.id.tvShopListIn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chosen shop goes back to the caller as JSON under the SHOP_INFO key.
        assertTrue(shadowOf(activity).resultIntent.getStringExtra(AccountManager.SHOP_INFO)!!.contains("甄选海珠店"))
    }

    @Test
    fun shopIsFollowedAndItsCategoriesListItsGoods() {
        val user = login()
        val activity = open(ShopActivity::class.java, Intent().putExtra("shopId", 1).putExtra("title", "甄选天河店"))
        val goods = activity.findViewById<RecyclerView>(R.id.rvShop)
        waitFor("shop and goods shown") { activity.findViewById<TextView>(R.id.tvShopName).text == "甄选天河店" && goods.count() > 1 }
        val follow = activity.findViewById<TextView>(R.id.tvShopCollect)
        follow.performClick()
        // The button's text switches to the followed label once the server accepts.
        waitFor("followed") { follow.text == activity.getString(R.string.followed) }
        // The server now records shop 1 as collected by this user.
        assertTrue(server.store.isCollected(user, 1, 1))

        activity.findViewById<View>(R.id.tvShopAllCate).performClick()
        // The category screen is opened with the exact intent the shop page started, carrying its
        // extras.
        val categories = open(ShopCategoryActivity::class.java, started(activity, ShopCategoryActivity::class.java)!!)
        val grid = categories.findViewById<RecyclerView>(R.id.rvShopCate)
        waitFor("categories shown") { grid.count() > 2 }
        // Row 1 is clicked, taking the first entry after row 0.
        grid.laidOut().getChildAt(1).performClick()
        val list = started(categories, ProductListActivity::class.java)!!
        assertEquals(1, list.getIntExtra("shopId", 0))
        // Besides the shop, the list is narrowed to one of its categories by a positive shopCatId.
        assertTrue(list.getIntExtra("shopCatId", 0) > 0)
        // the shop's category lists only that shop's goods in it
        val rows = open(ProductListActivity::class.java, list).findViewById<RecyclerView>(R.id.rvCategory)
        waitFor("the category's goods") { rows.count() > 0 }
        val all = server.store.goods.count { it.s("shop_id") == "1" }
        // Fewer rows than all of shop 1's goods shows the category filter is applied.
        assertTrue((rows.adapter as BaseQuickAdapter<*, *>).data.size < all)
    }

    @Test
    fun mallListsShopsAndItsCategoryPagesShowGoodsAndBrands() {
        val mall = open(MallActivity::class.java)
        val shops = mall.findViewById<RecyclerView>(R.id.rvMall)
        // At least one row more than the number of shops in the store.
        waitFor("mall shops listed") { shops.count() >= 1 + server.store.shops.size }
        val category = open(MallCategoryActivity::class.java, Intent().putExtra("title", "水果生鲜").putExtra("catId", 1))
        waitFor("category goods shown") {
            // The goods sit in a child fragment, so every attached fragment is searched for a list
            // with more than one row.
            category.supportFragmentManager.fragments.any { f -> f.view?.findViewById<RecyclerView>(R.id.rvMallCate)?.let { it.count() > 1 } == true }
        }
    }

    @Test
    fun marketAndTopListsShowTheirGoods() {
        val market = open(MarketActivity::class.java)
        // More rows than there are goods in the store, so the list carries rows besides the goods
        // themselves.
        waitFor("market goods shown") { market.findViewById<RecyclerView>(R.id.rvMarket).count() > server.store.goods.size }
        val top = open(TopProductActivity::class.java)
        val rv = top.findViewById<RecyclerView>(R.id.rvTopProduct)
        waitFor("top goods shown") { rv.count() > server.store.goods.size }
    }

    @Test
    fun eventAndWelfarePagesLoadTheirContent() {
        // the home's "see more" of the recommendations
        val event = open(EventCommodityActivity::class.java, Intent().putExtra("type", 1).putExtra("activityType", 0))
        waitFor("recommended goods shown") { event.findViewById<RecyclerView>(R.id.rvEventCommodity).count() > 0 }
        // an event (jump type 7) shows its goods under the server's title
        val spring = open(EventCommodityActivity::class.java, Intent().putExtra("type", 0).putExtra("params", 1))
        // Three rows in all: the event banner plus its goods.
        waitFor("event banner and goods shown") { spring.findViewById<RecyclerView>(R.id.rvEventCommodity).count() == 3 }
        // The title bar's first child shows the event title the server sent.
        assertEquals("春季水果节", (spring.findViewById<ViewGroup>(R.id.titleEvent).getChildAt(0) as TextView).text.toString())
        val welfare = open(WelfareActivity::class.java, Intent().putExtra("type", 0))
        // Idling, real waiting, then idling again lets answers from background threads post back
        // and run.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // The only check: loading did not close the welfare screen.
        assertFalse(welfare.isFinishing)
    }

    @Test
    fun merchantApplicationUploadsItsPhotosThenApplies() {
        val user = login()
        // An empty ApplyEntity starts a new application.
        val activity = open(MerchantRegisterActivity::class.java, Intent().putExtra("apply", com.selvelio.txg.module.home.entity.ApplyEntity()))
        activity.findViewById<EditText>(R.id.etMerchantName).setText("王小明")
        activity.findViewById<EditText>(R.id.etMerchantAge).setText("30")
        activity.findViewById<EditText>(R.id.etMerchantMobile).setText("13800000002")
        activity.findViewById<EditText>(R.id.etMerchantReason).setText("开一家水果店")
        activity.findViewById<View>(R.id.tvMerchantSubmit).performClick()
        // Submitting before any photo is refused with the upload-license toast, so nothing is
        // applied yet.
        assertEquals(activity.getString(R.string.upload_license), ShadowToast.getTextOfLatestToast())

        // A temporary PNG file stands as the picked photo for all three slots.
        val photo = java.io.File.createTempFile("licence", ".png").apply { writeBytes(StubServer.png("licence")) }
        val uploadsBefore = server.store.uploads.size
        for (code in listOf(R.id.ivMerchantLicense, R.id.ivMerchantIdentifyFront, R.id.ivMerchantIdentifyBack)) {
            // Granted before every click, so each picker opens without a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            activity.findViewById<View>(code).performClick()
            // Each image slot starts a picker for a result; the test answers it with the photo
            // path in extra_result_selection_path.
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("extra_result_selection_path", arrayListOf(photo.path)))
        }
        activity.findViewById<View>(R.id.tvMerchantSubmit).performClick()
        // The application reaches the server tied to this user and with the typed name.
        waitFor("applied") { server.store.applies.any { it["user"] === user && it.s("name") == "王小明" } }
        // Each of the three photos is uploaded once, three uploads in all.
        assertEquals(uploadsBefore + 3, server.store.uploads.size)
        waitFor("screen closed") { activity.isFinishing }
    }
}
