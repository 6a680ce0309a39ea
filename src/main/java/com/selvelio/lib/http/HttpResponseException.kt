/*
 * Pairs a numeric code with a message. The enum gives each local failure kind its own code.
 */
package com.selvelio.lib.http

// 服务器异常消息捕获 | Error captured from server
class HttpResponseException(val code: Int, message: String?) : Exception(message) {

    enum class ERROR(val code: Int) {
        CONNECT(0xFF), SSL(0xFF00), HOST(0xFFFF), TIMEOUT(0xFF0000), UNKNOWN(0xFF00FF), PARSE(0xFFFF00)
    }
}
