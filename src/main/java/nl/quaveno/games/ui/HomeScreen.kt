/*
 * Renders the home screen: a header with a settings link, then every game from GameRegistry
 * grouped by category, each group shown as a two-column grid of tiles. HomeScreen groups the games
 * and lays out the headers and grids, and SpelTegel draws one tile. A tile calls onSpeelGame with
 * its game only when that game is available. The settings link goes through the navigation object
 * read from LocalAppNavigatie, while game starts go through the callback supplied by the caller.
 */
package nl.quaveno.games.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.GameRegistry
import nl.quaveno.games.core.Game
import nl.quaveno.games.core.LocalAppNavigatie
import nl.quaveno.games.core.theme.AccentGreen

@Composable
fun HomeScreen(onSpeelGame: (Game) -> Unit) {
    // groupBy keeps the order in which categories first appear in alleSpellen, and the order of
    // games within each category. For example, games in categories A, B, A give section A with two
    // games, then section B. The grouping is rebuilt on every recomposition.
    val spellenPerCategorie = GameRegistry.alleSpellen.groupBy { it.categorie }

    // CompositionLocal values can only be read in composable scope, so the navigator is captured
    // here for the click lambda below to use.
    val navigatie = LocalAppNavigatie.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(20.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Sam's Games", color = MaterialTheme.colorScheme.onBackground, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
            Text(
                "⚙ Instellingen",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 13.sp,
                modifier = Modifier.clickable { navigatie.naarInstellingen() },
            )
        }
        Spacer(Modifier.height(20.dp))

        for ((categorie, spellen) in spellenPerCategorie) {
            Text(
                text = categorie.uppercase(),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.45f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))

            // Each category gets its own lazy grid. heightIn caps each grid at 400dp, so tiles
            // beyond that height scroll inside their own grid.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.heightIn(max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(spellen) { spel ->
                    SpelTegel(spel = spel, onSpeelGame = onSpeelGame)
                }
            }
            Spacer(Modifier.height(18.dp))
        }
    }
}

@Composable
private fun SpelTegel(spel: Game, onSpeelGame: (Game) -> Unit) {
    // Unavailable games are dimmed by lowering alpha on the background, the icon tint and the
    // label, rather than by using separate colours.
    val bgColor = if (spel.beschikbaar) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)
    val iconTint = if (spel.beschikbaar) AccentGreen else MaterialTheme.colorScheme.onBackground.copy(alpha = 0.35f)
    val labelColor = if (spel.beschikbaar) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onBackground.copy(alpha = 0.4f)

    // Modifier order matters here. clip comes before background so the fill is rounded. The click
    // area comes after clip, so its ripple is rounded too. Padding comes after the click area, so
    // the whole padded tile responds to taps.
    var modifier = Modifier
        .clip(RoundedCornerShape(14.dp))
        .background(bgColor)
    // Only available games can be started
    if (spel.beschikbaar) {
        modifier = modifier.clickable { onSpeelGame(spel) }
    }
    modifier = modifier
        .padding(horizontal = 10.dp, vertical = 18.dp)
        .fillMaxWidth()

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        spel.Icoon(Modifier.size(30.dp), iconTint)
        Spacer(Modifier.height(8.dp))
        Text(spel.naam, color = labelColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        // Available games still get an empty line here, so tiles keep the same layout whether or
        // not they show the note.
        Text(
            text = if (spel.beschikbaar) "" else "Binnenkort",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.3f),
            fontSize = 9.sp,
        )
    }
}
