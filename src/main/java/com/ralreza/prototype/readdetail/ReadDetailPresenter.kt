/*
 * Bridges network calls and the view. getTask and submit send protobuf requests through NetModel.
 * The inner callbacks turn each reply into a parsed message or an exception and post it through
 * lHandler under GetItem or SubmitItem. handleMessage then passes it on to the attached view.
 * attach must run before replies arrive, since it sets both the view and the handler listener,
 * while detach removes the listener.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadDetailPresenter (val netModel: NetModel, val lHandler: YHandler)
    : ReadDetailContact.Presenter {

    var view: ReadDetailContact.View? = null

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        lHandler.setListener(this)
    }

    override fun detach() {
        lHandler.removeListener()
    }

    override fun getTask(id: Int) {
        val request: ReadTaskProto.ReadTaskRequest = ReadTaskProto.ReadTaskRequest.newBuilder()
                .setId(id).build()
        netModel.request("reading/getTask", request.toByteArray(), GetItemCallback())
    }

    override fun submit(id: Int) {
        val request: ReadTaskProto.SubmitTaskRequest = ReadTaskProto.SubmitTaskRequest.newBuilder()
                .setId(id).build()
        netModel.request("reading/submit", request.toByteArray(), SubmitItemCallback())
    }

    /**
     * Each message carries either an Exception or the parsed payload in obj. An exception is
     * reported with a null result, and a payload of the expected type with a null exception.
     * Anything else is dropped without calling the view. Nothing is delivered while view is null.
     */
    override fun handleMessage(msg: Message) {
        view?.let {
            when (msg.what) {
                GetItem -> {
                    val o: Any? = msg.obj
                    (o as? Exception)?.let { e ->
                        it.onItem(null, e)
                        // Because let is inlined, this return leaves handleMessage itself, so the
                        // payload branch below is skipped.
                        return
                    }
                    val readingTask: ReadTaskProto.ReadingTask = o as? ReadTaskProto.ReadingTask ?: return@let
                    it.onItem(readingTask, null)
                }
                SubmitItem -> {
                    val o: Any? = msg.obj
                    (o as? Exception)?.let { e ->
                        it.onTaskResponse(null, e)
                        return
                    }
                    val response: ReadTaskProto.SubmitTaskResponse = o as? ReadTaskProto.SubmitTaskResponse ?: return@let
                    it.onTaskResponse(response, null)
                }
            }
        }
    }

    inner class GetItemCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code is wrapped in ApiException and routed
            // through onFailure, so the view sees one error path for both server-reported and
            // transport failures.
            if (code == 1) {
                val readingTask = ReadTaskProto.ReadingTask.parseFrom(data)
                lHandler.send(GetItem, readingTask)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.send(GetItem, e)
        }

    }

    inner class SubmitItemCallback : NetCallback {

        /**
         * Same code rule as GetItemCallback, but posting under SubmitItem.
         */
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            if (code == 1) {
                val response = ReadTaskProto.SubmitTaskResponse.parseFrom(data)
                lHandler.send(SubmitItem, response)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.send(SubmitItem, e)
        }

    }

    companion object {
        private const val TAG: String = "ReadDetailPresenter"

        /**
         * Message what values. They only need to differ from each other so handleMessage can tell
         * the two kinds of reply apart.
         */
        private const val GetItem: Int = 1
        private const val SubmitItem: Int = 2
    }
}
