/*
 * Drives the find screens under Robolectric: the feed in `MainActivity`'s find tab, an article's
 * detail with likes and comments, and publishing an article with a product and a picture. Posts,
 * likes, comments and member orders are read from and written to `store` directly to set up each
 * case and check its result. Activities started by the app are only recorded by Robolectric, never
 * launched, so each test opens the recorded intent with `open` itself. It then passes results back
 * by hand with `receiveResult`, keeping the intent that carries the request code. The last test
 * checks the refusals: an empty comment, a like while logged out, and the "no product" choice.
 */
package com.selvelio.txg.find

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.selvelio.lib.base.LogoutEvent
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.stub.server.J
import com.selvelio.stub.server.StubServer
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.list
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.find.entity.AssociateProductEntity
import com.selvelio.txg.module.find.entity.FindListResponse
import com.selvelio.txg.module.find.ui.CategoryFragment
import com.selvelio.txg.module.find.ui.FindArticleDetailActivity
import com.selvelio.txg.module.find.ui.FindArticleProductActivity
import com.selvelio.txg.module.find.ui.FindArticlePublishActivity
import com.selvelio.txg.module.home.ui.MainActivity
import com.selvelio.txg.module.mine.ui.PublishListActivity
import com.selvelio.txg.module.product.ui.ProductDetailActivity
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The find feed, an article with its likes and comments, and publishing one, against the shop
 * server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FindJobsTest : StandInTest() {

    /**
     * Adds a post with no images and no product (`goods_id` 0). `createtime` decides its place in
     * the feed, and the map is returned so callers can read its id.
     */
    private fun post(user: J, content: String, createtime: Long) =
        j("id" to store.id(), "user_id" to user.l("id"), "content" to content, "createtime" to createtime,
            "images" to listOf<String>(), "goods_id" to 0L).also { store.posts += it }

    /** A logged-in user with a paid member card: members may post. */
    private fun member(mobile: String) = login(mobile).also { store.memberOrders += j("id" to store.id(), "user" to it, "pay_status" to 1) }

    /** The app's find tab (after "mine"), the find feed. */
    private fun findTab(main: MainActivity): RecyclerView {
        // Index 4 is the find tab. Idling the main looper lets the tab switch's fragment
        // transaction run before `CategoryFragment`'s visibility is checked.
        main.findViewById<TabLayout>(R.id.bottomTab).getTabAt(4)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.single { it is CategoryFragment }.isVisible)
        return main.findViewById(R.id.rvFind)
    }

    @Test
    fun feedPagesOnOpensAnArticleAndReloadsFromTheFirstPageAfterLogout() {
        // Ten posts are added on top of those already in the store, so the first page (10 rows)
        // holds only some of the `total` posts and paging has more to fetch.
        val user = member("13700000001")
        repeat(10) { post(user, "随手记 $it", 1600000000L + it) }
        val total = store.posts.size
        val host = Robolectric.buildActivity(MainActivity::class.java).setup()
        val rv = findTab(host.get())
        waitFor("first page") { rv.data().size == 10 }
        assertTrue("members may post", host.get().findViewById<View>(R.id.ivFindPost).isShown)
        val first = rv.data()[0] as FindListResponse.FindEntity
        // The feed is newest first: its first entry is the post with the largest `createtime`.
        assertEquals(store.posts.maxByOrNull { it.l("createtime") }!!.s("content"), first.content)

        (rv.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreToLoading()
        waitFor("next page appended") { rv.data().size == total }

        // A row tap starts `FindArticleDetailActivity` with the post id in the `key` extra, read
        // as an int.
        rv.row(0).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(FindArticleDetailActivity::class.java.name, detail.component?.className)
        assertEquals(first.id, detail.getIntExtra("key", -1))

        // logged out, the feed is asked again from its first page when shown again
        AccountManager.saveToken("")
        RxBus.post(LogoutEvent())
        post(user, "最新的一条", 1900000000L)
        shadowOf(Looper.getMainLooper()).idle()
        host.pause().resume()
        waitFor("reloaded from the first page") { rv.data().size == 10 && (rv.data()[0] as FindListResponse.FindEntity).content == "最新的一条" }
        assertFalse(host.get().findViewById<View>(R.id.ivFindPost).isShown)
    }

    @Test
    fun articleIsLikedCommentedOnAndItsProductOpened() {
        // Post 2 already has 3 likes and is linked to goods 4, as the assertions below show.
        val user = login("13700000002")
        val article = store.posts.first { it.l("id") == 2L }
        val detail = open(FindArticleDetailActivity::class.java, Intent().putExtra("key", 2))
        waitFor("article shown") { detail.text(R.id.tvFindTitle) == article.s("content") }
        assertEquals(store.users.first { it.l("id") == article.l("user_id") }.s("nickname"), detail.text(R.id.tvFindArticleUserName))
        assertEquals("3", detail.text(R.id.tvArticleLike))
        assertTrue(detail.findViewById<View>(R.id.viewFIndGoods).isShown)
        assertEquals(store.goods(4).s("goods_name"), detail.text(R.id.tvFindGoodsTitle))

        // A like raises the count to 4, selects the like view, and stores the key
        // "userId:postId:0" in `store.likes`.
        detail.findViewById<View>(R.id.viewLike).performClick()
        waitFor("liked") { detail.text(R.id.tvArticleLike) == "4" && detail.findViewById<View>(R.id.viewLike).isSelected }
        assertTrue("${user.l("id")}:2:0" in store.likes)

        // Comments are typed into a popup. Once a comment is sent, it is listed and the comment
        // prompt's text is cleared to "".
        detail.findViewById<View>(R.id.tvFindArticleComment).performClick()
        popupContent().findViewById<EditText>(R.id.et_comment).setText("看起来不错")
        popupContent().findViewById<View>(R.id.ivFindCommit).performClick()
        val comments = detail.findViewById<RecyclerView>(R.id.rvFind)
        waitFor("comment listed") { comments.data().size == 1 && store.comments.any { it.l("post_id") == 2L } }
        assertEquals("看起来不错", comments.row(0).findViewById<TextView>(R.id.tvFindCommentContent).text.toString())
        assertEquals("", detail.text(R.id.tvFindArticleComment))

        // Liking the comment sets its count to 1. The delete control shows only on the user's own
        // comment, and deleting removes it from both the list and the store.
        comments.row(0).findViewById<View>(R.id.viewFindCommentLike).performClick()
        waitFor("comment liked") { comments.row(0).findViewById<TextView>(R.id.tvFindCommentLike).text == "1" }
        assertTrue(comments.row(0).findViewById<View>(R.id.tvFindArticleCommentDelete).isShown)
        comments.row(0).findViewById<View>(R.id.tvFindArticleCommentDelete).performClick()
        waitFor("own comment deleted") { comments.data().isEmpty() && store.comments.none { it.l("post_id") == 2L } }

        // The goods block opens `ProductDetailActivity` with the linked goods id as the int
        // `productId`.
        detail.findViewById<View>(R.id.viewFIndGoods).performClick()
        val product = shadowOf(detail).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, product.component?.className)
        assertEquals(4, product.getIntExtra("productId", -1))
    }

    @Test
    fun articleIsPublishedWithAPictureAndAProductThenListedInTheFeedAndInMine() {
        // The user must be a member, since only members see the post button. Storage read
        // permission is granted up front so tapping the picture slot goes straight to the picker
        // checked below.
        val user = member("13700000003")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = open(MainActivity::class.java)
        findTab(main)
        waitFor("members may post") { main.findViewById<View>(R.id.ivFindPost).isShown }
        main.click(R.id.ivFindPost)
        // The recorded request keeps its request code, which is reused at the end to hand the
        // publish result back to `main`.
        val post = shadowOf(main).nextStartedActivityForResult
        val publish = open(FindArticlePublishActivity::class.java, post.intent)
        publish.findViewById<EditText>(R.id.etArticlePublish).setText("新买的橙子很甜")

        publish.findViewById<View>(R.id.viewPublishProduct).performClick()
        val choose = shadowOf(publish).nextStartedActivityForResult
        val products = open(FindArticleProductActivity::class.java, choose.intent)
        val rv = products.findViewById<RecyclerView>(R.id.rvArticlePublishProduct)
        waitFor("products listed") { rv.data().size > 1 }
        // The product list's first row is the "no product" choice (`TYPE_NONE`). The orange is
        // found by `goodsId` 2 rather than by position.
        assertEquals(AssociateProductEntity.TYPE_NONE, (rv.data()[0] as AssociateProductEntity).itemType)
        val orange = rv.data().indexOfFirst { (it as AssociateProductEntity).goodsId == 2L }
        rv.row(orange).performClick()
        assertTrue(products.isFinishing)
        // Choosing a product finishes the picker with a result. That result is passed to the
        // publish screen, which then shows the product's name.
        shadowOf(publish).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(products).resultIntent)
        assertEquals(store.goods(2).s("goods_name"), publish.text(R.id.tvFindPublishProductTitle))

        val pictures = publish.findViewById<RecyclerView>(R.id.rvArticlePublish)
        // Row 0 of the picture grid opens `MatisseActivity`. A file written to the cache directory
        // is returned as the selected path, and the grid then holds two entries.
        pictures.row(0).performClick()
        val pick = shadowOf(publish).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component?.className)
        val file = File(app.cacheDir, "orange.png").apply { writeBytes(StubServer.png("orange")) }
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(file.path)))
        assertEquals(2, pictures.data().size)

        (publish.findViewById<ViewGroup>(R.id.titlePublish).getChildAt(2) as TextView).performClick()
        waitFor("published") { publish.isFinishing && store.posts.any { it.l("user_id") == user.l("id") } }
        // The stored post keeps the text, the product id 2 and exactly one image.
        val published = store.posts.first { it.l("user_id") == user.l("id") }
        assertEquals("新买的橙子很甜", published.s("content"))
        assertEquals(2L, published.l("goods_id"))
        assertEquals(1, published.list("images").size)

        // Handing the publish result back to `main` makes the feed show the new article. The
        // publish list under "mine" then lists it as the user's only post.
        shadowOf(main).receiveResult(post.intent, shadowOf(publish).resultCode, shadowOf(publish).resultIntent)
        val feed = main.findViewById<RecyclerView>(R.id.rvFind)
        waitFor("in the feed") { feed.data().any { (it as FindListResponse.FindEntity).content == "新买的橙子很甜" } }
        val mine = open(PublishListActivity::class.java)
        waitFor("in my publish list") { mine.findViewById<RecyclerView>(R.id.rvPublish).data().size == 1 }
    }

    /** The rules the find screens rest on: empty comments and logged-out likes are refused, and "no product" attaches none. */
    @Test
    fun emptyCommentLoggedOutLikeAndNoProductAreRefused() {
        login("13700000004")
        val detail = open(FindArticleDetailActivity::class.java, Intent().putExtra("key", 1))
        waitFor("article shown") { detail.text(R.id.tvFindTitle).isNotEmpty() }
        detail.findViewById<View>(R.id.tvFindArticleComment).performClick()
        // An empty comment is refused with a toast. The looper is idled before checking the store
        // so that any request the tap started would already have landed.
        popupContent().findViewById<View>(R.id.ivFindCommit).performClick()
        assertEquals(detail.getString(R.string.empty_content), toast())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.comments.none { it.l("post_id") == 1L })

        // With the token cleared, a like only shows the login toast and leaves the count as it
        // was.
        AccountManager.saveToken("")
        val likes = detail.text(R.id.tvArticleLike)
        detail.findViewById<View>(R.id.viewLike).performClick()
        assertEquals(detail.getString(R.string.please_login), toast())
        assertEquals(likes, detail.text(R.id.tvArticleLike))

        login("13700000004")
        val publish = open(FindArticlePublishActivity::class.java)
        publish.findViewById<View>(R.id.viewPublishProduct).performClick()
        val choose = shadowOf(publish).nextStartedActivityForResult
        val products = open(FindArticleProductActivity::class.java, choose.intent)
        val rv = products.findViewById<RecyclerView>(R.id.rvArticlePublishProduct)
        waitFor("products listed") { rv.data().size > 1 }
        // Picking the "no product" row returns a result with no `data` extra, so the publish
        // screen goes back to offering "add product".
        rv.row(0).performClick()
        assertNull(shadowOf(products).resultIntent.getSerializableExtra("data"))
        shadowOf(publish).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(products).resultIntent)
        assertTrue(publish.findViewById<View>(R.id.tvFindPublishAddProduct).isShown)
    }
}
