/*
 * Holds the active Spider game together with its earlier states.
 */
package nl.quaveno.games.spider.persistence

import nl.quaveno.games.spider.model.SpiderState

data class BewaardSpel(val spel: SpiderState, val geschiedenis: List<SpiderState> = emptyList())
