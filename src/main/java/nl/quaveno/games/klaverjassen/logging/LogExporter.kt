package nl.quaveno.games.klaverjassen.logging

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Schrijft een potjes-logbestand naar de logs-submap en opent de Android Share
 *  Sheet. */
object LogExporter {

    fun deelHuidigLog(context: Context, jsonInhoud: String) {
        // Schrijf naar de logs-map in de externe app-map
        val logMap = File(context.getExternalFilesDir(null), "logs").also { it.mkdirs() }
        // The name has one-second resolution, so two exports in the same second share a file and
        // the later overwrites the earlier.
        val tijdstempel = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        val bestandsnaam = "klaverjas-log-$tijdstempel.json"
        val logBestand = File(logMap, bestandsnaam).also { it.writeText(jsonInhoud) }

        // Deel via FileProvider zodat de ontvangende app het bestand kan lezen
        val fileUri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            logBestand,
        )

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            // Without this grant the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Log delen"))
    }
}
