/*
 * Maps a list index to the content type that contentType gives the item at that index.
 */
package com.veltetia.echo30.ui.screens

internal class FriendsItemsContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
