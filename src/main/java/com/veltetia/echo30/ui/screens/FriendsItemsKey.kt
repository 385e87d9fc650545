/*
 * Maps a list index to the key that key returns for that item.
 */
package com.veltetia.echo30.ui.screens

internal class FriendsItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
