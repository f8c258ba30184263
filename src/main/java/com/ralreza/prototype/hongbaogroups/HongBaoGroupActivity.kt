/*
 * Screen that hosts HongBaoGroupFragment; start() launches it and stores a non-null route as its
 * bytes under "arg_base_route".
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the system restores the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(route))
        }
    }

    companion object {

        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            route?.run { intent.putExtra("arg_base_route", toByteArray()) }
            context.startActivity(intent)
        }
    }
}
