/*
 * Delivers messages to a single listener on the main thread, so a worker thread can call send and
 * have the listener run on the main looper. While no listener is set, messages are dropped.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/** A Handler on the main looper that hands its messages to one listener. */
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var listener: Callback? = null

    fun setListener(listener: Callback) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
    }

    fun send(what: Int, obj: Any?) {
        obtainMessage(what, obj).sendToTarget()
    }

    override fun handleMessage(msg: Message) {
        listener?.handleMessage(msg)
    }
}
