package nl.quaveno.games.murdoku.model

/**
 * Only DECOR makes bezetbaar false; any new type counts as bezetbaar.
 */
enum class VakjeType {
    /** Leeg, maar bezetbaar. */
    LEEG_BEZETBAAR,

    /** Een zitplek; bezetbaar. */
    ZITPLEK,

    /** Decor — niet bezetbaar. */
    DECOR,
}
