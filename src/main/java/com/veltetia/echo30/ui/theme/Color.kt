/*
 * Defines the app's fixed ARGB palette as top-level Compose colors: indigo and orange brand tones
 * with variants, a slate gray ramp, and success and error colors, which Theme.kt maps onto
 * Material 3 roles.
 */
package com.veltetia.echo30.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Echo 30 色彩体系
 */

// 核心品牌色：靛紫
val EchoIndigoPrimary = Color(0xFF4F46E5)
val EchoIndigoDark = Color(0xFF4338CA)
val EchoIndigoLight = Color(0xFF6366F1)
val EchoIndigoContainer = Color(0xFFEEF2FF)

// 核心互动色：暖橙
val EchoOrangeAccent = Color(0xFFF97316)
val EchoOrangeDark = Color(0xFFEA580C)
val EchoOrangeContainer = Color(0xFFFFEDD5)
val EchoOrangeSoft = Color(0xFFFFF7ED)

// 灰阶
val EchoSlate900 = Color(0xFF0F172A)
val EchoSlate800 = Color(0xFF1E293B)
val EchoSlate700 = Color(0xFF334155)
val EchoSlate500 = Color(0xFF64748B)
val EchoSlate200 = Color(0xFFE2E8F0)
val EchoSlate100 = Color(0xFFF1F5F9)
val EchoSlate50 = Color(0xFFF8FAFC)

// 语义色
val EchoSuccess = Color(0xFF10B981)
val EchoError = Color(0xFFEF4444)
