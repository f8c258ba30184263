/*
 * Base for dialog fragments whose view is the layout a subclass names, inflated without attaching
 * it, as onCreateView requires.
 */
package com.ralreza.prototype.ui.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)
}
