/*
 * Links the reading-task view and presenter: the view asks getItems, and the presenter answers
 * through onItems.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    interface View : BaseView<Presenter> {
        /**
         * Exactly one argument is non-null: the items on success, or the exception on failure.
         */
        fun onItems(items: MutableList<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {
        fun getItems()
    }
}
