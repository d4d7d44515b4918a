/*
 * Wraps viewModel.volgendeSlag as a no-argument () -> Unit callback; each invoke calls it once.
 */
package nl.quaveno.games.crew.ui

private class VolgendeSlagActie(private val viewModel: CrewViewModel) : () -> Unit {
    override fun invoke() = viewModel.volgendeSlag()
}
