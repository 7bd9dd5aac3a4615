/*
 * Stand-in for the tracking ingest service (the server behind com.telmelio.ability.tracking):
 * the route at TrackingConfig.EVENTS_PATH. It checks the ingest token, reads a schema-2 batch
 * {schema_version, request_id, client_sent_at_ms, events:[{client_event_id, payload}]}, validates
 * every event, keeps the accepted ones in memory and answers the per-event ACK that the client's
 * AckProcessor reads: {request_id, accepted, rejected, results:[{client_event_id, status, error_code?}]}
 * with status accepted / duplicate / rejected.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telmelio.ability.tracking.config.TrackingConfig

/** The ingest's in-memory state; tests read it. */
class TrackingIngest(val ingestToken: String) {

    class StoredEvent(val clientEventId: String, val requestId: String, val payload: JsonObject) {
        val kind: String get() = payload.get("event_kind").asString
        val name: String? get() = payload.get("event_name")?.takeIf { it.isJsonPrimitive }?.asString
        fun attribute(key: String): JsonElement? = payload.getAsJsonObject("attributes")?.get(key)
    }

    private val lock = Any()
    private val stored = LinkedHashMap<String, StoredEvent>()
    private val requests = ArrayList<String>()

    /** Number of coming batches to refuse with 503, to stand for an outage of the ingest. */
    @Volatile
    var unavailableForBatches: Int = 0

    /** Accepted events in arrival order. */
    val events: List<StoredEvent> get() = synchronized(lock) { stored.values.toList() }

    /** request_id of every batch that reached the route (retries repeat theirs). */
    val requestIds: List<String> get() = synchronized(lock) { requests.toList() }

    fun eventsNamed(name: String): List<StoredEvent> = events.filter { it.name == name }

    internal fun handle(call: StandInServer.Call, server: StandInServer): StandInServer.Reply {
        val auth = call.header("Authorization")
        if (auth != "Bearer $ingestToken") return error(server, 401, "invalid_token")
        if (call.bodyBytes.size > MAX_REQUEST_BYTES) return error(server, 413, "request_too_large")
        val root = try {
            JsonParser.parseString(call.bodyText).asJsonObject
        } catch (e: Exception) {
            return error(server, 400, "malformed_body")
        }
        if (root.get("schema_version")?.asIntOrNull() != SCHEMA_VERSION) return error(server, 400, "unsupported_schema_version")
        val requestId = root.get("request_id")?.asStringOrNull()
        if (requestId.isNullOrEmpty()) return error(server, 400, "missing_request_id")
        val items = root.get("events")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: return error(server, 400, "missing_events")
        if (items.size() > MAX_EVENTS_PER_BATCH) return error(server, 413, "too_many_events")
        synchronized(lock) { requests.add(requestId) }
        synchronized(lock) {
            if (unavailableForBatches > 0) {
                unavailableForBatches--
                return error(server, 503, "ingest_unavailable")
            }
        }

        val results = JsonArray()
        var accepted = 0
        var rejected = 0
        val now = System.currentTimeMillis()
        for (element in items) {
            val item = element.takeIf { it.isJsonObject }?.asJsonObject
            val id = item?.get("client_event_id")?.asStringOrNull().orEmpty()
            val payload = item?.get("payload")?.takeIf { it.isJsonObject }?.asJsonObject
            val result = JsonObject().apply { addProperty("client_event_id", id) }
            val errorCode = when {
                id.isEmpty() -> "missing_client_event_id"
                payload == null -> "missing_payload"
                else -> validate(payload, now)
            }
            synchronized(lock) {
                when {
                    errorCode != null -> {
                        rejected++
                        result.addProperty("status", "rejected")
                        result.addProperty("error_code", errorCode)
                    }
                    stored.containsKey(id) -> {
                        accepted++
                        result.addProperty("status", "duplicate")
                    }
                    else -> {
                        accepted++
                        stored[id] = StoredEvent(id, requestId, payload!!)
                        result.addProperty("status", "accepted")
                    }
                }
            }
            results.add(result)
        }
        val body = JsonObject().apply {
            addProperty("request_id", requestId)
            addProperty("accepted", accepted)
            addProperty("rejected", rejected)
            add("results", results)
        }
        return StandInServer.Reply(200, body.toString().toByteArray())
    }

