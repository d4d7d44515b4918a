/*
 * Wraps viewModel.beginSlag as a no-argument () -> Unit callback; each invoke calls it once.
 */
package nl.quaveno.games.crew.ui

private class BeginSlagActie(private val viewModel: CrewViewModel) : () -> Unit {
    override fun invoke() = viewModel.beginSlag()
}
