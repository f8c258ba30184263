/*
 * Starts one activity under Robolectric and prints what it shows: text views' text and adapter
 * views' items, walking the view tree depth first.
 */
package com.ralreza.prototype

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Not a test, and out of the default run: starts the activity named by -Dactivity (README.md). */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun run() {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(System.getProperty("activity")) as Class<Activity>
        val activity = Robolectric.buildActivity(type).setup().get()
        // About two seconds of sleeping and idling lets network results reach the main looper
        // before printing.
        repeat(100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // AdapterView is checked before ViewGroup because it is one, so its items print rather
        // than its child row views.
        when (view) {
            is AdapterView<*> -> for (i in 0 until view.count) println(view.getItemAtPosition(i))
            is TextView -> println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
