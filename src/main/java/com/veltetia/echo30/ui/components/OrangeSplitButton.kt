/*
 * Draws a round two-part button: a Canvas paints an upper and a lower orange wedge, a white
 * divider and a white ring, and a column of icons and labels is laid over it. Input is handled on
 * the Canvas. It picks a half from the touch-down position, sets that half's pressed flag and
 * calls the matching callback on release. Both flags are Compose state written by the gesture
 * handler and read in the draw lambda, so a press recolours only its own half on the next redraw.
 * The hit split is the Canvas midline, not the drawn wedges or the label layout.
 */
package com.veltetia.echo30.ui.components

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Grid3x3
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltetia.echo30.ui.theme.EchoOrangeAccent
import com.veltetia.echo30.ui.theme.EchoOrangeDark

// Round orange button split into an upper half (heat ranking) and a lower half (more features),
// each half with its own pressed state and click callback.
@Composable
fun OrangeSplitButton(
    onUpperClick: () -> Unit,
    onLowerClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each flag is set and cleared only inside the press handler for its own half. Because the
    // draw lambda reads both, changing one is what makes that half repaint.
    var pressedTop by remember { mutableStateOf(false) }
    var pressedBottom by remember { mutableStateOf(false) }

    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    val glow by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1800, easing = LinearOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow"
    )

    // The visible shadow comes only from the shadow modifier, shaped as a circle and tinted with
    // the accent colour. The Surface itself is transparent and unelevated, so the Canvas supplies
    // all the colour. The test tag lets UI tests locate the button.
    Surface(modifier = modifier
        .size(220.dp)
        .shadow(16.dp, CircleShape, spotColor = EchoOrangeAccent)
        .testTag("orange_split_button"), shape = CircleShape, color = Color.Transparent, tonalElevation = 0.dp, shadowElevation = 0.dp) {
        // The Canvas and the label Column both fill this Box and are stacked in this order, so the
        // labels draw on top of the wedges.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Keying on both callbacks reuses the same handler object while the caller passes the
            // same lambda instances. A new handler capturing the new lambdas is built when either
            // one changes.
            val inputHandler = remember(onUpperClick, onLowerClick) {
                PointerInputEventHandler {
                    // The half is picked once, at touch-down. A point exactly on the midline goes
                    // to the lower half. The pressed flag stays set until tryAwaitRelease returns,
                    // after which that half's callback runs, unless the press was cancelled.
                    detectTapGestures(
                        onPress = { offset ->
                            // `size` is the size of the pointer input area from the outer scope
                            val halfHeight = size.height / 2f
                            val isUpper = offset.y < halfHeight
                            if (isUpper) pressedTop = true else pressedBottom = true
                            val released = tryAwaitRelease()
                            if (isUpper) {
                                // The flag is cleared whether or not the press ended in a release,
                                // so a cancelled press still returns its half to the unpressed
                                // colour; only the callback depends on released.
                                pressedTop = false
                                if (released) onUpperClick()
                            } else {
                                pressedBottom = false
                                if (released) onLowerClick()
                            }
                        }
                    )
                }
            }

            // Arc angles run clockwise from the 3 o'clock direction, so the upper wedge covers
            // 182° to 358° and the lower one 2° to 178°, leaving a 4° gap at each end of the
            // horizontal where the divider is drawn. Both wedges are sized to the smaller canvas
            // side. The ring's radius is cut by 2 so that its 4-pixel stroke, centred on that
            // radius, ends at the circle's edge. Pressing swaps the upper gradient's first colour
            // for the dark shade and the lower gradient's last colour for a fixed deeper orange.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit, inputHandler),
                onDraw = {
                    val upperGradient = listOf(if (pressedTop) EchoOrangeDark else EchoOrangeAccent, EchoOrangeDark)
                    val lowerGradient = listOf(EchoOrangeDark, if (pressedBottom) Color(0xFFC2410C) else EchoOrangeAccent)
                    val diameter = size.minDimension
                    val sweep = 176f
                    val start = 182f
                    drawArc(
                        brush = Brush.verticalGradient(colors = upperGradient),
                        startAngle = start,
                        sweepAngle = sweep,
                        useCenter = true,
                        size = Size(diameter, diameter)
                    )
                    drawArc(
                        brush = Brush.verticalGradient(colors = lowerGradient),
                        startAngle = 2f,
                        sweepAngle = sweep,
                        useCenter = true,
                        size = Size(diameter, diameter)
                    )
                    drawLine(
                        color = Color.White.copy(alpha = 0.9f),
                        start = Offset(0f, size.height / 2f),
                        end = Offset(size.width, size.height / 2f),
                        strokeWidth = 6f
                    )
                    drawCircle(
                        color = Color.White.copy(alpha = 0.8f),
                        radius = diameter / 2f - 2f,
                        style = Stroke(width = 4f)
                    )
                }
            )

            // SpaceEvenly over the full height places one label group in the upper area and one in
            // the lower, while the top and bottom padding keep them off the rim.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier.padding(top = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Icon(Icons.Default.LocalFireDepartment, contentDescription = "热度排行", modifier = Modifier.size(28.dp), tint = Color.White)
                    Text("热度排行", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("同频热门暗号", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
                }
                // The lower group lists its icon last, mirroring the upper group, so each icon
                // sits toward the outer edge of its half.
                Column(
                    modifier = Modifier.padding(bottom = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Text("更多功能", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("暗号盒子与设置", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
                    Spacer(Modifier.height(2.dp))
                    Icon(Icons.Default.Grid3x3, contentDescription = "更多功能", modifier = Modifier.size(24.dp), tint = Color.White)
                }
            }
        }
    }
}
