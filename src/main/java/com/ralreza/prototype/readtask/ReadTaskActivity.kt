/*
 * Opens the reading-task screen. start puts an optional route proto into the launch intent, and
 * onCreate hosts a ReadTaskFragment built from route.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            if (route != null)
                // The route travels as protobuf bytes under arg_base_route; with a null route the
                // intent carries no extra.
                intent.putExtra("arg_base_route", route.toByteArray())
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the framework, so adding only on first
        // creation avoids a duplicate.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(route))
        }
    }
}
