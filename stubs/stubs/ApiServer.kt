/*
 * Stand-in for the app's API server, not the real one: it keeps a few groups and reading items in
 * memory and answers the five paths that the presenters call. Port 8080, or the first argument.
 */
package stubs

import com.google.protobuf.ByteString
import com.google.protobuf.Message
import com.ralreza.prototype.data.proto.ApiProto
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Each handler parses the request body as a protobuf message and wraps its reply in an
 * ApiProto.Response carrying a code, a message and serialized data. Construction starts serving at
 * once. The shared done set ties the two reading paths together: after a submit, getTask reports
 * that item as done, and a second submit gives code 3.
 */
class ApiServer(port: Int) {

    private fun now() = (System.currentTimeMillis() / 1000L).toInt()

    /** End times are absolute epoch seconds: two groups are open, the last one has ended. */
    private val groups = listOf(3600, 600, -60).mapIndexed { i, left ->
        HongBaoGroup.newBuilder().setId(i + 1).setEndTime(now() + left).build()
    }

    private val items = listOf("Morning news", "Market report", "Weekend reading").mapIndexed { i, title ->
        ReadingItem.newBuilder().setId(i + 1).setTitle(title).setUrl("https://example.com/reading/${i + 1}").build()
    }

    private val done = HashSet<Int>()

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        answer("hongBao/getGroupList") {
            response(1, HongBaoGroup.HongBaoGroupPageResult.newBuilder().addAllGroups(groups).build())
        }
        answer("hongBao/qiangWenHao") { body ->
            val group = groups.find { it.id == QueryRightRequest.parseFrom(body).groupId }
            when {
                group == null -> response(2, msg = "No such group")
                group.endTime > now() -> response(0, QueryRightResult.getDefaultInstance())
                else -> response(1)
            }
        }
        answer("reading/getItems") { response(1, ReadingItem.ReadingItemList.newBuilder().addAllItems(items).build()) }
        answer("reading/getTask") { body ->
            val id = ReadTaskRequest.parseFrom(body).id
            if (items.none { it.id == id }) response(2, msg = "No such reading item")
            else response(1, ReadingTask.newBuilder().setDone(id in done).build())
        }
        answer("reading/submit") { body ->
            val id = SubmitTaskRequest.parseFrom(body).id
            when {
                items.none { it.id == id } -> response(2, msg = "No such reading item")
                !done.add(id) -> response(3, msg = "Task already submitted")
                else -> response(1, SubmitTaskResponse.getDefaultInstance())
            }
        }
        server.start()
    }

    private fun answer(path: String, handle: (ByteArray) -> ApiProto.Response) {
        server.createContext("/$path") { exchange ->
            val body = handle(exchange.requestBody.readBytes()).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    private fun response(code: Int, data: Message? = null, msg: String = "") = ApiProto.Response.newBuilder()
        .setCode(code).setMsg(msg).setData(data?.toByteString() ?: ByteString.EMPTY).build()

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    ApiServer(port)
    println("API stand-in listening on http://localhost:$port/")
}
