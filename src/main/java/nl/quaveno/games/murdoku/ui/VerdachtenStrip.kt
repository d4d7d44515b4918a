package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.murdoku.model.Verdachte
import nl.quaveno.games.murdoku.model.Vakje

/**
 * Verdachtenrij: per persoon portret, naam en aanwijzing. Tik selecteert (of deselecteert);
 * een geplaatste persoon krijgt een ✕ om de plaatsing weg te halen.
 */
@Composable
fun VerdachtenStrip(
    verdachten: List<Verdachte>,
    plaatsingen: Map<String, Vakje>,
    geselecteerdeId: String?,
    modifier: Modifier = Modifier,
    onVerdachteTik: (String) -> Unit,
    onVerwijderen: (String) -> Unit,
) {
    // Scrolls horizontally, so all suspects fit in one row above the tools.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        verdachten.forEach { verdachte ->
            val geselecteerd = verdachte.id == geselecteerdeId
            val geplaatst = verdachte.id in plaatsingen
            Column(
                modifier = Modifier
                    .width(150.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MurdokuKleuren.paneelAchtergrond)
                    .border(2.dp, if (geselecteerd) MurdokuKleuren.accent else Color.Transparent, RoundedCornerShape(8.dp))
                    .clickable { onVerdachteTik(verdachte.id) }
                    .padding(8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    VerdachtePortret(verdachte, Modifier.size(32.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        verdachte.naam,
                        color = if (geplaatst) MurdokuKleuren.tekstGedimd else MurdokuKleuren.tekstLicht,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                    )
                    // Only a placed suspect can be taken off the board from here.
                    if (geplaatst) {
                        Text(
                            "✕",
                            color = MurdokuKleuren.fout,
                            modifier = Modifier
                                .clickable { onVerwijderen(verdachte.id) }
                                .padding(horizontal = 4.dp),
                        )
                    }
                }
                verdachte.weergaveTekst?.let {
                    Spacer(Modifier.size(4.dp))
                    Text(it, color = MurdokuKleuren.tekstGedimd, fontSize = 11.sp)
                }
            }
        }
    }
}
