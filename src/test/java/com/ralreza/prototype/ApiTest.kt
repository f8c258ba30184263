/*
 * Base for tests against a local ApiServer on port 8080, created fresh for each test so state such
 * as submitted tasks never carries over. settle runs queued main-looper work, where YHandler posts
 * results, then polls a condition, failing after 500 tries about 10 ms apart.
 */
package com.ralreza.prototype

import android.os.Looper
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
abstract class ApiTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer(8080)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun settle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
