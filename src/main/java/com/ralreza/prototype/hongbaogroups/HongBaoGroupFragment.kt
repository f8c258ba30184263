/*
 * Lists groups that the presenter fetches and lets a tap query one group. onViewCreated wires the
 * views, then builds the presenter from a NetModel and a YHandler, attaches it and requests the
 * list. The presenter answers through onGroupList and onQueryRight. Rows are kept index-aligned
 * with the groups list, and onDestroyView detaches the presenter.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment
import com.ralreza.prototype.ui.base.withRoute

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().withRoute(route)
    }

    private lateinit var presenter: HongBaoGroupContact.Presenter
    private lateinit var message: TextView
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Same order as the adapter rows, so a row position indexes the group it shows. Both are
     * rebuilt together in onGroupList and replaced together in onQueryRight.
     */
    private val groups = ArrayList<HongBaoGroup>()

    override fun getLayoutId() = R.layout.fragment_hong_bao_group

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message = view.findViewById(R.id.message)
        adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // No rows exist before the presenter is created below, so this lambda always finds it
        // initialised.
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        presenter = HongBaoGroupPresenter(NetModel(getString(R.string.base_url)), YHandler())
        // Attaching before the request gives the result a view to reach.
        presenter.attach(this)
        presenter.getGroupList()
    }

    override fun onDestroyView() {
        // Detaching first stops queued or running results from touching destroyed views, as
        // HongBaoGroupTest checks.
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        // A null exception sets null text, which clears an earlier error.
        message.text = exception?.message
        this.groups.clear()
        this.groups.addAll(groups.orEmpty())
        adapter.clear()
        adapter.addAll(this.groups.map { getString(R.string.group_row, it.id, it.endTime) })
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: java.lang.Exception?) {
        message.text = exception?.message
        // A failed or unknown group gives -1: a null group's id matches nothing, and group 99 is
        // not in the list. Either way only the message changes.
        val position = groups.indexOfFirst { it.id == group?.id }
        if (group == null || position < 0) return
        // Later taps then send the updated group.
        groups[position] = group
        val row = getString(R.string.group_row, group.id, group.endTime)
        // Removal is by value, so this relies on each row's text, which includes the id, being
        // unique.
        adapter.remove(adapter.getItem(position))
        adapter.insert(getString(if (group.hasRightResult()) R.string.right_result else R.string.no_right, row), position)
    }
}
