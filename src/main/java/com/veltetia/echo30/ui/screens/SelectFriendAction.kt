/*
 * Zero-argument callback that passes its one captured friend to onSelectFriend on each call.
 */
package com.veltetia.echo30.ui.screens

import com.veltetia.echo30.data.local.FriendEntity

internal class SelectFriendAction(
    private val onSelectFriend: (FriendEntity) -> Unit,
    private val friend: FriendEntity,
) : Function0<Unit> {
    override fun invoke() {
        onSelectFriend(friend)
    }
}
