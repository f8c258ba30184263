/*
 * Contract between the group screen's view and presenter: the presenter starts the list and right
 * queries, and the view receives each outcome as a result or an exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

interface HongBaoGroupContact {
    interface View : BaseView<HongBaoGroupContact.Presenter> {
        fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?)
        fun onQueryRight(group: HongBaoGroup?, exception: Exception?)
    }

    interface Presenter : BasePresenter<HongBaoGroupContact.View> {
        fun getGroupList()
        fun queryRight(group: HongBaoGroup)
    }
}
