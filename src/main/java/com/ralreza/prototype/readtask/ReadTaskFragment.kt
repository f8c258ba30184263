/*
 * Lists reading items from the presenter. A tap opens the detail screen through
 * ReadDetailActivity.start, with a route whose data is the tapped item's serialized bytes. The
 * tips button opens a dialog whose btn1 reloads the list. items stays index-aligned with the rows,
 * and onDestroyView detaches the presenter.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment
import com.ralreza.prototype.ui.base.withRoute

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().withRoute(route)
    }

    private lateinit var presenter: ReadTaskContact.Presenter
    private lateinit var message: TextView
    private lateinit var adapter: ArrayAdapter<String>
    private val items = ArrayList<ReadTaskProto.ReadingItem>()

    override fun getLayoutId() = R.layout.fragment_read_task

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message = view.findViewById(R.id.message)
        adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.list)
        list.adapter = adapter
        // ReadTaskTest shows the started intent carrying this item's URL, id and title under
        // ReadDetailFragment's argument keys.
        list.setOnItemClickListener { _, _, position, _ ->
            ReadDetailActivity.start(context, RouteProto.Route.newBuilder().setData(items[position].toByteString()).build())
        }
        view.findViewById<View>(R.id.tips).setOnClickListener {
            // Only btn1 reloads; other clicks do nothing here.
            ReadTaskTipsDialog.show(childFragmentManager) { v -> if (v.id == R.id.btn1) presenter.getItems() }
        }
        presenter = ReadTaskPresenter(NetModel(getString(R.string.base_url)), YHandler())
        presenter.attach(this)
        presenter.getItems()
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onItems(items: MutableList<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        // A success passes no exception, which clears an earlier error.
        message.text = exception?.message
        this.items.clear()
        // A failure gives null items, which empties the list.
        this.items.addAll(items.orEmpty())
        adapter.clear()
        adapter.addAll(this.items.map { it.title })
    }
}
