/*
 * Hosts one Compose tree that shows a single screen at a time, chosen by a saveable ScreenState
 * value and fed by an EchoViewModel's state flows. EchoAppContent collects all the flows first and
 * then decides in a fixed order: the splash screen until it hands off, an auth gate whenever there
 * is no current user, and otherwise a Scaffold with a bottom bar on the four tab screens and a
 * crossfading body. Screens are switched by assigning currentScreen, often inside completion
 * lambdas passed to view-model calls such as login, register and joinRoom. Toast text comes from
 * the view model's toastMessage, and each toast is followed by clearToast.
 */
package com.veltetia.echo30

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltetia.echo30.ui.components.SideHalfCirclesOverlay
import com.veltetia.echo30.ui.screens.AchievementsScreen
import com.veltetia.echo30.ui.screens.AuthScreen
import com.veltetia.echo30.ui.screens.ChatRoomScreen
import com.veltetia.echo30.ui.screens.DirectChatScreen
import com.veltetia.echo30.ui.screens.FriendsScreen
import com.veltetia.echo30.ui.screens.HeatRankScreen
import com.veltetia.echo30.ui.screens.HomeScreen
import com.veltetia.echo30.ui.screens.MoreFeaturesScreen
import com.veltetia.echo30.ui.screens.SplashScreen
import com.veltetia.echo30.ui.theme.Echo30Theme
import com.veltetia.echo30.ui.theme.EchoIndigoPrimary
import com.veltetia.echo30.ui.theme.EchoOrangeAccent
import com.veltetia.echo30.ui.viewmodel.EchoViewModel
import com.veltetia.echo30.utils.NotificationHelper

class MainActivity : ComponentActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the status and navigation bars, so the Scaffold's innerPadding,
        // which is applied to the overlay below, is what keeps the screens clear of them.
        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}

/**
 * Wraps the content in the app theme. It gets the EchoViewModel from viewModel(), which here is
 * scoped to the activity, so the same instance and its flows outlive a configuration change.
 */
@Composable
fun App() {
    Echo30Theme {
        EchoAppContent(viewModel())
    }
}

/**
 * Does all of the app's navigation. It has no back stack: every screen gets the current values and
 * callbacks, and each callback either calls the view model, sets currentScreen, or does both.
 */
