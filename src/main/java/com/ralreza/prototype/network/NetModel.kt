/*
 * Sends each request as one HTTP POST of raw bytes on a shared cached thread pool. It parses the
 * reply as an ApiProto.Response, whose code, msg and data bytes go to the callback. request
 * returns the Call, which is both the Runnable and the Cancelable. cancel sets a flag that is
 * checked after connecting and before each callback, and disconnects the live connection so a
 * blocking read ends.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.ApiProto
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * POSTs the request to the API server off the main thread. No cache: cacheKey is always null.
 */
class NetModel(private val baseUrl: String) {

    fun request(path: String, bytes: ByteArray?, callback: NetCallback): Cancelable {
        val call = Call(URL(baseUrl + path), bytes, callback)
        executor.execute(call)
        return call
    }

    private class Call(val url: URL, val bytes: ByteArray?, val callback: NetCallback) : Runnable, Cancelable {
        @Volatile private var canceled = false
        @Volatile private var connection: HttpURLConnection? = null

        override fun run() {
            try {
                val c = url.openConnection() as HttpURLConnection
                connection = c
                if (canceled) return
                c.requestMethod = "POST"
                c.doOutput = true
                // A null body is sent as zero bytes.
                c.outputStream.use { it.write(bytes ?: ByteArray(0)) }
                val response = ApiProto.Response.parseFrom(c.inputStream.use { it.readBytes() })
                if (!canceled) callback.onSuccess(response.code, response.msg, response.data.toByteArray(), null)
            } catch (e: Exception) {
                // A cancel that disconnects mid-read lands here too, and the flag keeps it
                // unreported.
                if (!canceled) callback.onFailure(e)
            } finally {
                connection?.disconnect()
            }
        }

        override fun cancel() {
            canceled = true
            connection?.disconnect()
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
    }
}