    /** Returns the error code of the first rule the event breaks, or null. */
    private fun validate(payload: JsonObject, now: Long): String? {
        if (payload.toString().toByteArray().size > MAX_EVENT_BYTES) return "event_too_large"
        val kind = payload.get("event_kind")?.asStringOrNull()
        if (kind !in EVENT_KINDS) return "unknown_event_kind"
        val time = payload.get("event_time_ms")?.asLongOrNull() ?: return "missing_event_time"
        if (time <= 0 || time > now + MAX_FUTURE_SKEW_MS) return "invalid_event_time"
        val name = payload.get("event_name")?.asStringOrNull()
        if (kind == "track" && (name == null || !NAME.matches(name))) return "invalid_event_name"
        if (payload.get("observed_user_key")?.asStringOrNull().isNullOrEmpty()) return "missing_user_key"
        val attributes = payload.get("attributes")
        if (attributes != null && !attributes.isJsonObject) return "invalid_attributes"
        for ((key, value) in attributes?.asJsonObject?.entrySet().orEmpty()) {
            if (!NAME.matches(key) || key in RESERVED) return "invalid_property_key"
            val allowed = ENUM_VALUES[ENUM_BINDINGS[key]] ?: continue
            if (value.asStringOrNull() !in allowed) return "enum_value_invalid"
        }
        return null
    }

    private fun error(server: StandInServer, status: Int, code: String) =
        StandInServer.Reply(status, server.gson.toJson(mapOf("error" to code)).toByteArray())

    private fun JsonElement.asStringOrNull(): String? =
        if (isJsonPrimitive && asJsonPrimitive.isString) asString else null

    private fun JsonElement.asLongOrNull(): Long? =
        if (isJsonPrimitive && asJsonPrimitive.isNumber) asLong else null

    private fun JsonElement.asIntOrNull(): Int? =
        if (isJsonPrimitive && asJsonPrimitive.isNumber) asInt else null

    companion object {
        const val SCHEMA_VERSION = 2
        const val MAX_REQUEST_BYTES = 1024 * 1024
        const val MAX_EVENT_BYTES = 64 * 1024
        const val MAX_EVENTS_PER_BATCH = 100
        const val MAX_FUTURE_SKEW_MS = 10 * 60 * 1000L
        private val NAME = Regex("^[A-Za-z][A-Za-z0-9_]*$")
        private val EVENT_KINDS = setOf(
            "track", "track_signup", "identity_bind", "identity_unbind",
            "profile_set", "profile_set_once", "profile_increment", "profile_append", "profile_unset", "profile_delete",
            "item_set", "item_delete",
        )
        private val RESERVED = setOf(
            "event_kind", "event_time_ms", "event_name", "attributes", "analysis_space", "environment", "entity_type",
            "entity_key", "observed_user_key", "previous_user_key", "anonymous_user_key", "account_user_key",
            "observed_user_kind", "identity_claims", "sdk_context", "historical_import", "client_flush_at_ms",
            "client_trace_number",
        )
        /** Enum-typed attribute keys and the enum group each one must come from. */
        private val ENUM_BINDINGS = mapOf(
            "platform" to "ClientPlatform",
            "device_type" to "DeviceType",
            "action" to "TrackingAction",
            "auth_method" to "AuthMethod",
            "status" to "MonitorStatus",
        )
        /** The enum groups this stand-in knows the values of. */
        private val ENUM_VALUES = mapOf(
            "ClientPlatform" to setOf("android", "ios", "web", "server"),
            "DeviceType" to setOf("phone", "tablet"),
            "TrackingAction" to setOf("agree", "refuse"),
            "AuthMethod" to setOf("sms_code", "one_key"),
            "MonitorStatus" to setOf("success", "failure"),
        )
    }
}

/** Installs the tracking ingest route; the returned state holds what the route accepted. */
fun StandInServer.trackingRoutes(ingestToken: String): TrackingIngest {
    val ingest = TrackingIngest(ingestToken)
    route("POST", TrackingConfig.EVENTS_PATH) { call -> ingest.handle(call, this) }
    return ingest
}
