/*
 * Tests the rules the home jobs depend on, without opening screens: search history kept per user
 * through SearchViewModel, and the sort entries of CateSortAdapter. The history helpers bridge the
 * view model's background work and LiveData by polling with main looper idles, and the user is
 * switched through AccountManager.saveUserId between calls, so each read comes back for whichever
 * user is current.
 */
package com.selvelio.txg.home

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.home.adapter.CateSortAdapter
import com.selvelio.txg.module.home.entity.CateSortUIEntity
import com.selvelio.txg.module.home.vm.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rules the home jobs rest on: search history per user (one row per key, newest first) and the
 * product list's sort choices.
 */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {

    /**
     * Clears the LiveData first so the wait sees a fresh answer, asks for the keys, then idles the
     * main looper every 10 ms for up to 5 s. If no answer comes, !! fails the test.
     */
    private fun history(model: SearchViewModel): List<String> {
        model.historyLiveData.value = null
        model.getSearchKey()
        val end = System.currentTimeMillis() + 5000
        while (model.historyLiveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return model.historyLiveData.value!!.map { it.searchKey }
    }

    private fun save(model: SearchViewModel, key: String) {
        // The save runs off the test thread; the 30 ms pause lets it finish before the next call.
        model.saveSearchKey(key)
        Thread.sleep(30)
    }

    @Test
    fun searchHistoryKeepsOneRowPerKeyNewestFirstAndPerUser() {
        val model = SearchViewModel(RuntimeEnvironment.getApplication())
        AccountManager.saveUserId(7)
        save(model, "苹果")
        save(model, "坚果")
        save(model, "苹果")
        // Saving a key again leaves one row and moves it to the front.
        assertEquals(listOf("苹果", "坚果"), history(model))

        AccountManager.saveUserId(8)
        // User 8 sees none of user 7's keys.
        assertEquals(emptyList<String>(), history(model))
        save(model, "纸巾")
        model.cleanSearchKey()
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing empties only the current user's history.
        assertEquals(emptyList<String>(), history(model))

        AccountManager.saveUserId(7)
        // User 7's keys are still there after user 8 cleared theirs.
        assertEquals(listOf("苹果", "坚果"), history(model))
    }

    @Test
    fun sortChoicesToggleOnlySortableEntries() {
        val adapter = CateSortAdapter()
        val picked = ArrayList<String>()
        // Records each sort the adapter reports as type plus direction, e.g. "price asc".
        adapter.sortCallback = object : com.selvelio.txg.module.home.adapter.SortCallback {
            override fun sort(sort: CateSortUIEntity) { picked += sort.type + (if (sort.sortAsc) " asc" else " desc") }
        }
        adapter.setNewData(mutableListOf(CateSortUIEntity("综合", "weigh"), CateSortUIEntity("价格", "price", canSort = true)))
        // Calls the adapter's item listener directly with a bare view, so no layout is needed.
        val click = { position: Int -> adapter.getOnItemClickListener()!!.onItemClick(adapter, android.view.View(RuntimeEnvironment.getApplication()), position) }
        click(0)            // the composite entry is already chosen and cannot flip
        click(1)            // price, ascending first
        click(1)            // price again flips to descending
        click(0)
        // The first click on the already chosen composite entry reports nothing; selecting it
        // again later reports it as "weigh asc".
        assertEquals(listOf("price asc", "price desc", "weigh asc"), picked)
        // The composite entry ends up selected, and it cannot be sorted.
        assertFalse(adapter.getSelectSort().canSort)
        // The price entry keeps the descending direction it was given last.
        assertTrue(adapter.data[1].sortAsc.not())
    }
}
