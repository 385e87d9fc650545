package com.veltetia.echo30.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltetia.echo30.data.local.ChatRoomEntity
import com.veltetia.echo30.data.local.HotPhraseEntity
import com.veltetia.echo30.ui.components.OrangeSplitButton
import com.veltetia.echo30.ui.theme.EchoIndigoPrimary
import com.veltetia.echo30.ui.theme.EchoOrangeAccent

// Home: passphrase input, the split button, a few hot phrases and the active rooms. Everything
// sits in one LazyColumn so the whole screen scrolls.
@Composable
fun HomeScreen(
    passphraseInput: String,
    onPassphraseChange: (String) -> Unit,
    onGenerateRandom: () -> Unit,
    onJoinRoom: (String) -> Unit,
    onDeleteRoom: (String) -> Unit,
    onTogglePin: (ChatRoomEntity) -> Unit,
    activeRooms: List<ChatRoomEntity>,
    hotPhrases: List<HotPhraseEntity>,
    onViewHeatRank: () -> Unit,
    onSettingsClick: () -> Unit,
    onNavigateFriends: () -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // 标题栏与好友入口
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "同句暗号",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "输入同一句话，遇见同频的人",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp
                    )
                }
                IconButton(onClick = onNavigateFriends) {
                    Icon(
                        Icons.Default.People,
                        contentDescription = "好友列表",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }

        // 暗号输入与操作
        item {
            OutlinedTextField(
                value = passphraseInput,
                onValueChange = onPassphraseChange,
                label = { Text("输入暗号") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                OutlinedButton(
                    onClick = onGenerateRandom,
                    modifier = Modifier.weight(1f)
                ) {
                    Text("随机暗号", color = MaterialTheme.colorScheme.primary)
                }
                Button(
                    onClick = { onJoinRoom(passphraseInput) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = EchoIndigoPrimary,
                        contentColor = Color.White
                    )
                ) {
                    Text("进入房间", fontWeight = FontWeight.Bold)
                }
            }
        }

        // 橙色分割按钮：上半热度排行，下半更多功能
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                OrangeSplitButton(onUpperClick = onViewHeatRank, onLowerClick = onSettingsClick)
            }
        }

        // 热门暗号：点击填入输入框
        if (hotPhrases.isNotEmpty()) {
            item {
                Text(
                    text = "🔥 热门暗号",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            items(hotPhrases.take(5), key = { "hot_${it.id}" }) { hot ->
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPassphraseChange(hot.phrase) }
                ) {
                    Text(
                        text = hot.phrase,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
                    )
                }
            }
        }

        // 活跃房间（顺序由调用方给出，置顶在前）
        item {
            Text(
                text = "活跃房间",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
        if (activeRooms.isEmpty()) {
            item {
                Text(
                    text = "暂无活跃房间",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
            }
        }
        items(activeRooms, key = { it.roomId }) { room ->
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onJoinRoom(room.passphrase) }
            ) {
                Row(
                    modifier = Modifier.padding(start = 14.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = room.passphrase,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = { onTogglePin(room) }) {
                        Icon(
                            if (room.isPinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
                            contentDescription = if (room.isPinned) "取消置顶" else "置顶",
                            tint = if (room.isPinned) EchoOrangeAccent else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    IconButton(onClick = { onDeleteRoom(room.roomId) }) {
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = "删除房间",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
