/*
 * Opens a reading-detail screen from a route. start unpacks the route's payload into a reading
 * item and packs the raw route bytes, plus the item's url, id and title, into the launch intent.
 * onCreate reads those extras back to build the ReadDetailFragment. Back presses go to that
 * fragment first, so it can consume them before the activity's default handling runs.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // A null route is ignored. Any exception is swallowed, including one from route data
            // that is not a valid ReadingItem, so the screen simply does not open.
            if (route != null) {
                try {
                    val readingItem: ReadTaskProto.ReadingItem = ReadTaskProto.ReadingItem.parseFrom(route.data)
                    val readDetailIntent: Intent = Intent(context, ReadDetailActivity::class.java)
                    readDetailIntent.putExtra("arg_base_route", route.toByteArray())
                    readDetailIntent.putExtra("arg_basic_url", readingItem.url)
                    readDetailIntent.putExtra("arg_reading_item_id", readingItem.id)
                    readDetailIntent.putExtra(ReadDetailFragment.ARG_READING_TITLE, readingItem.title)
                    context?.startActivity(readDetailIntent)
                } catch (ignored: Exception) {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            // Start ReadDetailFragment
            val url: String = intent.getStringExtra("arg_basic_url")
            // Falls back to 0 when the extra is absent.
            val id: Int = intent.getIntExtra("arg_reading_item_id", 0)
            val title: String = intent.getStringExtra(ReadDetailFragment.ARG_READING_TITLE)
            addFragment(ReadDetailFragment.newInstance(route, url, id, title))
        }
    }

    override fun onBackPressed() {
        var hasBack: Boolean = false
        val baseFragment: BaseFragment? = supportFragmentManager?.findFragmentById(android.R.id.content) as? BaseFragment
        if (baseFragment != null)
            hasBack = baseFragment.onBackPressed()
        // The default back action runs only when there is no BaseFragment in the content
        // container, or when that fragment's onBackPressed returned false.
        if (!hasBack)
            super.onBackPressed()
    }
}
