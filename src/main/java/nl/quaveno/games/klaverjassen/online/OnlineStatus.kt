package nl.quaveno.games.klaverjassen.online

/** Waar de client zich in de levenscyclus bevindt. */
enum class OnlineStatus {
    /** Verbinding opbouwen. */
    VERBINDEN,

    /** In de lobby — geen eigen tafel. */
    LOBBY,

    /** In de wachtkamer van een tafel, wachten op het startsein. */
    WACHTKAMER,

    /** Midden in een spel. */
    SPEL,

    /** De verbinding met de server is verbroken. */
    VERBINDING_VERLOREN,
}
