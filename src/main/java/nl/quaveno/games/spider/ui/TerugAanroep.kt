/*
 * Exposes the view model's terug as a no-argument callback.
 */
package nl.quaveno.games.spider.ui

internal class TerugAanroep(viewModel: SpiderViewModel) : () -> Unit by viewModel::terug
