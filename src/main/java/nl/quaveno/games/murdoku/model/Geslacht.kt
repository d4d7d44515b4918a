package nl.quaveno.games.murdoku.model

/** Filter voor SamenMetGeslacht-indicaties. */
enum class Geslacht { MAN, VROUW }
