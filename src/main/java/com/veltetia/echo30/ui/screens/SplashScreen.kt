/*
 * Shows a full-screen splash that animates the clover logo and the app's text, then hands control
 * back through onSplashFinished. Three float states hold animation targets, and one launched
 * coroutine changes them in sequence. animateFloatAsState turns each change into a tween that the
 * logo and text modifiers read. The callback fires about 3.2 seconds after launch.
 */
package com.veltetia.echo30.ui.screens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltetia.echo30.ui.components.CloverLogo
import com.veltetia.echo30.ui.theme.EchoIndigoDark
import com.veltetia.echo30.ui.theme.EchoIndigoPrimary
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(
    onSplashFinished: () -> Unit
) {
    // Starts at half size so that moving the target to 1.0 gives the grow-in; scale changes
    // drawing only, so the 220 dp slot and the text below never shift.
    var targetScale by remember { mutableFloatStateOf(0.5f) }
    val animatedScale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = tween(
            durationMillis = 1000,
            easing = FastOutSlowInEasing
        ),
        label = "scale"
    )

    // The logo begins tilted by -8 degrees and is later eased back to 0 over 1200 ms.
    var targetRotation by remember { mutableFloatStateOf(-8f) }
    val animatedRotation by animateFloatAsState(
        targetValue = targetRotation,
        animationSpec = tween(
            durationMillis = 1200,
            easing = FastOutSlowInEasing
        ),
        label = "rotation"
    )

    // The text block starts fully transparent and fades to opaque over 800 ms.
    var targetAlpha by remember { mutableFloatStateOf(0f) }
    val animatedAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 800),
        label = "text_alpha"
    )

    // Soft green for subtle text
    val softGreen = Color(0xFF34D399)

    // Keyed on Unit, this coroutine runs once when the splash enters composition and is cancelled
    // if it leaves, in which case onSplashFinished is not called.
    LaunchedEffect(Unit) {
        // Scale the logo in first, then straighten it and fade the text in
        targetScale = 1.0f
        // Waits 100 ms past the 1000 ms scale tween so the logo settles before the second phase
        // starts.
        delay(1100)
        targetRotation = 0f
        targetAlpha = 1.0f
        // The fade ends about 800 ms into this wait and the rotation about 1200 ms in, leaving
        // roughly 900 ms of still screen; the callback therefore runs at about 1100 + 2100 = 3200
        // ms.
        delay(2100)
        onSplashFinished()
    }

    // The gradient runs from the dark shade at the top to the primary shade at the bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(EchoIndigoDark, EchoIndigoPrimary)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo scales up and straightens as it enters
            CloverLogo(
                modifier = Modifier
                    .size(220.dp)
                    .scale(animatedScale)
                    .rotate(animatedRotation)
            )
            
            Spacer(modifier = Modifier.height(36.dp))
            
            // Title and taglines fade in together
            Column(
                modifier = Modifier.alpha(animatedAlpha),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "知隅",
                    color = Color.White,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                // This 0.9 alpha multiplies with the column's animated alpha, so this line peaks
                // at 0.9 opacity.
                Text(
                    text = "同频者 · 终将相遇",
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.sp
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "基于同句暗号匹配的 30分钟 匿名即时社交",
                    color = softGreen,
                    fontSize = 13.sp
                )
            }
        }
    }
}
