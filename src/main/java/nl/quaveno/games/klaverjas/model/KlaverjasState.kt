package nl.quaveno.games.klaverjas.model

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur

/** De stand van een lopende ronde, zoals de engine hem na elke zet doorgeeft. */
data class KlaverjasState(
    val troefKleur: Kleur,
    val handen: Map<Speler, List<Card>>,
    val huidigeSlag: List<Pair<Speler, Card>>,
    val gespeeldeSlagen: List<Slag>,
    val aanZet: Speler,
    val spelendPartij: Team,
    val spelendeSpeler: Speler,
)
