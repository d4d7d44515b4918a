package nl.quaveno.games.klaverjassen.ui

import nl.quaveno.games.klaverjas.Card

private class SpeelKaartViaViewModel(private val viewModel: KlaverjasViewModel) : (Card) -> Unit {
    /**
     * Forwards the chosen card to the view model unchanged.
     */
    override fun invoke(kaart: Card) {
        viewModel.speelKaart(kaart)
    }
}
