package nl.quaveno.games.klaverjassen.ui

/** Standaard naam voor de menselijke speler. */
private const val STANDAARD_SPELER_NAAM = "Joris"

/** Namen waaruit spelernamen gekozen worden. */
private val NAMEN_POOL = listOf(STANDAARD_SPELER_NAAM, "Femke", "Bram", "Noor", "Daan", "Sanne", "Ruben", "Lotte")
