/*
 * Wraps viewModel.naarKeuze as a no-argument () -> Unit callback; each invoke calls it once.
 */
package nl.quaveno.games.crew.ui

private class NaarKeuzeActie(private val viewModel: CrewViewModel) : () -> Unit {
    override fun invoke() = viewModel.naarKeuze()
}
