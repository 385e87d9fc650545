/*
 * Chooses a Material 3 color scheme and wraps the given content in MaterialTheme with it and the
 * shared Typography. Two fixed schemes map the Echo palette to color roles. Echo30Theme picks one
 * of them, or the system's dynamic scheme when that is requested and the device supports it.
 */
package com.veltetia.echo30.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

// 亮色模式的 MD3 调色板 (Light scheme)
private val LightColorScheme = lightColorScheme(
    primary = EchoIndigoPrimary,
    onPrimary = Color.White,
    primaryContainer = EchoIndigoContainer,
    onPrimaryContainer = EchoIndigoDark,

    secondary = EchoOrangeAccent,
    onSecondary = Color.White,
    secondaryContainer = EchoOrangeContainer,
    onSecondaryContainer = EchoOrangeDark,

    background = EchoSlate100,
    onBackground = EchoSlate900,
    surface = Color.White,
    onSurface = EchoSlate900,
    surfaceVariant = EchoSlate50,
    onSurfaceVariant = EchoSlate700
)

// 暗色模式的 MD3 调色板 (Dark scheme)
private val DarkColorScheme = darkColorScheme(
    primary = EchoIndigoLight,
    onPrimary = Color.White,
    primaryContainer = EchoIndigoDark,
    onPrimaryContainer = EchoIndigoContainer,

    secondary = EchoOrangeAccent,
    onSecondary = Color.White,
    secondaryContainer = EchoOrangeDark,
    onSecondaryContainer = EchoOrangeContainer,

    background = EchoSlate900,
    onBackground = EchoSlate50,
    surface = EchoSlate800,
    onSurface = EchoSlate50,
    surfaceVariant = EchoSlate700,
    onSurfaceVariant = EchoSlate200
)

/**
 * With both defaults, callers get DarkColorScheme whatever the system setting is; only darkTheme =
 * false gives the light palette.
 */
@Composable
fun Echo30Theme(
    darkTheme: Boolean = true,  // 默认使用暗色，不跟随系统设置
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color needs API 31 (S). On older devices the when falls through to the fixed
        // schemes, so dynamicColor = true and darkTheme = false on API 30 yields LightColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Composables inside content read their colors through MaterialTheme.colorScheme, so changing
    // the scheme here restyles all of them.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
