/*
 * Renders one chat message as a row in a conversation list. The row is either a centered system
 * notice, a left-aligned bubble with avatar and name for other senders, or a right-aligned bubble
 * for the user's own messages. MessageItem picks the layout from senderId and isSelf, then
 * dispatches the bubble body on messageType to the voice, image or location composables, falling
 * back to plain text. Each composable reads only the ChatMessageEntity passed in, and
 * MessageItem's only outward effect is the avatar tap callback. Remote images load through Coil's
 * AsyncImage, with a fixed fallback address when the message has none.
 */
package com.veltetia.echo30.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.veltetia.echo30.data.local.ChatMessageEntity
import com.veltetia.echo30.ui.theme.EchoIndigoPrimary
import com.veltetia.echo30.ui.theme.EchoOrangeAccent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callers' modifier is applied only to the outermost Box or Row, never to inner children, so
 * sizing or padding passed in affects the whole message row.
 */
@Composable
fun MessageItem(
    message: ChatMessageEntity,
    onSenderAvatarClick: (String, String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once here because ImageRequest.Builder needs a context in both avatar branches below.
    val context = LocalContext.current
    
    // 格式化消息时间
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    // Keyed on timestamp so formatting reruns only when the message time changes; Date treats the
    // value as epoch milliseconds, and the remembered 24-hour pattern yields text such as 14:05 in
    // the default time zone.
    val formattedTime = remember(message.timestamp) {
        timeFormat.format(Date(message.timestamp))
    }

    // The literal senderId "system" takes precedence over isSelf and messageType, so such messages
    // show only their content, with no avatar, name or time.
    if (message.senderId == "system") {
        // 系统居中消息
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f),
                tonalElevation = 1.dp
            ) {
                Text(
                    text = message.content,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
        // Without this return the system message would also be drawn again as a normal bubble by
        // the row below.
        return
    }

    // Children are ordered avatar-if-other, column, avatar-if-self, so exactly one avatar appears,
    // and the End or Start arrangement pushes the group to the matching side.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = if (message.isSelf) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 1. 对方头像展示
        if (!message.isSelf) {
            // An empty senderAvatar loads the fixed default image, but the tap callback still
            // receives the original, possibly empty, senderAvatar rather than the substituted
            // address.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(if (message.senderAvatar.isEmpty()) "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=150" else message.senderAvatar)
                    .crossfade(true)
                    .build(),
                contentDescription = message.senderName,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable { onSenderAvatarClick(message.senderId, message.senderName, message.senderAvatar) },
                contentScale = ContentScale.Crop
            )
            // Gap between the other sender's avatar and the 280dp-capped content column.
            Spacer(modifier = Modifier.width(8.dp))
        }

        // 2. 消息内容列
        Column(
            modifier = Modifier.widthIn(max = 280.dp),
            horizontalAlignment = if (message.isSelf) Alignment.End else Alignment.Start
        ) {
            // 对方名称展示
            if (!message.isSelf) {
                // Header with name and time appears only for other senders; own messages show the
                // time under the bubble instead.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = message.senderName,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "· $formattedTime",
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                        fontSize = 10.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
            }

            // 气泡内容容器
            Surface(
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = if (message.isSelf) 16.dp else 4.dp,
                    bottomEnd = if (message.isSelf) 4.dp else 16.dp
                ),
                color = if (message.isSelf) EchoIndigoPrimary else MaterialTheme.colorScheme.surface,
                tonalElevation = if (message.isSelf) 0.dp else 2.dp,
                shadowElevation = if (message.isSelf) 2.dp else 1.dp
            ) {
                // The surrounding Surface narrows the bottom corner nearest the avatar to 4dp,
                // bottomEnd for own messages and bottomStart for others, while the other corners
                // stay at 16dp.
                Box(
                    modifier = Modifier.padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // messageType is matched as exact uppercase strings; any other value,
                    // including lowercase variants or null-like text, renders content as plain
                    // text.
                    when (message.messageType) {
                        "VOICE" -> VoiceMessageContent(message, message.isSelf)
                        "IMAGE" -> ImageMessageContent(message)
                        "LOCATION" -> LocationMessageContent(message, message.isSelf)
                        else -> {
                            // 纯文本
                            Text(
                                text = message.content,
                                color = if (message.isSelf) Color.White else MaterialTheme.colorScheme.onSurface,
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }

            // 自己的消息展示时间
            if (message.isSelf) {
                // Own messages put the time beneath the bubble, right-aligned by the column's End
                // alignment.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = formattedTime,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    fontSize = 10.sp
                )
            }
        }

        // 3. 自己头像展示
        if (message.isSelf) {
            // Own avatar uses the same fallback image but has no click handler, unlike the other
            // sender's avatar.
            Spacer(modifier = Modifier.width(8.dp))
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(if (message.senderAvatar.isEmpty()) "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde?w=150" else message.senderAvatar)
                    .crossfade(true)
                    .build(),
                contentDescription = "我",
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Shows a play icon, a waveform icon and the duration; colors switch to white when drawn on the
 * own-message indigo bubble.
 */
@Composable
fun VoiceMessageContent(message: ChatMessageEntity, isSelf: Boolean) {
    // 语音消息播放模拟交互
    var isPlaying by remember { mutableStateOf(false) }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.clickable { isPlaying = !isPlaying }
    ) {
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = "播放语音",
            modifier = Modifier.size(24.dp),
            tint = if (isSelf) Color.White else EchoIndigoPrimary
        )
        
        Icon(
            imageVector = Icons.Filled.GraphicEq,
            contentDescription = "声波",
            modifier = Modifier.size(20.dp),
            tint = if (isSelf) Color.White.copy(alpha = 0.8f) else EchoIndigoPrimary
        )

        // A null voiceDuration is displayed as 3, so null shows 3″ while 12 shows 12″.
        Text(
            text = "${message.voiceDuration ?: 3}″",
            color = if (isSelf) Color.White else MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws a fixed 200 by 140dp cropped, rounded image with an optional caption underneath.
 */
@Composable
fun ImageMessageContent(message: ChatMessageEntity) {
    val context = LocalContext.current
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(message.mediaUrl ?: "https://images.unsplash.com/photo-1518837695005-2083093ee35b?w=400")
                .crossfade(true)
                .build(),
            contentDescription = "图片",
            modifier = Modifier
                .width(200.dp)
                .height(140.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        // The caption appears only when content has non-whitespace text and does not begin with
        // the placeholder prefix checked here, so generated image labels are hidden while a real
        // caption such as sunset is shown.
        if (message.content.isNotBlank() && !message.content.startsWith("[图片")) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = message.content,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp
            )
        }
    }
}

/**
 * Shows an orange pin icon beside a fixed title line and a detail line taken from the message
 * content.
 */
@Composable
fun LocationMessageContent(message: ChatMessageEntity, isSelf: Boolean) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = Icons.Filled.LocationOn,
            contentDescription = "位置",
            modifier = Modifier.size(28.dp),
            tint = EchoOrangeAccent
        )
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "📍 同频位置分享",
                color = if (isSelf) Color.White else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = message.content.ifBlank { "附近 1.2km (相遇在同一频率)" },
                color = if (isSelf) Color.White.copy(alpha = 0.85f) else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
}
