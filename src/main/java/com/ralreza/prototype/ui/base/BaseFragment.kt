/*
 * Base for fragments whose view is the layout a subclass names, with a back-press hook the host
 * can ask first.
 */
package com.ralreza.prototype.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralreza.prototype.data.proto.RouteProto

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /** True when the fragment consumed the back press. */
    open fun onBackPressed(): Boolean = false
}

/**
 * Keeps the route in the fragment's arguments, as serialized bytes.
 */
fun <T : BaseFragment> T.withRoute(route: RouteProto.Route?): T {
    // Replaces any existing arguments, so callers put other arguments afterwards, as
    // ReadDetailFragment.newInstance does. A null route still gives an empty Bundle, under the key
    // BaseActivity reads.
    arguments = Bundle().apply { route?.let { putByteArray("arg_base_route", it.toByteArray()) } }
    return this
}
