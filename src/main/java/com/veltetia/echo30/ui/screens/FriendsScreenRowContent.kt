/*
 * Draws one search-result row, with the user's circular avatar, nickname and @username on the left
 * and an add button on the right. Pressing the button first hands the user's username, nickname
 * and avatar to onAddFriend. It then empties the shared searchQuery state and calls onSearchUsers
 * with an empty string, so the search text and the search are both reset after each add. invoke is
 * a composable, so it can only be called from composition.
 */
package com.veltetia.echo30.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.veltetia.echo30.data.local.UserEntity
import com.veltetia.echo30.ui.theme.EchoOrangeAccent

internal class FriendsScreenRowContent(
    private val onAddFriend: (username: String, name: String, avatar: String) -> Unit,
    private val user: UserEntity,
    private val onSearchUsers: (String) -> Unit,
    private val searchQuery: MutableState<String>,
) {
    @Composable
    fun invoke() {
        // SpaceBetween pushes the avatar-and-names group and the button to opposite ends of the
        // row.
        Row(
            modifier =
                Modifier
                    .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The entity's avatar value goes to Coil unchanged as the image model. The
                // nickname doubles as the image's accessibility description.
                AsyncImage(
                    model = user.avatar,
                    contentDescription = user.nickname,
                    modifier =
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape),
                )
                Column {
                    Text(text = user.nickname, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    Text(
                        text = "@${user.username}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
            }

            // The click lambda is cached across recompositions and rebuilt only when onAddFriend,
            // user or onSearchUsers changes. searchQuery is not a key, so the lambda keeps the
            // state object it captured first.
            val onClick =
                remember(onAddFriend, user, onSearchUsers) {
                    {
                        onAddFriend(user.username, user.nickname, user.avatar)
                        // This reset runs after onAddFriend, so the add receives the user's fields
                        // before the query and search are cleared.
                        searchQuery.value = ""
                        onSearchUsers("")
                    }
                }

            Button(
                onClick = onClick,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EchoOrangeAccent),
            ) {
                Text(
                    "添加",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
