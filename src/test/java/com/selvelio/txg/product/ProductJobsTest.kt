/*
 * Runs the product screens under Robolectric against the test server, opening each activity with
 * the extras the app passes and then driving its views. Most tests log in first, wait with waitFor
 * for the asynchronous load, click through the screen or its popups, and check the outcome on
 * screen, in the Intent started next, or in server.store. popupContent lays out the newest popup
 * window so that the rows of the RecyclerViews inside it exist, and it is called again after
 * clicks that change the popup. Tests that change server data (end_time, seeded comments) touch
 * the shared seed maps directly.
 */
package com.selvelio.txg.product

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.RuntimeEnvironment
import com.selvelio.lib.utils.AccountManager
import com.selvelio.stub.server.J
import com.selvelio.stub.server.j
import com.selvelio.stub.server.i
import com.selvelio.stub.server.now
import com.selvelio.stub.server.s
import com.google.gson.Gson
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.product.entity.ProductEntity
import com.selvelio.txg.module.product.popup.ProductSpecPopupWindow
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import com.selvelio.txg.module.product.ui.ProductCommentListActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity2
import com.selvelio.txg.module.product.ui.ProductLicenceActivity
import com.selvelio.txg.module.product.ui.ProductRankActivity
import com.selvelio.txg.module.product.ui.ProductShareActivity
import com.selvelio.txg.module.product.ui.ShareFriendActivity
import com.selvelio.txg.module.product.ui.WatcherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The product jobs, each started as the app starts them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProductJobsTest : StandInTest() {

    /**
     * Logs in as a fixed mobile and saves that user's nickname into AccountManager, which the
     * share card later reads. The returned J is the server's own user map, and the store matches
     * its rows against it by identity (===).
     */
    private fun login(): J = login("13800000001").also { AccountManager.saveNickname(it.s("nickname")) }

    /**
     * A RecyclerView creates its child rows only during layout, so the newest popup's content is
     * measured exactly at 720x1280 and laid out before callers use getChildAt on lists inside it.
     */
    override fun popupContent(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        .also { it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 720, 1280) }

    @Test
    fun detailShowsTheProductAndCollectsThenUncollectsIt() {
        val user = login()
        // Both extras are Int. Product 1 in shop 1 is the catalogue entry the assertions below
        // expect.
        val activity = open(ProductDetailActivity::class.java, Intent().putExtra("productId", 1).putExtra("SHOP_ID", 1))
        // Loading goes through the server asynchronously, so the test waits for the name to appear
        // before reading any other view.
        waitFor("product loaded") { activity.text(R.id.tvProductName) == "烟台红富士苹果 5斤装" }
        assertTrue(activity.text(R.id.tvProductPrice).contains("29.90"))
        assertEquals("甄选天河店", activity.text(R.id.tvShopName))
        assertEquals("示例商城销售排行榜NO.1", activity.text(R.id.tvProductRank))   // the only goods of its category
        assertTrue(activity.findViewById<View>(R.id.btnProductRank).isShown)
        // two images, then the trailing pull page; the shop's goods, then the entry into the shop
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.bannerProduct).adapter!!.itemCount)
        val shopGoods = activity.findViewById<RecyclerView>(R.id.rvShopGoods).adapter!!
        assertEquals(1, shopGoods.getItemViewType(shopGoods.itemCount - 1))

        // The service button opens a popup whose list must have at least one row.
        activity.findViewById<View>(R.id.tvProductService).performClick()
        assertTrue(popupContent().findViewById<RecyclerView>(R.id.rvProductService).adapter!!.itemCount > 0)
        // The more button opens a menu popup, and its home entry must start MainActivity.
        activity.findViewById<View>(R.id.ivMore).performClick()
        popupContent().findViewById<View>(R.id.viewHome).performClick()
        assertTrue(started(activity, MainActivity::class.java) != null)

        // The collect control is a TextView, and its label reports the server's answer:
        // collection_success after collecting, collection_product after removing.
        val collect = activity.findViewById<TextView>(R.id.ivCollectionProduct)
        collect.performClick()
        waitFor("collected") { collect.text == activity.getString(R.string.collection_success) }
        // A collect row with type 2 and target 1 for this user now exists in the store. The same
        // call after the second click must find none.
        assertTrue(server.store.isCollected(user, 2, 1))
        collect.performClick()
        waitFor("uncollected") { collect.text == activity.getString(R.string.collection_product) }
        assertFalse(server.store.isCollected(user, 2, 1))
    }

    @Test
    fun aGroupBuyWhoseSaleHasEndedIsShownAsEnded() {
        login()
        // goods(1) returns the catalogue map itself, not a copy, so setting end_time here changes
        // what every later request for this product returns.
        val apple = server.store.goods(1L)
        // now() counts seconds, so this ends the sale one minute ago. Without the key, the store's
        // rows end a day ahead.
        apple["end_time"] = now() - 60
        try {
            val activity = open(ProductDetailActivity::class.java, Intent().putExtra("productId", 1).putExtra("SHOP_ID", 1))
            waitFor("product loaded") { activity.text(R.id.tvProductName) == "烟台红富士苹果 5斤装" }
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvProductSoldOut).visibility)
        } finally {
            // Removes the key even when an assertion fails, so tests run later still see the
            // product on sale.
            apple.remove("end_time")
        }
    }

    @Test
    fun specPopupFollowsTheChosenSpecAndLeadsToBuyNowAndCart() {
        val user = login()
        val activity = open(ProductDetailActivity::class.java, Intent().putExtra("productId", 1).putExtra("SHOP_ID", 1))
        waitFor("product loaded") { activity.text(R.id.tvProductName).isNotEmpty() }

        // As a non-member, buy now first opens the spec popup instead of starting an order.
        activity.findViewById<View>(R.id.btnNotMemberBuyNow).performClick()
        val popup = popupContent()
        // nothing chosen yet: buying is refused
        popup.findViewById<View>(R.id.btnBuyNow).performClick()
        assertEquals(activity.getString(R.string.select_spec), ShadowToast.getTextOfLatestToast())
        // The refused purchase must not have started the order screen either.
        assertNull(started(activity, OrderSubmitActivity::class.java))

        // Each row of the outer rvSpec holds its own list, also with the id rvSpec. This takes the
        // first row's list and clicks its second value.
        val values = (popup.findViewById<RecyclerView>(R.id.rvSpec).getChildAt(0)).findViewById<RecyclerView>(R.id.rvSpec)
        values.getChildAt(1).performClick()
        // Lays the popup out again so that the price and stock views reflect the chosen value.
        popupContent()
        assertTrue(popup.findViewById<TextView>(R.id.tvProductPrice).text.contains("55.90"))
        assertEquals("库存:40", popup.findViewById<TextView>(R.id.tvProductStock).text.toString())
        popup.findViewById<View>(R.id.btnBuyNow).performClick()
        // The order screen receives the goods id, not a spec item id, with a quantity of 1 because
        // it was never changed.
        val order = started(activity, OrderSubmitActivity::class.java)!!
        assertEquals(1, order.getIntExtra("goodsId", 0))
        assertEquals(1, order.getIntExtra("goodsNum", 0))

        activity.findViewById<View>(R.id.btnNotMemberCart).performClick()
        // s() turns the stored goods_id into text, so a number parsed as 1.0 still compares equal
        // to "1". The cart add is asynchronous, hence the wait.
        waitFor("added to cart") { server.store.cart.any { it["user"] === user && it.s("goods_id") == "1" } }
    }

    @Test
    fun specChoiceIsCompleteOnlyWithAValueInEveryRow() {
        // Two spec rows, colour ids 3 and 4 and size ids 1 and 2. Only two combinations have
        // priced items: key 1_3 (item 31, 12.00, stock 5) and key 2_4 (item 42, 15.00, stock 2).
        val product = Gson().fromJson("""{"id": 7, "price": "10.00", "store_count": 9, "image": "",
            "spec": [{"name": "颜色", "spec_value": [{"id": 3, "value": "红"}, {"id": 4, "value": "蓝"}]},
                     {"name": "尺码", "spec_value": [{"id": 1, "value": "S"}, {"id": 2, "value": "M"}]}],
            "spec_goods_price": [{"id": 31, "key": "1_3", "price": "12.00", "store_count": 5},
                                 {"id": 42, "key": "2_4", "price": "15.00", "store_count": 2}]}""", ProductEntity::class.java)
        // A bare Activity is enough, because the popup is built here from a parsed entity and
        // needs no server.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val added = mutableListOf<Pair<Int, Int>>()
        // The first callback is ignored. The second one records each (item id, quantity) pair that
        // the cart button reports.
        ProductSpecPopupWindow(activity, { _, _ -> }, { id, num -> added += id to num }).apply {
            initData(product)
            setMode(false)
            showPopupWindow()
        }
        val popup = popupContent()
        // Clicks value index in spec row row, then lays the popup out again so that the price and
        // stock views update.
        fun value(row: Int, index: Int) = (popup.findViewById<RecyclerView>(R.id.rvSpec).getChildAt(row))
            .findViewById<RecyclerView>(R.id.rvSpec).getChildAt(index).performClick().also { popupContent() }

        // Choosing colour id 3 only leaves the size row empty, so the cart is refused with
        // select_spec. The stock shown stays the product's own 9.
        value(0, 0)
        popup.findViewById<View>(R.id.btnCart).performClick()
        assertEquals(activity.getString(R.string.select_spec), ShadowToast.getTextOfLatestToast())
        assertTrue(added.isEmpty())
        assertEquals("库存:9", popup.findViewById<TextView>(R.id.tvProductStock).text.toString())

        // Adding size id 1 to colour id 3 completes the choice. The expected 12.00 and stock 5
        // show it resolves to key 1_3, ordered by ascending id rather than by row.
        value(1, 0)
        assertTrue(popup.findViewById<TextView>(R.id.tvProductPrice).text.contains("12.00"))
        assertEquals("库存:5", popup.findViewById<TextView>(R.id.tvProductStock).text.toString())
        popup.findViewById<View>(R.id.btnCart).performClick()
        // Exactly one add, of item 31 with quantity 1. The earlier refused click added nothing.
        assertEquals(listOf(31 to 1), added)
    }

    @Test
    fun secondDetailPageAddsToCartAndCollects() {
        val user = login()
        // The second detail page is opened with product 2, and its layout uses its own view ids.
        val activity = open(ProductDetailActivity2::class.java, Intent().putExtra("productId", 2).putExtra("SHOP_ID", 1))
        waitFor("product loaded") { activity.text(R.id.tvProductName) == "赣南脐橙 3斤装" }
        // Product 2 has no member price, so the member price block must stay hidden.
        assertFalse("no member price the goods has not", activity.findViewById<View>(R.id.llProductPush).isShown)
        activity.findViewById<View>(R.id.tvProductBuyNow).performClick()
        // The buy button's popup shows the product's stock of 80 before any spec is chosen.
        assertEquals("库存:80", popupContent().findViewById<TextView>(R.id.tvProductStock).text.toString())
        activity.findViewById<View>(R.id.tvProductAddToCart).performClick()
        // Adding to the cart from this page needs no spec choice. The success toast signals that
        // the server accepted it.
        waitFor("added to cart") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.add_cart_success) }
        assertTrue(server.store.cart.any { it["user"] === user && it.s("goods_id") == "2" })

        // the answer's message tells collecting from removing
        val collect = activity.findViewById<TextView>(R.id.ivProductCollection)
        collect.performClick()
        // Both the label and the store are checked, because the label alone does not prove the
        // server recorded the collect.
        waitFor("collected") { collect.text == activity.getString(R.string.collection_success) && server.store.isCollected(user, 2, 2) }
        collect.performClick()
        waitFor("removed") { collect.text == activity.getString(R.string.collection_product) && !server.store.isCollected(user, 2, 2) }
    }

    @Test
    fun commentListShowsCommentsWithTheirPictures() {
        // Appends a comment for goods 3 straight into the seed's comment list, with two picture
        // URLs served by the test server. The list is not cleaned up afterwards.
        @Suppress("UNCHECKED_CAST")
        (server.store.seed["comments"] as MutableList<J>).add(j("goods_id" to 3L, "content" to "新鲜", "images" to listOf(server.baseUrl + "img/c1.png", server.baseUrl + "img/c2.png"),
            "createtime" to "2024-04-03 09:00:00", "avatar" to "", "nickname" to "阿明", "spec_key_name" to "", "goods_rank" to 5L))
        val activity = open(ProductCommentListActivity::class.java, Intent().putExtra("goodsId", 3L))
        // Safe-call because the comment view exists only once the list has bound its first row.
        waitFor("comment shown") { activity.findViewById<TextView>(R.id.tvCommentDesc)?.text == "新鲜" }
        val pictures = activity.findViewById<RecyclerView>(R.id.rvCommentPictures)
        assertEquals(2, pictures.adapter!!.itemCount)
        // Clicking the second picture must open the picture viewer at index 1 with both URLs.
        pictures.getChildAt(1).performClick()
        val watcher = started(activity, WatcherActivity::class.java)!!
        assertEquals(1, watcher.getIntExtra("index", -1))
        assertEquals(2, watcher.getStringArrayListExtra("list")!!.size)
    }

    @Test
    fun shareFriendCopiesTheTextAndSavedPicturesMeetTheWeChatSdk() {
        // Storage permission is granted beforehand, so saving the pictures proceeds without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(ShareFriendActivity::class.java, Intent().putExtra("text", "好东西").putExtra("image", arrayOf(server.baseUrl + "img/goods-apple.png")))
        // One-key share copies the text to the clipboard at once, then saves the image and shows
        // the share popup. That popup is awaited because saving is asynchronous.
        activity.findViewById<View>(R.id.tvShareOneKey).performClick()
        assertEquals("好东西", (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        waitFor("saved, share popup shown") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        popupContent().findViewById<View>(R.id.tvShareCircle).performClick()
        // Sharing to the moments entry ends in the wechat_not_install toast, which is the answer
        // expected in this environment.
        assertEquals(activity.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved picture
    fun productShareBuildsQrCardsAndSavesThePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        login()
        // goodsId is passed as a Long here, unlike the Int productId of the detail pages.
        val activity = open(ProductShareActivity::class.java, Intent().putExtra("goodsId", 1L)
            .putExtra("list", arrayOf(server.baseUrl + "img/goods-apple.png")).putExtra("name", "苹果").putExtra("price", "29.90"))
        waitFor("card shown") { activity.findViewById<TextView>(R.id.tvProductTitle)?.text == "苹果" }
        // The recommendation line is built from the nickname that login saved.
        assertEquals("来自小林的推荐", activity.text(R.id.tvProduct))
        // Gives the first card a 600x900 size before saving, because a view that was never laid
        // out has zero width and height to draw into a picture.
        activity.fragment[0].root().apply { measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY)); layout(0, 0, 600, 900) }
        activity.findViewById<View>(R.id.tvShareWeChat).performClick()
        // The share ends in the same wechat_not_install toast, which arrives only after the
        // picture has been saved.
        waitFor("picture saved, WeChat SDK answered") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.wechat_not_install) }
        // File(dir, "") resolves to the Downloads folder itself. Any .jpg in it counts as the
        // saved card.
        assertTrue(File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "").listFiles()!!.any { it.name.endsWith(".jpg") })
    }

    @Test
    fun rankListsTheBestSellersAndOpensOne() {
        // Category 0 is passed as a Long.
        val activity = open(ProductRankActivity::class.java, Intent().putExtra("catId", 0L))
        // The expected first entry is the goods with the highest sales_sum in the store. If
        // several share the top value, maxByOrNull takes the first of them.
        val best = server.store.goods.maxByOrNull { it.i("sales_sum") }!!
        waitFor("rank shown") { activity.findViewById<TextView>(R.id.tvRankNumber)?.text == "1" }
        assertEquals(best.s("goods_name"), activity.text(R.id.tvGoodsTitle))
        (activity.findViewById<TextView>(R.id.tvRankNumber).parent as View).performClick()
        assertEquals(best.i("id"), started(activity, ProductDetailActivity::class.java)!!.getIntExtra("productId", 0))
    }

    @Test
    fun licenceFromTheDetailPageAndImagesFullScreen() {
        val activity = open(ProductDetailActivity::class.java, Intent().putExtra("productId", 1).putExtra("SHOP_ID", 1))
        // No login here. The qualification button becomes visible only after the product has
        // loaded.
        waitFor("product loaded") { activity.findViewById<View>(R.id.btnQualification).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.btnQualification).performClick()
        val licence = started(activity, ProductLicenceActivity::class.java)!!
        // The licence screen receives the shop's image URL.
        assertEquals(server.baseUrl + "img/shop-1.png", licence.getStringExtra("licence"))
        // Opens the licence screen with the very Intent the detail page built, to show it starts
        // from those extras.
        open(ProductLicenceActivity::class.java, licence)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opens the viewer directly on the second of two pictures. Saving it must end in the
        // save_picture_success toast.
        val watcher = open(WatcherActivity::class.java, Intent().putExtra("index", 1)
            .putStringArrayListExtra("list", arrayListOf(server.baseUrl + "img/a.png", server.baseUrl + "img/b.png")))
        watcher.findViewById<View>(R.id.tvSavePPicture).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == watcher.getString(R.string.save_picture_success) }
    }
}
