/*
 * Checks the group screen end to end against ApiServer: listing, list failure and querying a
 * group. It also checks that a detached presenter neither delivers queued results nor lets running
 * requests reach a view attached later.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.ApiTest
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.network.NetModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HongBaoGroupTest : ApiTest() {

    /**
     * Lazy, so a test can stop the server before the activity starts loading.
     */
    private val activity by lazy { Robolectric.buildActivity(HongBaoGroupActivity::class.java).setup().get() }
    private val list by lazy { activity.findViewById<ListView>(R.id.list) }
    private val message by lazy { activity.findViewById<TextView>(R.id.message) }
    private fun row(i: Int) = list.adapter.getItem(i) as String

    @Test
    fun listsGroupsWithSecondsLeft() {
        settle { list.adapter.count == 3 }
        // Group 1 ends 3600 s after the server starts, and the pattern accepts 3500 to 3699 s
        // left. Group 3 ended 60 s before, so its count is negative.
        assertTrue(row(0), row(0).matches(Regex("Group 1: 3[56]\\d\\d s left")))
        assertTrue(row(2), row(2).matches(Regex("Group 3: -\\d+ s left")))
    }

    @Test
    fun listFailureShowsError() {
        // The activity is not built yet, so its first request meets no server.
        server.stop()
        settle { message.text.isNotEmpty() }
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun queryRightAttachesResultKeepsEndedGroupAndShowsErrors() {
        settle { list.adapter.count == 3 }
        // Group 1 is still open, so the server answers code 0 with a right result.
        list.performItemClick(null, 0, 0)
        settle { row(0).endsWith("right result") }
        // Group 3 has ended, so the server answers code 1 without data, and the row is expected to
        // keep its ended state.
        list.performItemClick(null, 2, 2)
        settle { row(2).endsWith("unchanged") }

        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as HongBaoGroupFragment
        // Group 99 has no row to click, so a second presenter attached to the same fragment sends
        // the query directly.
        val presenter = HongBaoGroupPresenter(NetModel("http://localhost:8080/"), YHandler())
        presenter.attach(fragment)
        presenter.queryRight(HongBaoGroup.newBuilder().setId(99).build())
        settle { message.text.toString() == "No such group" }
    }

    @Test
    fun detachDropsLateResultsAndCancelsRequests() {
        var calls = 0
        val view = object : HongBaoGroupContact.View {
            override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) { calls++ }
            override fun onQueryRight(group: HongBaoGroup?, exception: java.lang.Exception?) { calls++ }
        }
        val presenter = HongBaoGroupPresenter(NetModel("http://localhost:8080/"), YHandler())
        presenter.attach(view)
        presenter.getGroupList()
        Thread.sleep(500) // the result now waits on the main looper
        presenter.detach()
        shadowOf(Looper.getMainLooper()).idle()
        // A result already queued must be dropped once detached.
        assertEquals(0, calls)

        presenter.queryRight(HongBaoGroup.newBuilder().setId(1).build())
        presenter.detach()
        presenter.attach(view) // a request still running would now reach the view
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // A detach must cancel the running request, not just forget the view.
        assertEquals(0, calls)
        presenter.getGroupList()
        // After reattaching, exactly one callback proves the presenter still works.
        settle { calls == 1 }
    }
}
