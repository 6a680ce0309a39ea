/*
 * Checks how BaseManager.queryShipping sorts server replies. A MockWebServer on a loopback port is
 * handed over through selvelio.base.url before each test, and the property is cleared after. The
 * helper queues one JSON body and calls the manager with a listener that keeps whatever reaches
 * onSuccess or onFailure. It then pumps the main looper until something arrives and checks the
 * query string the request carried.
 */
package com.selvelio.lib.http

import android.os.Looper
import com.selvelio.lib.LibTestApplication
import com.selvelio.lib.base.QueryShippingResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = LibTestApplication::class)
class BaseManagerTest {

    private val server = MockWebServer()

    /**
     * BaseManager is used through an empty subclass, built for BaseApiService.
     */
    private class Manager : BaseManager<BaseApiService>(BaseApiService::class.java)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("selvelio.base.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("selvelio.base.url")
        server.shutdown()
    }

    // Runs queryShipping against the mock server and returns what reached the listener.
    private fun queryShipping(body: String): Any {
        server.enqueue(MockResponse().setBody(body))
        var result: Any? = null
        Manager().queryShipping("t", "SF1", "sf", object : SubscribeListener<QueryShippingResponse> {
            override fun onStart() {}
            override fun onSuccess(resp: QueryShippingResponse) { result = resp }
            override fun onFailure(throwable: Throwable) { result = throwable }
        })
        val end = System.currentTimeMillis() + 10_000
        // Listener calls are delivered on the main looper, so it is idled on each pass. Waiting
        // stops after 10 s.
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("/api/common/queryExpress?token=t&invoice_no=SF1&shipping_code=sf", server.takeRequest().path)
        // Fails here if neither callback ran in time.
        return result!!
    }

    @Test
    fun codes1And10001Succeed() {
        val resp = queryShipping("""{"code":1,"msg":"ok","data":[{"time":"2020-01-01 10:00","context":"signed"}]}""")
        assertEquals("signed", (resp as QueryShippingResponse).data?.get(0)?.context)
        // Codes 1 and 10001 both count as success, even with an empty data list.
        assertTrue(queryShipping("""{"code":10001,"msg":"ok","data":[]}""") is QueryShippingResponse)
    }

    @Test
    fun otherCodeFailsWithServerCodeAndMessage() {
        // Any other code arrives in onFailure as an HttpResponseException carrying the server's
        // code and msg.
        val error = queryShipping("""{"code":401,"msg":"token expired"}""") as HttpResponseException
        assertEquals(401, error.code)
        assertEquals("token expired", error.message)
    }
}
