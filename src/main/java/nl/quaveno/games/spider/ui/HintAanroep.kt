/*
 * Exposes the view model's hint as a no-argument callback.
 */
package nl.quaveno.games.spider.ui

internal class HintAanroep(viewModel: SpiderViewModel) : () -> Unit by viewModel::hint
