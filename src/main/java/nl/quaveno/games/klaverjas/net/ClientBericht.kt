package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable

/** Berichten die de client naar de server stuurt. */
@Serializable
sealed interface ClientBericht
