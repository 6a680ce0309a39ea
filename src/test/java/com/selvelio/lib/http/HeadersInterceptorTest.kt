/*
 * Checks that HeadersInterceptor adds the TOKEN header only once AccountManager holds a token. Two
 * plain requests go to a MockWebServer, one before saveToken and one after it, through the same
 * client.
 */
package com.selvelio.lib.http

import com.selvelio.lib.LibTestApplication
import com.selvelio.lib.utils.AccountManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = LibTestApplication::class)
class HeadersInterceptorTest {

    @Test
    fun tokenHeaderOnlyWhenTokenStored() {
        // use shuts the server down even if an assertion fails.
        MockWebServer().use { server ->
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val client = OkHttpClient.Builder().addInterceptor(HeadersInterceptor()).build()
            // One queued reply per call. execute waits for each reply, and close releases it.
            repeat(2) { server.enqueue(MockResponse()) }

            client.newCall(Request.Builder().url(server.url("/")).build()).execute().close()
            assertNull(server.takeRequest().getHeader(TOKEN))

            // The client was built before this save, so the header shows the token is read on each
            // request.
            AccountManager.saveToken("abc")
            client.newCall(Request.Builder().url(server.url("/")).build()).execute().close()
            assertEquals("abc", server.takeRequest().getHeader(TOKEN))
        }
    }
}
