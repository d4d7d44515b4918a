package nl.quaveno.games.sudoku.model

/** Ondersteunde roostergroottes. [boxHoogte] × [boxBreedte] == [grootte] geldt voor alle varianten. */
enum class RoosterVariant(
    val grootte: Int,
    val boxHoogte: Int,
    val boxBreedte: Int,
    val label: String,
) {
    KLASSIEK(grootte = 9, boxHoogte = 3, boxBreedte = 3, label = "Klassiek (9×9)"),
    MINI(grootte = 6, boxHoogte = 2, boxBreedte = 3, label = "Mini (6×6)"),
    ;

    val celAantal: Int get() = grootte * grootte

    /** Aantal gegeven cijfers voor de gekozen moeilijkheidsgraad, geschaald voor deze grootte. */
    fun aantalGegeven(moeilijkheidsgraad: Moeilijkheidsgraad): Int {
        val minimumVoorOplosbaarheid = boxHoogte * boxBreedte
        // Integer division truncates, so MINI with NORMAAL gives 32 * 36 / 81 = 14. The result
        // never drops below one box's cell count.
        return (moeilijkheidsgraad.aantalCijfers * celAantal / CEL_AANTAL)
            .coerceAtLeast(minimumVoorOplosbaarheid)
    }
}
