/*
 * Draws a four-leaf clover logo on a Canvas, scaled to the smaller side of its area. One heart
 * path is drawn four times around the centre in 90° steps, each with a smaller highlight copy, and
 * then a curved stroke is drawn below as a stem. All coordinates are design units multiplied by
 * the scale factor.
 */
package com.veltetia.echo30.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate

/**
 * 回声App品牌Logo - 幸运草
 * 四片心形叶子围绕中心点旋转，每片叶子带一块高光
 * 底部有一条从中心向下弯曲的叶茎
 */
@Composable
fun CloverLogo(
    modifier: Modifier = Modifier,
    leafColor: Color = Color(0xFF0E9F6E),
    highlightColor: Color = Color(0xFF34D399),
    stemColor: Color = Color(0xFF046C4E)
) {
    Canvas(modifier = modifier) {
        // One design unit in pixels. For example, a 120×90 canvas gives s = 1.5, so the
        // 36-unit-wide heart spans 54 px.
        val s = size.minDimension / 60f
        val cx = size.width / 2f
        val cy = size.height / 2f

        // 四片叶子（心形），移到中心后按 90° 依次旋转
        val leaf = heartPath(s)
        // At 0.42 scale, the highlight's 36-unit width shrinks to about 15 units.
        val leafHi = heartPath(s * 0.42f) // 高光更小

        repeat(4) { i ->
            translate(cx, cy) {
                // Pivoting at Offset.Zero rotates about the canvas centre, because the outer
                // translate has already moved the origin there.
                rotate(i * 90f, pivot = Offset.Zero) {
                    drawPath(leaf, leafColor)

                    // 每片叶子上方加半透明高光
                    translate(0f, -12f * s) {
                        // The shift is applied inside the rotation, so it moves toward each leaf's
                        // own lobes. 85% alpha lets the leaf show through.
                        drawPath(leafHi, highlightColor.copy(alpha = 0.85f))
                    }
                }
            }
        }

        // 叶茎：从中心向下的三次贝塞尔曲线
        val centerPath = Path().apply {
            // The stem runs from 14 units below centre to 9 units left and 33 units below it.
            moveTo(cx, cy + 14f * s)
            cubicTo(
                x1 = cx + 3f * s, y1 = cy + 20f * s,
                x2 = cx - 2f * s, y2 = cy + 26f * s,
                x3 = cx - 9f * s, y3 = cy + 33f * s
            )
        }
        // For example, s = 2 gives a 4.8 px round-capped stroke.
        drawPath(
            path = centerPath,
            color = stemColor,
            style = Stroke(width = 2.4f * s, cap = StrokeCap.Round)
        )

    }
}

/**
 * Builds a heart around the origin, with its point at (0, 12·sc), lobes up to y = −19·sc and a
 * width of ±18·sc.
 */
private fun heartPath(sc: Float): Path {
    return Path().apply {
        moveTo(0f, 12f * sc)
        cubicTo(
            x1 = -10f * sc, y1 = 2f * sc,
            x2 = -18f * sc, y2 = -2f * sc,
            x3 = -18f * sc, y3 = -9f * sc
        )
        cubicTo(
            x1 = -18f * sc, y1 = -15f * sc,
            x2 = -12f * sc, y2 = -19f * sc,
            x3 = -7f * sc, y3 = -16f * sc
        )
        // The control point coincides with the end point at (0, −12), which gives a sharp notch
        // between the lobes.
        cubicTo(
            x1 = -3f * sc, y1 = -14f * sc,
            x2 = 0f, y2 = -12f * sc,
            x3 = 0f, y3 = -12f * sc
        )
        // The right half mirrors the left, with each x negated and the segments in reverse order.
        cubicTo(
            x1 = 0f, y1 = -12f * sc,
            x2 = 3f * sc, y2 = -14f * sc,
            x3 = 7f * sc, y3 = -16f * sc
        )
        cubicTo(
            x1 = 12f * sc, y1 = -19f * sc,
            x2 = 18f * sc, y2 = -15f * sc,
            x3 = 18f * sc, y3 = -9f * sc
        )
        cubicTo(
            x1 = 18f * sc, y1 = -2f * sc,
            x2 = 10f * sc, y2 = 2f * sc,
            x3 = 0f, y3 = 12f * sc
        )
        close()
    }
}
