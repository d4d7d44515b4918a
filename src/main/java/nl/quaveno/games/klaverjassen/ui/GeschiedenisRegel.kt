package nl.quaveno.games.klaverjassen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.klaverjassen.persistence.PotjeGeschiedenisEntity

@Composable
internal fun GeschiedenisRegel(potje: PotjeGeschiedenisEntity, formatter: SimpleDateFormat) {
        // SpaceBetween puts the date at the left edge and the score at the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(TafelKleuren.kaartRug)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = formatter.format(Date(potje.datum)),
                color = TafelKleuren.tekstLicht.copy(alpha = 0.7f),
                fontSize = 13.sp,
            )
            Text(
                text = "Wij ${potje.eindstandWij} — Zij ${potje.eindstandZij}",
                color = if (potje.eindstandWij >= potje.eindstandZij) TafelKleuren.accent else TafelKleuren.tekstLicht,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
