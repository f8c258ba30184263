/*
 * Checks the reading list: rows from ApiServer, the intent a tap starts, reloading through the
 * tips dialog after a failure, and that unparsable route data starts nothing.
 */
package com.ralreza.prototype.readtask

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.widget.ListView
import android.widget.TextView
import com.google.protobuf.ByteString
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.ApiTest
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.readdetail.ReadDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

class ReadTaskTest : ApiTest() {

    private val activity by lazy { Robolectric.buildActivity(ReadTaskActivity::class.java).setup().get() }
    private val list by lazy { activity.findViewById<ListView>(R.id.list) }

    @Test
    fun listsReadingItemsAndOpensOneInDetail() {
        settle { list.adapter.count == 3 }
        // Row 1 is the server's second item, with id 2.
        assertEquals("Market report", list.adapter.getItem(1))

        list.performItemClick(null, 1, 1)
        // The intent is recorded, not launched.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("https://example.com/reading/2", intent.getStringExtra("arg_basic_url"))
        assertEquals(2, intent.getIntExtra("arg_reading_item_id", 0))
        assertEquals("Market report", intent.getStringExtra(ReadDetailFragment.ARG_READING_TITLE))
    }

    @Test
    fun failureShowsErrorAndTipsReloadButtonLoadsAgain() {
        server.stop()
        val message = activity.findViewById<TextView>(R.id.message)
        settle { message.text.isNotEmpty() }
        // A new server on the same port lets the reload succeed.
        server = ApiServer(8080)

        activity.findViewById<TextView>(R.id.tips).performClick()
        // Idling commits the dialog's transaction before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        val dialog = fragment.childFragmentManager.findFragmentByTag("ReadTaskTipsDialog") as DialogFragment
        dialog.view!!.findViewById<TextView>(R.id.btn1).performClick()
        settle { list.adapter.count == 3 }
        // A success clears the earlier error.
        assertEquals("", message.text.toString())
        // The dialog is expected to be gone after btn1.
        assertNull(fragment.childFragmentManager.findFragmentByTag("ReadTaskTipsDialog"))
    }

    @Test
    fun routeDataThatIsNoReadingItemStartsNothing() {
        val route = RouteProto.Route.newBuilder().setData(ByteString.copyFrom(byteArrayOf(0x0A, 0x05))).build()
        ReadDetailActivity.start(activity, route)
        // The test expects start to open nothing when the route data is not a reading item.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
