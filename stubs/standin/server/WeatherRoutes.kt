/*
 * Stand-in for the app server's weather route: a city's current weather, air quality and the
 * forecast from today on, looked up by city code in weather_data.json beside this file. Today's low
 * and high come from the first forecast day; every day gets its date and weekday counted from the
 * server's today.
 */
package standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

private const val WEATHER_FILE = "stubs/standin/server/weather_data.json"
private const val WEATHER_QUERY = "matrix/app/weather/v1/query"

fun StandInServer.weatherRoutes(): StandInServer = apply {
    val cities = weatherCities()
    route("GET", WEATHER_QUERY) { call ->
        val code = call.query["cityCode"]?.trim().orEmpty()
        if (code.isEmpty()) return@route fail(400, "缺少城市编码")
        val city = cities[code] ?: return@route fail(404, "城市不存在")
        val days = city.getAsJsonArray("days")?.map { it.asJsonObject }.orEmpty()
        val start = LocalDate.now()
        val daily = days.mapIndexed { i, d ->
            val date = start.plusDays(i.toLong())
            mapOf(
                "date" to date.toString(),
                "week" to date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.CHINA),
                "sunrise" to city.str("sunrise"),
                "sunset" to city.str("sunset"),
                "day" to mapOf("weather" to d.str("day"), "img" to d.str("dayImg"), "temphigh" to d.str("high")),
                "night" to mapOf("weather" to d.str("night"), "img" to d.str("nightImg"), "templow" to d.str("low"))
            )
        }
        ok(
            mapOf(
                "city" to city.str("city"),
                "citycode" to code,
                "date" to start.toString(),
                "weather" to city.str("weather"),
                "img" to city.str("img"),
                "temp" to city.str("temp"),
                "templow" to days.firstOrNull()?.str("low"),
                "temphigh" to days.firstOrNull()?.str("high"),
                "aqi" to mapOf("quality" to city.str("aqi")),
                "daily" to daily
            )
        )
    }
}

private fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

private fun weatherCities(): Map<String, JsonObject> {
    val file = File(WEATHER_FILE)
    if (!file.isFile) return emptyMap()
    val root = runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull() ?: return emptyMap()
    return root.entrySet().filter { it.value.isJsonObject }.associate { it.key to it.value.asJsonObject }
}
