// Stand-in for the Wi-Fi controller device (the app's HTTP peer), used by the start
// command and the tests. It is not part of the app: it keeps its state in memory and
// answers the app's encrypted HTTP requests the way the device is described to.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

data class User(val id: String, val name: String, val pass: String, val role: String, val pin: Int)

data class LogEntry(val id: Int, val timestamp: String, val content: String)

class ControllerStandIn(userId: String, password: String) {
    private class Refused(val status: Int, val msg: String) : Exception(msg)
    private class Outcome(val message: String, val logText: String, val data: () -> JsonArray = { JsonArray() })

    private val userList = mutableListOf(User(userId, "Admin", password, "admin", 16))
    private val pinMap = linkedMapOf(16 to "Main Meter", 17 to "Secondary Meter", 18 to "Solar Panel", 19 to "Generator")
    private var motor: Int? = null
    private val dailyMap = mutableMapOf<String, JsonArray>()
    private val nowMap = mutableMapOf<String, JsonObject>()
    private val laterMap = mutableMapOf<String, JsonObject>()
    private var clock: String? = null
    private val logList = mutableListOf<LogEntry>()
    private val queryList = mutableListOf<String>()
    private var restartCount = 0
    private var server: HttpServer? = null
    private var port = 0

    val url: String get() = synchronized(this) { check(port > 0) { "not started" }; "http://127.0.0.1:$port/keytouse" }

