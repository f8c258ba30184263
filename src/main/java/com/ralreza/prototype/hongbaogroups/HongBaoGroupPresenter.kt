/*
 * Sends the group-list and right-query requests through netModel and routes every callback outcome
 * through lHandler, so the view is notified only from handleMessage. Each request has a Cancelable
 * field that doubles as an in-flight guard: a repeat call returns early until handleMessage clears
 * the field after that request's result. attach sets the view and registers this presenter with
 * lHandler; detach unregisters it and cancels anything pending.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

class HongBaoGroupPresenter(private val netModel: NetModel,
                            private val lHandler: YHandler) : HongBaoGroupContact.Presenter {
    companion object {
        /**
         * Message what codes that tell handleMessage which result a message carries.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    private var view: HongBaoGroupContact.View? = null

    private var getGroupCancelable: Cancelable? = null
    override fun getGroupList() {
        // A list request is already in flight, and its result will clear this field.
        if (getGroupCancelable != null) return

        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    private var queryRightCancelable: Cancelable? = null

    override fun queryRight(group: HongBaoGroup) {
        if (queryRightCancelable != null) return

        // The request body carries only the group's id.
        val request = HongBaoProto.QueryRightRequest.newBuilder().setGroupId(group.id).build()

        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    private inner class GetGroupListCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // For the list only code 1 is success; QueryRightCallback treats both 0 and 1 as
            // success.
            if (code == 1) {
                try {
                    val list = ArrayList<HongBaoGroup>()
                    // A parse failure is caught below and reported like a network failure.
                    val page = HongBaoGroup.HongBaoGroupPageResult.parseFrom(data)
                    // Current time in whole seconds, e.g. now = 5000 and endTime 5090 give 90.
                    val now = (System.currentTimeMillis() / 1000L).toInt()
                    for (g in page.groupsList) {
                        // Convert the absolute end time into seconds remaining from now
                        list.add(g.toBuilder().setEndTime(g.endTime - now).build())
                    }
                    // The converted list is sent, so the view sees remaining seconds rather than
                    // absolute end times.
                    lHandler.send(GetGroupList, list)
                } catch (e: Exception) {
                    onFailure(e)
                }
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(exception: Exception?) {
            lHandler.send(GetGroupList, exception)
        }
    }

    private inner class QueryRightCallback(private val group: HongBaoGroup) : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            when (code) {
                // Code 0 returns a copy of the group with the parsed result attached, code 1
                // returns the group unchanged, and any other code becomes an ApiException.
                0 -> {
                    val result = HongBaoProto.QueryRightResult.parseFrom(data)
                    lHandler.send(QueryRight, group.toBuilder().setRightResult(result).build())
                }
                1 -> {
                    lHandler.send(QueryRight, group)
                }
                else -> onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(exception: Exception?) {
            lHandler.send(QueryRight, exception)
        }
    }

    override fun handleMessage(msg: Message) {
        // With no view attached, the message is dropped.
        val v = view ?: return

        when (msg.what) {
            GetGroupList -> {
                val data = msg.obj
                if (data is Exception) {
                    v.onGroupList(null, data)
                } else if (data is List<*>) {
                    // The cast holds because GetGroupListCallback sends only an ArrayList of
                    // HongBaoGroup under this code.
                    @Suppress("UNCHECKED_CAST")
                    v.onGroupList(data as List<HongBaoGroup>, null)
                }
                // Cleared after either outcome so that a later getGroupList can send again.
                getGroupCancelable = null
            }
            QueryRight -> {
                val data = msg.obj
                if (data is Exception) {
                    v.onQueryRight(null, data)
                } else if (data is HongBaoGroup) {
                    v.onQueryRight(data, null)
                }
                queryRightCancelable = null
            }
        }
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view

        // Registers this presenter so that messages sent by the callbacks reach handleMessage.
        lHandler.setListener(this)
    }

    override fun detach() {
        // Unregistering first keeps late results from reaching this presenter, then in-flight
        // requests are cancelled and cleared.
        lHandler.removeListener()

        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable = null
    }
}
