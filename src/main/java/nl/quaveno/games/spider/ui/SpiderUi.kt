/*
 * Holds the screen's state as one immutable value; defaults describe the screen before any game
 * exists.
 */
package nl.quaveno.games.spider.ui

import nl.quaveno.games.spider.model.SpiderState
import nl.quaveno.games.spider.model.Zet

data class SpiderUi(
  val spel: SpiderState? = null,
  val selectie: Selectie? = null,
  val hint: Zet? = null,
  val kanTerug: Boolean = false,
  val melding: String = "",
  val voorkeur: Int = 1,
)
