/*
 * Shows a tips dialog with two buttons. Both pass the clicked view to a caller-supplied listener
 * and then close the dialog. show creates the dialog, stores the listener and displays it under a
 * fixed tag, and getLayoutId supplies the layout.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.ui.base.BaseDialog

class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            val dialog = ReadTaskTipsDialog()
            dialog.listener = listener
            dialog.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }

    private var listener: ((View) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1).setOnClickListener(this)
        view.findViewById<View>(R.id.btn2).setOnClickListener(this)
    }

    /**
     * The listener runs before dismiss and receives the clicked view, so the caller can tell btn1
     * from btn2 by its id.
     */
    override fun onClick(v: View) {
        listener?.invoke(v)
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }
}
