// Stands in for the shop's server (BASE_URL in com.selvelio.lib.config): an HTTP server on 127.0.0.1 that answers
// the app's api/... calls with {code, msg, data} JSON, built from seed.json and from what the app has sent.
package com.selvelio.stub.server

import com.google.gson.GsonBuilder
import okhttp3.Headers
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** Success code, as com.selvelio.lib's listeners read it. */
const val OK = 1
/** Not logged in (or an unknown token): the code the app's view models react to. */
const val NOT_LOGGED_IN = 401
/** Any other refusal (wrong SMS code, bad input, unpaid balance...). */
const val REFUSED = 0

class Refused(val code: Int, msg: String) : Exception(msg)

/** A success whose message tells what happened (the app reads some answers by their msg). */
class Msg(val text: String, val data: Any? = null)

/** One request: path without the leading '/', query + form fields, multipart files, the token. */
class Call(val path: String, val params: Map<String, List<String>>, val files: List<ByteArray>, val token: String?) {
    fun str(name: String, def: String = "") = params[name]?.firstOrNull() ?: def
    fun int(name: String, def: Int = 0) = str(name).toIntOrNull() ?: def
    fun long(name: String, def: Long = 0) = str(name).toLongOrNull() ?: def
    fun list(name: String) = params[name] ?: emptyList()
    fun page() = maxOf(int("page", 1), 1)
    fun rows() = maxOf(int("rows", 20), 1)
}

class StubServer {
    private val web = MockWebServer()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val gson = GsonBuilder().serializeNulls().create()
    lateinit var store: Store
        private set

    /** The URL the app is pointed at (system property selvelio.base.url); ends with '/'. */
    val baseUrl: String get() = "http://127.0.0.1:${web.port}/"

    fun route(path: String, handler: (Call) -> Any?) { routes[path] = handler }

    /** App-sent image paths: relative ones and the real server's host are this server's. */
    fun url(u: String) = when {
        u.startsWith("/") -> baseUrl + u.drop(1)
        u.startsWith("https://www.shop.example/") -> baseUrl + u.removePrefix("https://www.shop.example/")
        else -> u
    }

    fun start(): StubServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        store = Store(Seed.load(baseUrl))
        CatalogueRoutes.register(this)
        AccountRoutes.register(this)
        OrderRoutes.register(this)
        return this
    }

    fun shutdown() = web.shutdown()

    fun gsonText(value: Any?): String = gson.toJson(value)

    /** For tests only: the payment that no endpoint can make. */
    fun setOrderPaid(orderId: Long) = store.setOrderPaid(orderId)

    /** For tests only: the shop ships a paid order (the app has no seller side). */
    fun shipOrder(orderId: Long) = store.shipOrder(orderId)

    /** For tests only: the member-card payment that no endpoint can make (the buyer becomes a member). */
    fun setMemberOrderPaid(orderId: Long) = store.setMemberOrderPaid(orderId)

    /** For tests only: the shop ships a paid member order. */
    fun shipMemberOrder(orderId: Long) = store.shipMemberOrder(orderId)

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath.removePrefix("/")
        if (path.startsWith("img/")) return MockResponse().setHeader("Content-Type", "image/png")
            .setBody(Buffer().write(store.image(path.removePrefix("img/"))))
        val params = LinkedHashMap<String, MutableList<String>>()
        for (name in url.queryParameterNames) params.getOrPut(name) { mutableListOf() } += url.queryParameterValues(name).map { it ?: "" }
        val type = request.getHeader("Content-Type") ?: ""
        val files = ArrayList<ByteArray>()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (pair in request.body.readUtf8().split('&').filter { it.isNotEmpty() }) {
                val (k, v) = (pair.split('=', limit = 2) + "").map { URLDecoder.decode(it, "UTF-8") }
                params.getOrPut(k) { mutableListOf() } += v
            }
        } else if (type.startsWith("multipart/")) {
            MultipartReader(request.body, type.substringAfter("boundary=").trim('"')).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1) ?: ""
                    val bytes = part.body.readByteArray()
                    if (part.headers.isFile()) files += bytes
                    else params.getOrPut(name) { mutableListOf() } += String(bytes)
                }
            }
        }
        val token = request.getHeader("token")?.takeIf { it.isNotEmpty() } ?: params["token"]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        val call = Call(path, params, files, token)
        val handler = routes[path]
            ?: return json(404, mapOf("code" to REFUSED, "msg" to "no such api: $path", "data" to null))
        val body = try {
            val data = synchronized(store) { handler(call) }
            if (data is Html) return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(data.text)
            mapOf("code" to OK, "msg" to ((data as? Msg)?.text ?: "ok"), "time" to "${System.currentTimeMillis() / 1000}", "data" to if (data is Msg) data.data else data)
        } catch (e: Refused) {
            mapOf("code" to e.code, "msg" to e.message, "time" to "${System.currentTimeMillis() / 1000}", "data" to null)
        }
        return json(200, body)
    }

    private fun Headers.isFile() = (this["Content-Disposition"] ?: "").contains("filename=")

    private fun json(status: Int, body: Any?) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    companion object {
        /** A solid-colour PNG (colour picked from the name), so images load without outside hosts. */
        fun png(name: String, size: Int = 48): ByteArray {
            val rgb = name.hashCode().let { intArrayOf(64 + (it and 0x7f), 64 + (it shr 8 and 0x7f), 64 + (it shr 16 and 0x7f)) }
            val raw = ByteArrayOutputStream()
            repeat(size) { raw.write(0); repeat(size) { rgb.forEach { c -> raw.write(c) } } }
            val out = ByteArrayOutputStream().apply { write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
            fun chunk(kind: String, data: ByteArray) {
                val crc = CRC32().apply { update(kind.toByteArray()); update(data) }
                out.write(Buffer().writeInt(data.size).writeUtf8(kind).write(data).writeInt(crc.value.toInt()).readByteArray())
            }
            chunk("IHDR", Buffer().writeInt(size).writeInt(size).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0).readByteArray())
            chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw.toByteArray()) } }.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }

        /** Starts a server; used by the launcher and by tests. */
        fun launch() = StubServer().start()
    }
}
