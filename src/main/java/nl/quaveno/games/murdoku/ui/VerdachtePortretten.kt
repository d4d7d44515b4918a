/*
 * Maps suspect id strings to portrait drawable resource ids from the generated R class, kept as
 * one read-only lookup table in a singleton object. Callers look up a portrait by the suspect's id
 * and get the drawable id to draw.
 */
package nl.quaveno.games.murdoku.ui

import nl.quaveno.games.murdoku.R

/**
 * Koppelt elke verdachte-id aan zijn portret-drawable.
 */
object VerdachtePortretten {
    /**
     * Keys are lowercase and matched exactly, so "Alex" is not found; PER_ID[id] returns null for
     * any unlisted id while getValue throws, so each caller picks how an unknown suspect is
     * handled. mapOf keeps insertion order when iterated.
     */
    val PER_ID: Map<String, Int> = mapOf(
        "alex" to R.drawable.portret_alex,
        "bram" to R.drawable.portret_bram,
        "chris" to R.drawable.portret_chris,
        "dani" to R.drawable.portret_dani,
        "evi" to R.drawable.portret_evi,
        "sam" to R.drawable.portret_sam,
        "fleur" to R.drawable.portret_fleur,
        "roos" to R.drawable.portret_roos,
        "tuur" to R.drawable.portret_tuur,
        "nina" to R.drawable.portret_nina,
        "otto" to R.drawable.portret_otto,
        "mila" to R.drawable.portret_mila,
        "wyatt" to R.drawable.portret_wyatt,
        "clint" to R.drawable.portret_clint,
        "jesse" to R.drawable.portret_jesse,
        "hank" to R.drawable.portret_hank,
        "ruby" to R.drawable.portret_ruby,
        "seth" to R.drawable.portret_seth,
        "timo" to R.drawable.portret_timo,
        "fenna" to R.drawable.portret_fenna,
        "nadia" to R.drawable.portret_nadia,
        "bas" to R.drawable.portret_bas,
        "joris" to R.drawable.portret_joris,
        "lotte" to R.drawable.portret_lotte,
        "milan" to R.drawable.portret_milan,
        "hidde" to R.drawable.portret_hidde,
        "sanne" to R.drawable.portret_sanne,
        "marit" to R.drawable.portret_marit,
        "wouter" to R.drawable.portret_wouter,
        "jarno" to R.drawable.portret_jarno,
        "elke" to R.drawable.portret_elke,
        "rein" to R.drawable.portret_rein,
        "yara" to R.drawable.portret_yara,
        "pim" to R.drawable.portret_pim,
        "casper" to R.drawable.portret_casper,
        "doris" to R.drawable.portret_doris,
        "renske" to R.drawable.portret_renske,
        "ivar" to R.drawable.portret_ivar,
        "sterre" to R.drawable.portret_sterre,
    )
}
