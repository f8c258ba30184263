/*
 * Shows one reading item. It displays the title, loads the item's URL in the WebView and asks the
 * presenter for the task state. The submit button sends the id to the presenter, and results come
 * back through onItem and onTaskResponse. Back presses walk the web history before letting the
 * host close.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinmakx.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment
import com.ralreza.prototype.ui.base.withRoute

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {

    companion object {
        const val ARG_READING_TITLE = "arg_reading_title"

        fun newInstance(route: RouteProto.Route?, url: String, id: Int, title: String) =
            ReadDetailFragment().withRoute(route).apply {
                // withRoute has already set a fresh Bundle, so arguments is non-null. These keys
                // sit next to the route bytes and must match the reads in onViewCreated and the
                // intent extras that ReadTaskTest checks.
                arguments!!.putString("arg_basic_url", url)
                arguments!!.putInt("arg_reading_item_id", id)
                arguments!!.putString(ARG_READING_TITLE, title)
            }
    }

    private lateinit var presenter: ReadDetailContact.Presenter
    private lateinit var message: TextView
    private lateinit var web: WebView

    override fun getLayoutId() = R.layout.fragment_read_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments!!
        // A missing id reads as 0.
        val id = args.getInt("arg_reading_item_id")
        view.findViewById<TextView>(R.id.title).text = args.getString(ARG_READING_TITLE)
        message = view.findViewById(R.id.message)
        web = view.findViewById(R.id.web)
        web.loadUrl(args.getString("arg_basic_url"))
        // The presenter is read at click time, after it is assigned below.
        view.findViewById<View>(R.id.submit).setOnClickListener { presenter.submit(id) }
        presenter = ReadDetailPresenter(NetModel(getString(R.string.base_url)), YHandler())
        presenter.attach(this)
        presenter.getTask(id)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Returning false lets the host close the screen, which ReadDetailTest expects once the
     * history is used up.
     */
    override fun onBackPressed(): Boolean {
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    override fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?) {
        // An error wins; otherwise the done flag is shown, e.g. "Task done: false".
        message.text = exception?.message ?: getString(R.string.task_done, item!!.done)
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        message.text = exception?.message ?: getString(R.string.submitted)
    }
}
