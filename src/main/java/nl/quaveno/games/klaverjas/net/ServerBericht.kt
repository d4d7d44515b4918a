package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable

/** Berichten die de server naar de client(s) stuurt. */
@Serializable
sealed interface ServerBericht
