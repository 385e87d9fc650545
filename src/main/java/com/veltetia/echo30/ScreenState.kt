/*
 * Names every value the single navigation state in EchoAppContent can hold.
 */
package com.veltetia.echo30

enum class ScreenState { SPLASH, AUTH, HOME, CHAT_ROOM, HEAT_RANK, FRIENDS, DIRECT_CHAT, ACHIEVEMENTS, MORE_FEATURES }
