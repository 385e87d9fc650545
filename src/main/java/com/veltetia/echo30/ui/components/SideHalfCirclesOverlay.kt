package com.veltetia.echo30.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltetia.echo30.data.local.HotPhraseEntity
import com.veltetia.echo30.ui.theme.EchoIndigoPrimary

// Draws content filling the area, with small half circles on the left and right edges around the
// vertical middle. The first two hot phrases go left, the next two right.
@Composable
fun SideHalfCirclesOverlay(
    hotPhrases: List<HotPhraseEntity>,
    modifier: Modifier = Modifier,
    onPhraseClick: (String) -> Unit,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier.fillMaxSize()) {
        content()

        val left = hotPhrases.take(2)
        val right = hotPhrases.drop(2).take(2)
        SideColumn(left, isLeft = true, onPhraseClick = onPhraseClick)
        SideColumn(right, isLeft = false, onPhraseClick = onPhraseClick)
    }
}

@Composable
private fun BoxScope.SideColumn(
    phrases: List<HotPhraseEntity>,
    isLeft: Boolean,
    onPhraseClick: (String) -> Unit
) {
    if (phrases.isEmpty()) return
    // 半圆的平直边贴着屏幕边缘
    val shape = if (isLeft) {
        RoundedCornerShape(topEnd = 32.dp, bottomEnd = 32.dp)
    } else {
        RoundedCornerShape(topStart = 32.dp, bottomStart = 32.dp)
    }
    Column(
        modifier = Modifier.align(if (isLeft) Alignment.CenterStart else Alignment.CenterEnd),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        phrases.forEach { hot ->
            Box(
                modifier = Modifier
                    .size(width = 32.dp, height = 64.dp)
                    .clip(shape)
                    .background(EchoIndigoPrimary.copy(alpha = 0.9f))
                    .clickable { onPhraseClick(hot.phrase) }
                    .padding(
                        start = if (isLeft) 2.dp else 6.dp,
                        end = if (isLeft) 6.dp else 2.dp
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = hot.phrase,
                    color = Color.White,
                    fontSize = 10.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
