/*
 * Drives the cart screens through Robolectric and checks both what they show and the cart rows
 * they leave on the server's store. Each test logs a user in, writes cart rows straight into
 * `server.store.cart`, then builds `CartActivity` or hosts a cart fragment in a bare
 * `FragmentActivity`. It waits through `waitFor` until the list has loaded, clicks rows, check
 * boxes and buttons, and compares totals, enabled states, toasts and the next started intent.
 * `login` clears the user's earlier cart rows first, so each test counts only the lines it adds.
 * The last test calls `CartAdapter` directly, with no screen, to pin down the selection and total
 * rule.
 */
package com.selvelio.txg.cart

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selvelio.stub.server.J
import com.selvelio.stub.server.i
import com.selvelio.stub.server.j
import com.selvelio.stub.server.l
import com.selvelio.stub.server.s
import com.selvelio.txg.R
import com.selvelio.txg.StandInTest
import com.selvelio.txg.module.cart.adapter.CartAdapter
import com.selvelio.txg.module.cart.entity.CartProductEntity
import com.selvelio.txg.module.cart.ui.CartFragment
import com.selvelio.txg.module.cart.ui.CartFragmentNew
import com.selvelio.txg.module.home.entity.HotGoodEntity
import com.selvelio.txg.module.home.ui.CartActivity
import com.selvelio.txg.module.order.ui.OrderSubmitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The cart jobs, as the app opens them, against the shop server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest : StandInTest() {

    /**
     * Rows are matched by identity (`===`) against the returned user map, so only this user's
     * lines are dropped; without this, lines left under the same mobile would break counts such as
     * `itemCount == 4`.
     */
    private fun login(): J = login("13800000001").also {
        server.store.cart.removeAll { c -> c["user"] === it }
    }

    /** A cart line of the user, as api/cart/add leaves it. */
    private fun cartLine(user: J, goodsId: Long, shopId: Long, num: Int): Long =
        server.store.id().also { server.store.cart.add(j("id" to it, "user" to user, "goods_id" to goodsId, "item_id" to 0L, "goods_num" to num, "shop_id" to shopId)) }

    /**
     * `findViewHolderForAdapterPosition` returns null for rows that have not been laid out, and
     * the `!!` would then throw. The RecyclerView is therefore measured and laid out at exactly
     * 720 by 4000 on every call, tall enough for all rows of these short carts. Repeating the pass
     * each time also rebinds rows after the adapter's data changes, so the returned view shows
     * current values.
     */
    override fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Returns null once the line is gone from the store, which the delete step waits for; both the
     * owner and the id must match.
     */
    private fun line(user: J, cartId: Long) = server.store.cart.firstOrNull { it["user"] === user && it.l("id") == cartId }

    @Test
    fun cartGroupsLinesByShopAndTheTotalFollowsLineShopAndAllSelection() {
        // The two lines sit in different shops, so the list has four items: shop 1's header at 0,
        // its line at 1, shop 2's header at 2 and its line at 3. Buying stays disabled while
        // nothing is ticked.
        val user = login()
        cartLine(user, 1, 1, 2)     // 29.90 × 2 in shop 1
        cartLine(user, 3, 2, 1)     // 6.50 in shop 2
        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvCartProduct)
        waitFor("shops and lines shown") { rv.adapter?.itemCount == 4 }
        assertEquals(CartAdapter.TYPE_SHOP, rv.adapter!!.getItemViewType(0))
        assertEquals("甄选天河店", rv.row(0).findViewById<TextView>(R.id.tvCartShopName).text.toString())
        assertFalse(activity.findViewById<View>(R.id.tvCartBuy).isEnabled)

        // Ticking shop 1's line gives 29.90 × 2 = 59.80 and enables buying, but "all" stays
        // unticked because shop 2's line is still unselected.
        rv.row(1).findViewById<View>(R.id.cbCartCheck).performClick()
        assertTrue(activity.text(R.id.tvCartTotal).endsWith("59.80"))
        assertTrue(activity.findViewById<View>(R.id.tvCartBuy).isEnabled)
        assertFalse(activity.findViewById<CheckBox>(R.id.cbCartAll).isChecked)

        // the second shop's box selects its line: everything is selected now
        rv.row(2).findViewById<View>(R.id.cbCartShop).performClick()
        // Shop 2's box adds its one line at 6.50, so 59.80 + 6.50 = 66.30. With every line now
        // ticked, the "all" box turns on by itself.
        assertTrue(activity.text(R.id.tvCartTotal).endsWith("66.30"))
        assertTrue(activity.findViewById<CheckBox>(R.id.cbCartAll).isChecked)

        // The box is marked pressed before the click so it acts like a touch rather than a
        // programmatic check change. Unticking "all" clears every line, so the total ends in 0 and
        // buying is disabled again.
        activity.findViewById<CheckBox>(R.id.cbCartAll).apply { isPressed = true; performClick() }
        assertTrue(activity.text(R.id.tvCartTotal).endsWith("0"))
        assertFalse(activity.findViewById<View>(R.id.tvCartBuy).isEnabled)
    }

    @Test
    fun quantityChangesByButtonsAndPopupThenDeleteAndSettle() {
        val user = login()
        val apples = cartLine(user, 1, 1, 2)
        val greens = cartLine(user, 3, 2, 1)
        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvCartProduct)
        waitFor("lines shown") { rv.adapter?.itemCount == 4 }

        // The plus button goes through the server, so the wait covers both the stored `goods_num`
        // (2 → 3) and the row's redrawn number.
        rv.row(1).findViewById<View>(R.id.tvCartPlus).performClick()
        waitFor("one more on the server and on the row") {
            line(user, apples)?.i("goods_num") == 3 && rv.row(1).findViewById<TextView>(R.id.tvCartNumber).text == "3"
        }
        // Tapping the number opens a popup window, which Robolectric records on the application's
        // shadow as the latest popup.
        rv.row(1).findViewById<View>(R.id.tvCartNumber).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.etChangeNumber).setText("5")
        popup.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor("typed count saved") { line(user, apples)?.i("goods_num") == 5 }

        // a long press deletes the line at once
        rv.row(3).performLongClick()
        waitFor("line deleted and cart reloaded") { line(user, greens) == null && rv.adapter?.itemCount == 2 }

        rv.row(1).findViewById<View>(R.id.cbCartCheck).performClick()
        // The one remaining line now holds 5 after the popup, so its total is 5 × 29.90 = 149.50.
        assertTrue(activity.text(R.id.tvCartTotal).endsWith("149.50"))
        activity.findViewById<View>(R.id.tvCartBuy).performClick()
        // Buying starts `OrderSubmitActivity` with `TYPE` 1 and the ticked cart ids joined into
        // the `cartIds` string; here there is a single id.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderSubmitActivity::class.java.name, next.component?.className)
        assertEquals(1, next.getIntExtra(OrderSubmitActivity.TYPE, -1))
        assertEquals("$apples", next.getStringExtra("cartIds"))
    }

    @Test
    fun buttonsAndPopupKeepTheCountBetweenOneAndTheStock() {
        val user = login()
        val greens = server.store.goods(3)
        val stored = greens.i("store_count")
        // Lowers goods 3's `store_count` by exactly its current stock, so `stock` reads zero for
        // it. The `finally` block puts the count back even when an assertion fails.
        greens["store_count"] = stored - server.store.stock(greens)     // none left
        try {
            // The apples line starts at the full stock, so pressing plus must be refused.
            val apples = cartLine(user, 1, 1, server.store.stock(server.store.goods(1)))
            cartLine(user, 3, 2, 1)
            val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
            val rv = activity.findViewById<RecyclerView>(R.id.rvCartProduct)
            waitFor("lines shown") { rv.adapter?.itemCount == 4 }

            rv.row(1).findViewById<View>(R.id.tvCartPlus).performClick()
            // Plus at the stock limit only shows a toast. Minus on a line already at 1 shows the
            // `product_number_change` toast. Neither changes the stored count, which stays at the
            // stock.
            assertEquals(activity.getString(R.string.more_than_stock), ShadowToast.getTextOfLatestToast())
            rv.row(3).findViewById<View>(R.id.tvCartMinus).performClick()
            assertEquals(activity.getString(R.string.product_number_change), ShadowToast.getTextOfLatestToast())
            assertEquals(server.store.stock(server.store.goods(1)), line(user, apples)?.i("goods_num"))

            // typing into the popup of a line with no stock left keeps the lowest count
            rv.row(3).findViewById<View>(R.id.tvCartNumber).performClick()
            // With no stock left, the popup field rewrites a typed 2 to 1: the count is held
            // between 1 and the stock while typing, not only on confirm.
            val number = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
                .findViewById<EditText>(R.id.etChangeNumber)
            number.setText("2")
            assertEquals("1", number.text.toString())
        } finally {
            greens["store_count"] = stored
        }
    }

    @Test
    fun cartFragmentListsTheHotGoodsUnderTheLines() {
        // `CartFragment` is hosted in a bare `FragmentActivity`. Its grid under `rvCartProduct`
        // lists one hot good per stored good, and the first one has the highest `sales_sum`.
        cartLine(login(), 1, 1, 1)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CartFragment()).commitNow()
        val grid = host.findViewById<RecyclerView>(R.id.rvCartProduct)
        waitFor("hot goods listed") { grid.data().size == server.store.goods.size }
        assertEquals(server.store.goods.maxByOrNull { it.i("sales_sum") }!!.l("id"), (grid.data()[0] as HotGoodEntity).id.toLong())
    }

    @Test
    fun cartTabShowsTheFirstShopsLinesAndSettlesTheTickedOnes() {
        // `CartFragmentNew` lists only the first shop's lines and no header, so the two shop-1
        // lines make 2 items and the shop-2 line is not shown.
        val user = login()
        val apples = cartLine(user, 1, 1, 1)
        val oranges = cartLine(user, 2, 1, 2)
        cartLine(user, 3, 2, 1)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CartFragmentNew()).commitNow()
        val rv = host.findViewById<RecyclerView>(R.id.rvCartProduct)
        waitFor("first shop's lines") { rv.adapter?.itemCount == 2 }

        // Row 1 is the oranges line at quantity 2, whose 39.60 implies 19.80 each. Adding the
        // apples line at 29.90 gives 69.50.
        rv.row(1).findViewById<View>(R.id.cbCartCheck).performClick()
        assertTrue(host.text(R.id.tvCartTotal).endsWith("39.60"))
        rv.row(0).findViewById<View>(R.id.cbCartCheck).performClick()
        assertTrue(host.text(R.id.tvCartTotal).endsWith("69.50"))
        host.findViewById<View>(R.id.tvCartBuy).performClick()
        // The ids come out in list order (apples, then oranges), not in the order the boxes were
        // ticked.
        assertEquals("$apples,$oranges", shadowOf(host).nextStartedActivity.getStringExtra("cartIds"))
    }

    /** The rule the cart's total rests on: only selected lines on sale count, unless editing. */
    @Test
    fun totalAndSelectionCountOnlyLinesOnSaleUnlessEditing() {
        // The adapter is given two plain nodes with no shop header, so its selection and total
        // rule can be checked without a screen.
        val adapter = CartAdapter()
        val onSale = CartProductEntity(cartId = 1, goodsPrice = "9.90", goodsNumber = 3)
        val offSale = CartProductEntity(cartId = 2, goodsPrice = "5.00", goodsNumber = 1, isOnSale = 0)
        adapter.setNewData(mutableListOf<BaseNode>(onSale, offSale))

        // Select-all skips the off-sale line, yet `allSelected` is still true. Only the on-sale
        // line is priced, 9.90 × 3 = 29.70, and only its id goes into `getCartIds`.
        adapter.refreshStatusEntity(needAllCheck = true, allCheck = true, ignoreOnSale = false)
        assertTrue(onSale.selected)
        assertFalse(offSale.selected)
        assertEquals("29.70", adapter.checkStatusEntity.totalPrice)
        assertTrue(adapter.checkStatusEntity.allSelected)
        assertEquals("1", adapter.getCartIds())

        // in edit mode the off-sale line is selected too, for deleting, but never priced
        adapter.refreshStatusEntity(needAllCheck = true, allCheck = true, ignoreOnSale = true)
        assertEquals("1,2", adapter.getCartIds())
        assertEquals("29.70", adapter.checkStatusEntity.totalPrice)

        // Passing `cartId` and `number` updates that line's count before re-totalling, so the
        // price becomes 9.90 × 1.
        adapter.refreshStatusEntity(cartId = 1, number = 1, ignoreOnSale = false)
        assertEquals("9.90", adapter.checkStatusEntity.totalPrice)
        onSale.selected = false
        // A refresh with no arguments only re-derives the status from the lines' own `selected`
        // flags. With none ticked, both `selectAny` and `allSelected` are false.
        adapter.refreshStatusEntity(ignoreOnSale = false)
        assertFalse(adapter.checkStatusEntity.selectAny)
        assertFalse(adapter.checkStatusEntity.allSelected)
    }
}
