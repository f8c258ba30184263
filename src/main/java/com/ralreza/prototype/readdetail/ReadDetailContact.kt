/*
 * Pairs a presenter that fetches or submits a reading task by id with a view that receives each
 * outcome as either a result or an exception, with the other argument null.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact {

    interface Presenter : BasePresenter<View> {

        fun getTask(id: Int)

        fun submit(id: Int)
    }

    interface View : BaseView<Presenter> {

        fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?)

        fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?)

    }
}
