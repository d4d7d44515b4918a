/*
 * Builds a full-screen modal overlay and a matching action button with Jetpack Compose.
 * CrewOverlay wraps a Dialog around a dimmed backdrop that centers one scrollable column. The
 * column shows the title, then the caller's inhoud content, then the caller's acties in a row.
 * CrewKnop can be called inside that row. The dialog calls sluiten when it requests dismissal.
 */
package nl.quaveno.games.crew.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// Dialoog-overlay over het hele scherm: gedimde achtergrond, titel, inhoud en een rij actieknoppen.
@Composable
fun CrewOverlay(
    titel: String,
    sluiten: () -> Unit,
    acties: @Composable RowScope.() -> Unit,
    inhoud: @Composable ColumnScope.() -> Unit
) {
    // Setting usePlatformDefaultWidth to false lets the dialog window span the whole screen
    // instead of the platform's narrower default dialog width, so the backdrop Box below can fill
    // it.
    Dialog(
        onDismissRequest = sluiten,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.85f))
                .padding(20.dp),
            contentAlignment = Alignment.Center
        ) {
            // Any Text without an explicit color, including text inside inhoud and acties, renders
            // light gray against the dark backdrop.
            CompositionLocalProvider(LocalContentColor provides Color(0xFFE8E8E8)) {
                // widthIn caps the column at 560dp on wide screens. verticalScroll lets content
                // taller than the screen scroll instead of being clipped, and the scroll position
                // is remembered across recompositions.
                Column(
                    Modifier
                        .widthIn(max = 560.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        titel, color = Color(0xFF3DDC97),
                        fontSize = 22.sp, fontWeight = FontWeight.Bold
                    )
                    // inhoud runs in the ColumnScope, so its children stack between the title and
                    // the actions with the same 12dp spacing.
                    inhoud()
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // acties runs in the RowScope, so the buttons sit side by side, 12dp apart
                        // and vertically centered.
                        acties()
                    }
                }
            }
        }
    }
}

/** Generieke actieknop voor de overlay. */
@Composable
fun CrewKnop(tekst: String, actief: Boolean = true, klik: () -> Unit) {
    // actief only picks the colors: true gives a green fill with black text, false gives a dark
    // fill with light text. The button stays enabled, and klik fires in both cases.
    Button(
        onClick = klik,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (actief) Color(0xFF3DDC97) else Color(0xFF202020),
            contentColor = if (actief) Color.Black else Color(0xFFE8E8E8)
        ),
        contentPadding = PaddingValues(18.dp, 11.dp)
    ) {
        Text(tekst, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
