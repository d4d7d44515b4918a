/*
 * Pairs a column number with a card position inside it.
 */
package nl.quaveno.games.spider.ui

data class Selectie(val kolom: Int, val index: Int)
