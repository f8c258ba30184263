/*
 * Drives ReadDetailActivity through the intent the app itself builds. It checks the title, the
 * loaded URL, the task state from ApiServer, the submit flow and back handling.
 */
package com.ralreza.prototype.readdetail

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.ApiTest
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ReadDetailTest : ApiTest() {

    /** Opens the detail screen with the intent that ReadDetailActivity.start makes for the item. */
    private fun open(id: Int): ReadDetailActivity {
        val item = ReadingItem.newBuilder().setId(id).setTitle("Market report").setUrl("https://example.com/reading/$id")
        // A bare activity serves only as a context; Robolectric records the started intent instead
        // of launching it.
        val context = Robolectric.buildActivity(Activity::class.java).create().get()
        ReadDetailActivity.start(context, RouteProto.Route.newBuilder().setData(item.build().toByteString()).build())
        val intent = shadowOf(context).nextStartedActivity
        // setup runs through resume, so the fragment requests the task at once.
        return Robolectric.buildActivity(ReadDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensItemAndShowsItsTask() {
        // Item 2 exists on the server and has not been submitted, so done is false.
        val activity = open(2)
        assertEquals("Market report", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("https://example.com/reading/2", shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        activity.settleOn("Task done: false")
    }

    @Test
    fun unknownTaskShowsError() {
        // The server has no item 99 and answers code 2 with this message.
        open(99).settleOn("No such reading item")
    }

    @Test
    fun submitThenSubmitAgainShowsError() {
        val activity = open(1)
        activity.settleOn("Task done: false")
        activity.findViewById<TextView>(R.id.submit).performClick()
        activity.settleOn("Submitted")
        // The server remembers id 1, so the second submit gets code 3.
        activity.findViewById<TextView>(R.id.submit).performClick()
        activity.settleOn("Task already submitted")
    }

    @Test
    fun backGoesToPageHistoryFirstThenCloses() {
        val activity = open(1)
        val web = shadowOf(activity.findViewById<WebView>(R.id.web))
        web.pushEntryToHistory("https://example.com/reading/1")
        // Two entries make canGoBack true for the first back press only.
        web.pushEntryToHistory("https://example.com/reading/1#more")
        activity.onBackPressed()
        // The fragment consumed the press, so the activity stays open.
        assertFalse(activity.isFinishing)
        assertEquals(1, web.goBackInvocations)
        activity.onBackPressed()
        // With no history left, the press reaches the activity, which finishes.
        assertTrue(activity.isFinishing)
    }

    private fun ReadDetailActivity.settleOn(text: String) =
        settle { findViewById<TextView>(R.id.message).text.toString() == text }
}
