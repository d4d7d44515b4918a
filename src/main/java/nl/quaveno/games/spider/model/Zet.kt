/*
 * A move given as three ints; data-class equality compares all three.
 */
package nl.quaveno.games.spider.model

data class Zet(val van: Int, val index: Int, val naar: Int)
