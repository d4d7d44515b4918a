package nl.quaveno.games.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Stand-in for the maker's update server, which is not part of this project. It serves on
 * 127.0.0.1 one update document (GET /update.json: versionCode, versionName, notes, url) and the
 * file it names (GET /app.apk). Point the app at it with SpelInstellingen.schrijfUpdateUrl.
 * Run alone: see the README.
 */
class UpdateServer(
    private val versionCode: Int,
    private val versionName: String,
    private val notes: String,
    private val bestand: ByteArray,
    poort: Int = 0,
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", poort), 0)

    val poort: Int get() = server.address.port
    val infoUrl: String get() = "http://127.0.0.1:$poort/update.json"

    init {
        server.createContext("/update.json") { ex ->
            val json = org.json.JSONObject()
                .put("versionCode", versionCode)
                .put("versionName", versionName)
                .put("notes", notes)
                .put("url", "http://127.0.0.1:${this.poort}/app.apk")
                .toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, json.size.toLong())
            ex.responseBody.use { it.write(json) }
        }
        server.createContext("/app.apk") { ex ->
            ex.sendResponseHeaders(200, bestand.size.toLong())
            ex.responseBody.use { it.write(bestand) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}

/** Starts the stand-in: UpdateServer [port] [versionCode] [versionName]; stops on Enter. */
fun main(args: Array<String>) {
    UpdateServer(
        versionCode = args.getOrNull(1)?.toInt() ?: 26,
        versionName = args.getOrNull(2) ?: "1.24",
        notes = "Stand-in update",
        bestand = "stand-in apk".toByteArray(),
        poort = args.getOrNull(0)?.toInt() ?: 8089,
    ).use {
        println("Update stand-in: ${it.infoUrl}")
        readLine()
    }
}
