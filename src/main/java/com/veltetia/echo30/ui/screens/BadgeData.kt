package com.veltetia.echo30.ui.screens

/**
 * 成就勋章数据类
 */
data class BadgeData(val icon: String, val name: String, val desc: String, val isUnlocked: Boolean)
