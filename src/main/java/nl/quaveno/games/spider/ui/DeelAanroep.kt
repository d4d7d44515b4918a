/*
 * Exposes the view model's deel as a no-argument callback.
 */
package nl.quaveno.games.spider.ui

internal class DeelAanroep(viewModel: SpiderViewModel) : () -> Unit by viewModel::deel
