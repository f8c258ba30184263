/*
 * Fetches reading items over the network and passes them to the attached view through the handler.
 * getItems fires a request, and its callback parses the protobuf reply and sends either the item
 * list or an exception under a single message code. handleMessage then hands that to onItems.
 * attach must run first, since it stores the view and registers this presenter as the handler's
 * listener.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(
        val netModel: NetModel,
        val lHandler: YHandler) : ReadTaskContact.Presenter {

    companion object {
        /**
         * The only message code, used for both results and errors.
         */
        private const val GetItems = 1
    }

    private var view: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        lHandler.setListener(this)
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        // A local copy lets Kotlin smart-cast the mutable field to non-null.
        val view = view
        if (view != null) {
            when (msg.what) {
                // Exceptions are checked first; an obj of any other type is ignored.
                GetItems -> if (msg.obj is Exception) {
                    view.onItems(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    view.onItems(msg.obj as MutableList<ReadTaskProto.ReadingItem>?, null)
                }
            }
        }
    }

    override fun detach() {
        lHandler.removeListener()
    }

    inner class GetItemsCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException and goes
            // through onFailure, so the view sees API errors and network errors the same way.
            if (code == 1) {
                val readingItemList = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                lHandler.send(GetItems, readingItemList.itemsList)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.send(GetItems, e)
        }
    }
}