    @Synchronized fun start(): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/keytouse") { ex -> handle(ex) }
        s.start()
        server = s
        port = s.address.port
        return port
    }

    fun stop() {
        val s = synchronized(this) { server.also { server = null } }
        s?.stop(0)
    }

    @Synchronized fun users(): List<User> = userList.toList()
    @Synchronized fun pins(): Map<Int, String> = LinkedHashMap(pinMap)
    @Synchronized fun motorPin(): Int? = motor
    @Synchronized fun daily(machine: String): JsonArray? = dailyMap[machine]?.deepCopy()
    @Synchronized fun now(machine: String): JsonObject? = nowMap[machine]?.deepCopy()
    @Synchronized fun later(machine: String): JsonObject? = laterMap[machine]?.deepCopy()
    @Synchronized fun dateTime(): String? = clock
    @Synchronized fun log(): List<LogEntry> = logList.toList()
    @Synchronized fun queries(): List<String> = queryList.toList()
    @Synchronized fun restarts(): Int = restartCount

    @Synchronized private fun handle(ex: HttpExchange) {
        try {
            if (ex.requestMethod != "POST") return send(ex, 405, reply(405, "Method not allowed", "Only POST is accepted"))
            val answer = try {
                val out = process(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                reply(200, out.first, "", out.second)
            } catch (e: Refused) {
                reply(e.status, e.msg, e.msg)
            }
            send(ex, 200, answer)
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, json: JsonObject) {
        val bytes = Gson().toJson(json).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun reply(status: Int, message: String, error: String, data: JsonArray = JsonArray()) = JsonObject().apply {
        addProperty("status", status)
        addProperty("statusMessage", message)
        addProperty("errorMessage", error)
        add("data", data)
    }

    private fun decrypt(body: String): String = try {
        val raw = Base64.getMimeDecoder().decode(body.trim())
        if (raw.size < 32) throw Refused(400, "Bad request: body too short")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val key = SecretKeySpec("1234567890123456".toByteArray(Charsets.UTF_8), "AES")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(raw.copyOfRange(0, 16)))
        String(cipher.doFinal(raw, 16, raw.size - 16), Charsets.UTF_8)
    } catch (e: Refused) {
        throw e
    } catch (e: Exception) {
        throw Refused(400, "Bad request: cannot decrypt body (${e.message})")
    }

    /** Returns (statusMessage, data) of a successful command; throws Refused otherwise. */
    private fun process(body: String): Pair<String, JsonArray> {
        val text = decrypt(body)
        val req = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            throw Refused(400, "Bad request: body is not a JSON object")
        }
        val query = str(req, "query")
        queryList.add(query)
        val userid = str(req, "userid")
        val thepass = str(req, "thepass")
        val data = req.get("data")
        if (data == null || !data.isJsonArray) bad("Bad request: missing or bad field: data")
        val user = userList.firstOrNull { it.id == userid && it.pass == thepass } ?: throw Refused(401, "Unauthorized")
        val outcome = try {
            run(query, data.asJsonArray, user)
        } catch (e: Refused) {
            throw e
        } catch (e: RuntimeException) {
            throw Refused(400, "Bad data for $query: ${e.message ?: e.javaClass.simpleName}")
        }
        logList.add(LogEntry(logList.size + 1, LocalDateTime.now().format(STAMP), outcome.logText))
        return outcome.message to outcome.data()
    }

    private fun run(query: String, data: JsonArray, user: User): Outcome {
        val name = query.substringBefore(':')
        val machine = if (':' in query) query.substringAfter(':') else null
        if (name in MACHINE_COMMANDS) {
            if (machine.isNullOrEmpty()) bad("Missing machine name in $query")
            return runMachine(name, machine, data)
        }
        if (machine != null) bad("Unknown command: $query")
        return when (name) {
            "WHOIS" -> Outcome("Welcome ${user.name}", "WHOIS ${user.id}") {
                val logs = JsonArray()
                logList.forEach { e ->
                    logs.add(JsonObject().apply {
                        addProperty("id", e.id); addProperty("timestamp", e.timestamp); addProperty("content", e.content)
                    })
                }
                array(JsonObject().apply { add("logs", logs) })
            }
            "GETALLUSERS" -> Outcome("${userList.size} users", "GETALLUSERS") {
                val list = JsonArray()
                userList.forEach { u ->
                    list.add(JsonObject().apply {
                        addProperty("id", u.id); addProperty("name", u.name); addProperty("pass", u.pass)
                        addProperty("role", u.role); addProperty("pin", u.pin)
                    })
                }
                array(JsonObject().apply { add("users", list) })
            }
            "NEWUSER" -> {
                val o = first(data)
                val u = User(str(o, "id"), str(o, "name"), str(o, "pass"), "user", int(o, "pin"))
                if (userList.any { it.id == u.id }) throw Refused(409, "User already exists: ${u.id}")
                userList.add(u)
                Outcome("${u.id} added", "NEWUSER ${u.id}")
            }
            "EDITUSER" -> {
                val o = first(data)
                val id = str(o, "id")
                val i = userList.indexOfFirst { it.id == id }
                if (i < 0) throw Refused(404, "No such user: $id")
                userList[i] = userList[i].copy(name = str(o, "name"), pass = str(o, "pass"), pin = int(o, "pin"))
                Outcome("$id updated", "EDITUSER $id")
            }
            "REMOVEUSER" -> {
                val o = first(data)
                val id = str(o, "id")
                val (n, p) = str(o, "name") to str(o, "pass")
                if (!userList.removeIf { it.id == id && it.name == n && it.pass == p }) throw Refused(404, "No user matches $id")
                Outcome("$id removed", "REMOVEUSER $id")
            }
            "GETALLPINS" -> Outcome("${pinMap.size} pins", "GETALLPINS") {
                JsonArray().apply {
                    pinMap.forEach { (pin, n) -> add(JsonObject().apply { addProperty("pin", pin); addProperty("name", n) }) }
                }
            }
            "SETALLPINS" -> {
                val list = first(data).get("PowerSources")
                if (list == null || !list.isJsonArray) bad("Missing or bad field: PowerSources")
                val changes = list.asJsonArray.map { e ->
                    if (!e.isJsonObject) bad("PowerSources must hold objects")
                    val pin = int(e.asJsonObject, "pin")
                    if (pin !in pinMap) bad("Unknown pin: $pin")
                    pin to str(e.asJsonObject, "name")
                }
                changes.forEach { (pin, n) -> pinMap[pin] = n }
                Outcome("${changes.size} pins set", "SETALLPINS ${changes.joinToString(",") { it.first.toString() }}")
            }
            "GETMOTORINFO" -> Outcome(if (motor == null) "Motor OFF" else "Motor ON at $motor", "GETMOTORINFO") {
                array(JsonObject().apply { pinMap.keys.forEach { addProperty(it.toString(), if (it == motor) "ON" else "OFF") } })
            }
            "SETMOTORON" -> {
                val entry = first(data).entrySet().firstOrNull { it.value.isJsonPrimitive && it.value.asString.equals("ON", true) }
                    ?: bad("Expected an entry {\"<pin>\": \"ON\"}")
                val pin = entry.key.trim().toIntOrNull()
                if (pin == null || pin !in pinMap) bad("Unknown pin: ${entry.key}")
                motor = pin
                Outcome("Motor ON at $pin", "SETMOTORON $pin")
            }
            "SETMOTOROFF" -> {
                motor = null
                Outcome("Motor OFF", "SETMOTOROFF")
            }
            "RESTARTSERVER" -> {
                restartCount += 1
                Outcome("Restarting", "RESTARTSERVER")
            }
            "SETDATETIME" -> {
                val text = str(first(data), "datetime")
                try { LocalDateTime.parse(text) } catch (e: Exception) { bad("Bad datetime: $text") }
                clock = text
                Outcome(text, "SETDATETIME $text")
            }
            else -> bad("Unknown command: $query")
        }
    }

    private fun runMachine(name: String, machine: String, data: JsonArray): Outcome = when (name) {
        "FETCHALL" -> Outcome("Sections of $machine", "FETCHALL $machine") {
            JsonArray().apply {
                dailyMap[machine]?.let { add(JsonObject().apply { add("DailyToDO", it.deepCopy()) }) }
                nowMap[machine]?.let { add(JsonObject().apply { add("NowToDo", array(it.deepCopy())) }) }
                laterMap[machine]?.let { add(JsonObject().apply { add("LaterToDo", array(it.deepCopy())) }) }
            }
        }
        "DailyToDO" -> {
            val tasks = objects(first(data), "DailyToDO")
            dailyMap[machine] = tasks
            Outcome("DailyToDO of $machine saved", "DailyToDO $machine (${tasks.size()} tasks)")
        }
        "NowToDo", "LaterToDo" -> {
            val items = objects(first(data), name)
            if (items.size() == 0) bad("$name must hold one object")
            val target = if (name == "NowToDo") nowMap else laterMap
            target[machine] = items[0].asJsonObject
            Outcome("$name of $machine saved", "$name $machine")
        }
        "DELETENOWTODO" -> { nowMap.remove(machine); Outcome("NowToDo of $machine deleted", "DELETENOWTODO $machine") }
        "DELETELATERTODO" -> { laterMap.remove(machine); Outcome("LaterToDo of $machine deleted", "DELETELATERTODO $machine") }
        "RESETALLSECTIONS" -> {
            dailyMap.remove(machine); nowMap.remove(machine); laterMap.remove(machine)
            Outcome("All sections of $machine reset", "RESETALLSECTIONS $machine")
        }
        else -> bad("Unknown command: $name:$machine")
    }

    private fun bad(message: String): Nothing = throw Refused(400, message)

    private fun array(vararg items: JsonElement) = JsonArray().apply { items.forEach { add(it) } }

    private fun first(data: JsonArray): JsonObject {
        if (data.size() == 0 || !data[0].isJsonObject) bad("data must start with an object")
        return data[0].asJsonObject
    }

    private fun str(o: JsonObject, key: String): String {
        val v = o.get(key)
        if (v == null || !v.isJsonPrimitive || !v.asJsonPrimitive.isString) bad("Missing or bad field: $key (a string)")
        return v.asString
    }

    private fun int(o: JsonObject, key: String): Int {
        val v = o.get(key)
        if (v == null || !v.isJsonPrimitive || !v.asJsonPrimitive.isNumber) bad("Missing or bad field: $key (a number)")
        return v.asInt
    }

    /** The array under [key], checked to hold only objects, copied. */
    private fun objects(o: JsonObject, key: String): JsonArray {
        val v = o.get(key)
        if (v == null || !v.isJsonArray) bad("Missing or bad field: $key (an array)")
        if (v.asJsonArray.any { !it.isJsonObject }) bad("$key must hold objects only")
        return v.asJsonArray.deepCopy()
    }

    private companion object {
        val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val MACHINE_COMMANDS = setOf("FETCHALL", "DailyToDO", "NowToDo", "LaterToDo", "DELETENOWTODO", "DELETELATERTODO", "RESETALLSECTIONS")
    }
}