@Composable
fun EchoAppContent(viewModel: EchoViewModel) {
    // Held with rememberSaveable, so a recreated activity (rotation, configuration change) comes
    // back on the same screen.
    var currentScreen by rememberSaveable { mutableStateOf(ScreenState.SPLASH) }
    // Used for the notification channel and for toasts. The auth gate also casts it to an Activity
    // so it can finish the app.
    val context = LocalContext.current

    // Every flow is collected here, before the early returns below. This lets the splash and auth
    // branches read sessionReady and currentUser, and it keeps these collectors in the same place
    // in composition whichever branch runs. Collection pauses while the lifecycle is below
    // STARTED.
    val toastMessage by viewModel.toastMessage.collectAsStateWithLifecycle()
    val passphraseInput by viewModel.currentPassphraseInput.collectAsStateWithLifecycle()
    val activeRoom by viewModel.activeRoom.collectAsStateWithLifecycle()
    val currentRoomMessages by viewModel.currentRoomMessages.collectAsStateWithLifecycle()
    val remainingSeconds by viewModel.roomRemainingSeconds.collectAsStateWithLifecycle()
    val isSending by viewModel.isSending.collectAsStateWithLifecycle()
    val isRecordingVoice by viewModel.isRecordingVoice.collectAsStateWithLifecycle()
    val recordingDuration by viewModel.recordingDuration.collectAsStateWithLifecycle()

    val activeRooms by viewModel.activeRooms.collectAsStateWithLifecycle()
    val hotPhrases by viewModel.hotPhrases.collectAsStateWithLifecycle()
    val selectedRegion by viewModel.selectedRegion.collectAsStateWithLifecycle()

    val allFriends by viewModel.allFriends.collectAsStateWithLifecycle()
    val activeFriend by viewModel.activeFriend.collectAsStateWithLifecycle()
    val directMessages by viewModel.directMessages.collectAsStateWithLifecycle()

    val currentUser by viewModel.currentUser.collectAsStateWithLifecycle()
    // Reading this delegated local calls getValue each time. The splash callback therefore sees
    // the value at the moment it fires, not the value from when it was composed.
    val sessionReady by viewModel.sessionReady.collectAsStateWithLifecycle()
    val searchResults by viewModel.searchResults.collectAsStateWithLifecycle()

    val passphrasesToday by viewModel.passphrasesTodayCount.collectAsStateWithLifecycle()
    val totalMatches by viewModel.totalMatchesCount.collectAsStateWithLifecycle()

    // Initialize Notification Channels
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the channel setup runs once each time EchoAppContent enters
        // composition, which includes again after the activity is recreated.
        NotificationHelper.createNotificationChannel(context)
    }

    // Show toast messages emitted by the view model
    LaunchedEffect(toastMessage) {
        // The effect is keyed on the message value and restarts only when that value changes. A
        // null value shows nothing.
        toastMessage?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            viewModel.clearToast()
        }
    }

    // Wait for session loading step; transition from Splash screen
    if (currentScreen == ScreenState.SPLASH) {
        // If the callback fires before sessionReady is true, currentScreen stays SPLASH. Within
        // this function, this callback is the only thing that moves the app off SPLASH.
        SplashScreen(onSplashFinished = {
            if (sessionReady) {
                // A restored user goes straight to HOME. Otherwise the value AUTH is stored, but
                // what actually shows AuthScreen is the currentUser check below, not this value.
                currentScreen = if (currentUser != null) ScreenState.HOME else ScreenState.AUTH
            }
        })
        return
    }

    // Navigation Authorization Guard - block anonymous users from entering chat screens
    if (currentUser == null) {
        // This is a safe cast: if the context is not an Activity, onBack does nothing.
        val activity = context as? Activity
        AuthScreen(
            onLogin = { username, password ->
                viewModel.login(username, password) {
                    // HOME is set explicitly. Without it, a user who signs in while currentScreen
                    // is still AUTH would pass the gate into a blank body, because the AUTH branch
                    // below renders nothing.
                    currentScreen = ScreenState.HOME
                }
            },
            onRegister = { username, password, nickname, avatarEmoji ->
                viewModel.register(username, password, nickname, avatarEmoji) {
                    currentScreen = ScreenState.HOME
                }
            },
            onBack = {
                // Close the app when backing out of the auth screen
                activity?.finish()
            }
        )
        return
    }

    // Core navigation destinations layout configuration
    val isMainTabScreen = currentScreen == ScreenState.HOME ||
            currentScreen == ScreenState.FRIENDS ||
            currentScreen == ScreenState.ACHIEVEMENTS ||
            currentScreen == ScreenState.MORE_FEATURES

    // The bottom bar shows only on the four tab screens. CHAT_ROOM, HEAT_RANK and DIRECT_CHAT
    // leave through their own onBack. Every screen sits inside the side overlay. Tapping a phrase
    // there only fills the passphrase input and returns to HOME without joining, and it calls
    // leaveRoom first when the user is in a chat room.
    Scaffold(
        bottomBar = {
            if (isMainTabScreen) {
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 6.dp
                ) {
                    // The badge shows the number of active rooms. For example, three rooms shows
                    // "3", and no badge is drawn when the list is empty.
                    NavigationBarItem(
                        selected = currentScreen == ScreenState.HOME,
                        onClick = { currentScreen = ScreenState.HOME },
                        icon = {
                            BadgedBox(badge = {
                                if (activeRooms.isNotEmpty()) {
                                    Badge(containerColor = EchoOrangeAccent) { Text("${activeRooms.size}") }
                                }
                            }) {
                                Icon(Icons.Default.Home, contentDescription = "Home")
                            }
                        },
                        label = { Text("首页") },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = EchoIndigoPrimary,
                            selectedTextColor = EchoIndigoPrimary,
                            indicatorColor = EchoIndigoPrimary.copy(alpha = 0.15f)
                        )
                    )
                    // The badge shows the friend count in the same way and is hidden when there
                    // are no friends.
                    NavigationBarItem(
                        selected = currentScreen == ScreenState.FRIENDS,
                        onClick = { currentScreen = ScreenState.FRIENDS },
                        icon = {
                            BadgedBox(badge = {
                                if (allFriends.isNotEmpty()) {
                                    Badge(containerColor = EchoIndigoPrimary) { Text("${allFriends.size}") }
                                }
                            }) {
                                Icon(Icons.Default.People, contentDescription = "Friends")
                            }
                        },
                        label = { Text("好友") },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = EchoIndigoPrimary,
                            selectedTextColor = EchoIndigoPrimary,
                            indicatorColor = EchoIndigoPrimary.copy(alpha = 0.15f)
                        )
                    )
                    NavigationBarItem(
                        selected = currentScreen == ScreenState.ACHIEVEMENTS,
                        onClick = { currentScreen = ScreenState.ACHIEVEMENTS },
                        icon = { Icon(Icons.Default.EmojiEvents, contentDescription = "Achievements") },
                        label = { Text("成就") },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = EchoIndigoPrimary,
                            selectedTextColor = EchoIndigoPrimary,
                            indicatorColor = EchoIndigoPrimary.copy(alpha = 0.15f)
                        )
                    )
                    NavigationBarItem(
                        selected = currentScreen == ScreenState.MORE_FEATURES,
                        onClick = { currentScreen = ScreenState.MORE_FEATURES },
                        icon = { Icon(Icons.Default.Settings, contentDescription = "More") },
                        label = { Text("更多") },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = EchoIndigoPrimary,
                            selectedTextColor = EchoIndigoPrimary,
                            indicatorColor = EchoIndigoPrimary.copy(alpha = 0.15f)
                        )
                    )
                }
            }
        }
    ) { innerPadding ->
        SideHalfCirclesOverlay(
            hotPhrases = hotPhrases,
            modifier = Modifier.padding(innerPadding),
            onPhraseClick = { phrase ->
                viewModel.updatePassphraseInput(phrase)
                if (currentScreen == ScreenState.CHAT_ROOM) viewModel.leaveRoom()
                currentScreen = ScreenState.HOME
            }
        ) {
            // The animation runs on currentScreen. Each branch uses the lambda's screen value, so
            // while the two screens cross-fade, the outgoing screen keeps drawing its own content.
            Crossfade(targetState = currentScreen, label = "screen_transition") { screen ->
                when (screen) {
                    // SPLASH cannot reach this point because of the return above. AUTH can, when a
                    // user exists while currentScreen is still AUTH, and then the body stays
                    // blank.
                    ScreenState.SPLASH -> {} // Handled earlier
                    ScreenState.AUTH -> {} // Handled earlier
                    ScreenState.HOME -> {
                        HomeScreen(
                            passphraseInput = passphraseInput,
                            onPassphraseChange = { viewModel.updatePassphraseInput(it) },
                            onGenerateRandom = { viewModel.generateRandomPhrase() },
                            onJoinRoom = { input ->
                                viewModel.joinRoom(input) {
                                    // The switch to the chat room happens only when joinRoom
                                    // invokes this lambda. If it never does, the app stays on
                                    // HOME.
                                    currentScreen = ScreenState.CHAT_ROOM
                                }
                            },
                            onDeleteRoom = { roomId -> viewModel.deleteRoom(roomId) },
                            onTogglePin = { room -> viewModel.togglePinRoom(room) },
                            activeRooms = activeRooms,
                            hotPhrases = hotPhrases,
                            onViewHeatRank = { currentScreen = ScreenState.HEAT_RANK },
                            onSettingsClick = { currentScreen = ScreenState.MORE_FEATURES },
                            onNavigateFriends = { currentScreen = ScreenState.FRIENDS }
                        )
                    }
                    ScreenState.CHAT_ROOM -> {
                        // While activeRoom is null, the title falls back to the typed passphrase
                        // and the online count to 3. For example, null and the input "abc" give
                        // the title "abc" with 3 online.
                        val rawRoomName = activeRoom?.passphrase ?: passphraseInput
                        val onlineCount = activeRoom?.memberCount ?: 3

                        // Both exits return to HOME. onBack calls leaveRoom and onSelfDestruct
                        // calls destroyCurrentRoom, so the view model's room state is dealt with
                        // before the screen changes.
                        ChatRoomScreen(
                            passphrase = rawRoomName,
                            remainingSeconds = remainingSeconds,
                            onlineCount = onlineCount,
                            messages = currentRoomMessages,
                            isSending = isSending,
                            isRecordingVoice = isRecordingVoice,
                            recordingDuration = recordingDuration,
                            onSendMessage = { type, content, path, sec ->
                                viewModel.sendMessage(type, content, path, sec)
                            },
                            onStartVoice = { viewModel.startVoiceRecording() },
                            onStopVoice = { viewModel.stopAndSendVoiceRecording() },
                            onCancelVoice = { viewModel.cancelVoiceRecording() },
                            onAddFriend = { senderId, nickname, avatar ->
                                viewModel.addFriendFromRoom(senderId, nickname, avatar)
                            },
                            onPickGallery = { uri -> viewModel.sendPickedImage(uri) },
                            onShareLocation = { viewModel.shareLocation() },
                            onBack = {
                                viewModel.leaveRoom()
                                currentScreen = ScreenState.HOME
                            },
                            onSelfDestruct = {
                                viewModel.destroyCurrentRoom()
                                currentScreen = ScreenState.HOME
                            }
                        )
                    }
                    ScreenState.HEAT_RANK -> {
                        // Unlike the overlay's phrase tap, a phrase tapped here joins that room at
                        // once and opens CHAT_ROOM through the joinRoom callback.
                        HeatRankScreen(
                            selectedRegion = selectedRegion,
                            hotPhrases = hotPhrases,
                            onRegionSelect = { viewModel.setRegion(it) },
                            onPhraseClick = { phrase ->
                                viewModel.joinRoom(phrase) {
                                    currentScreen = ScreenState.CHAT_ROOM
                                }
                            },
                            onBack = { currentScreen = ScreenState.HOME }
                        )
                    }
                    ScreenState.FRIENDS -> {
                        // A friend's direct chat is opened in the view model before the screen
                        // changes, so activeFriend is normally set by the time DIRECT_CHAT
                        // composes.
                        FriendsScreen(
                            friends = allFriends,
                            searchResults = searchResults,
                            onSearch = { viewModel.searchUsers(it) },
                            onAddFriendByName = { id, nick, avt -> viewModel.addFriendByUsername(id, nick, avt) },
                            onOpenDirectChat = { friend ->
                                viewModel.openDirectChat(friend)
                                currentScreen = ScreenState.DIRECT_CHAT
                            },
                            onBack = { currentScreen = ScreenState.HOME }
                        )
                    }
                    ScreenState.DIRECT_CHAT -> {
                        // The delegated property is copied into a local val so Kotlin can
                        // smart-cast it to non-null below.
                        val friend = activeFriend
                        if (friend == null) {
                            // With no active friend, state is written during composition, which
                            // triggers another pass that shows FRIENDS. This covers cases such as
                            // currentScreen being restored as DIRECT_CHAT while activeFriend is
                            // null.
                            currentScreen = ScreenState.FRIENDS
                        } else {
                            // Going back closes the direct chat in the view model before returning
                            // to FRIENDS. The user's nickname and avatar are passed as nullable
                            // values taken from currentUser.
                            DirectChatScreen(
                                friend = friend,
                                messages = directMessages,
                                onSendMessage = { content -> viewModel.sendDirectMessage(content) },
                                onBack = {
                                    viewModel.closeDirectChat()
                                    currentScreen = ScreenState.FRIENDS
                                },
                                myNickname = currentUser?.nickname,
                                myAvatarEmoji = currentUser?.avatar
                            )
                        }
                    }
                    ScreenState.ACHIEVEMENTS -> {
                        // Shows the same counters as MORE_FEATURES, and friendsCount is taken from
                        // the friend list's size.
                        AchievementsScreen(
                            user = currentUser,
                            passphrasesToday = passphrasesToday,
                            totalMatches = totalMatches,
                            friendsCount = allFriends.size,
                            onUpdateProfile = { nick, avt, bio -> viewModel.updateUserProfile(nick, avt, bio) },
                            onBack = { currentScreen = ScreenState.HOME }
                        )
                    }
                    ScreenState.MORE_FEATURES -> {
                        // The login and register calls here pass no completion lambda, so they
                        // never change currentScreen. The register call also passes no avatar,
                        // unlike the one in AuthScreen.
                        MoreFeaturesScreen(
                            user = currentUser,
                            passphrasesToday = passphrasesToday,
                            totalMatches = totalMatches,
                            friendsCount = allFriends.size,
                            onLogin = { u, p -> viewModel.login(u, p) },
                            onRegister = { u, p, nick -> viewModel.register(u, p, nick) },
                            onUpdateProfile = { nick, avt, bio -> viewModel.updateUserProfile(nick, avt, bio) },
                            onLogout = { viewModel.logout() },
                            onBack = { currentScreen = ScreenState.HOME }
                        )
                    }
                }
            }
        }
    }
}
