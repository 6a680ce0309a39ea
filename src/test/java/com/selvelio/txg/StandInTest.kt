/*
 * Base class for the Robolectric job tests. The StubServer is started once per test class and its
 * URL is published in selvelio.base.url before any test runs. Tests act through helpers that log
 * in by saving the store's token, build activities, poll the main looper until a condition holds,
 * lay out RecyclerViews to reach their rows, and read popups, toasts and store orders.
 */
package com.selvelio.txg

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selvelio.lib.utils.AccountManager
import com.selvelio.stub.server.J
import com.selvelio.stub.server.StubServer
import com.selvelio.stub.server.l
import com.selvelio.stub.server.s
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The helpers the Robolectric job tests share: the shop server's stand-in, started once per test class
 * (the app is pointed at it through selvelio.base.url), and the ways the tests drive and read the screens.
 */
abstract class StandInTest {

    companion object {
        /**
         * Shared by every test in a class and set by start before any of them runs.
         */
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = StubServer.launch()
            // The property must be set before the app sends its first request.
            System.setProperty("selvelio.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() = server.shutdown()
    }

    protected val app get() = RuntimeEnvironment.getApplication()
    protected val store get() = server.store

    /**
     * Saving the token makes the app's own requests carry it, as HeadersInterceptorTest checks.
     */
    protected open fun login(mobile: String): J = store.login(mobile).also { AccountManager.saveToken(it.s("token")) }

    /**
     * Polls for up to 8 s, idling the main looper so posted callbacks run. The condition is
     * evaluated once more for the assertion, so a late success still passes.
     */
    protected open fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    /**
     * setup takes the activity through create, start and resume, so requests made on start have
     * gone out by the time it returns.
     */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /**
     * Takes the next start off Robolectric's queue and returns it only if it targets type;
     * otherwise the result is null.
     */
    protected open fun <T : Activity> started(activity: Activity, type: Class<T>): Intent? =
        shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == type.name }

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    protected fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    protected open fun RecyclerView.row(position: Int): View {
        // Rows only exist after measure and layout. The 720 by 6000 px box decides which positions
        // get a view holder; anything laid out beyond it makes the !! fail.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 6000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data

    /**
     * Fails if no popup has been shown yet.
     */
    protected open fun popupContent(): View = shadowOf(app).latestPopupWindow.contentView

    protected fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Throws if the store has no order with that id.
     */
    protected fun orderOf(id: Long) = store.orders.first { it.l("id") == id }
}
