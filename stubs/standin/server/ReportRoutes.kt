/*
 * Stand-in for the app server's event report route (insert-code/add): every report the app sends is
 * kept in memory, in order, for the tests to read.
 */
package standin.server

import com.google.gson.JsonObject

private val reportsByServer = java.util.WeakHashMap<StandInServer, MutableList<JsonObject>>()

/** The reports this server has received. */
val StandInServer.reports: MutableList<JsonObject>
    get() = synchronized(reportsByServer) { reportsByServer.getOrPut(this) { mutableListOf() } }

fun StandInServer.reportRoutes(): StandInServer = apply {
    route("POST", "insert-code/add") { call ->
        val report = call.json().asJsonObject
        if (report.get("eventName")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()) {
            fail(400, "eventName missing")
        } else {
            synchronized(reports) { reports.add(report) }
            ok(null)
        }
    }
}
