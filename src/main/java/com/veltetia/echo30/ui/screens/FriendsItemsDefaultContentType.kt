/*
 * Default content-type function: returns null for every item it receives.
 */
package com.veltetia.echo30.ui.screens

internal object FriendsItemsDefaultContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
