/*
 * Holds the UI state for the app as StateFlows: the signed-in user, passphrase rooms with a
 * 30-minute self-destruct countdown, room and direct messages, a voice-recording timer, user
 * search results and toast text. When created, it restores a saved username and token from private
 * SharedPreferences and looks the user up in the local database. It sets sessionReady once that
 * attempt ends. Choosing a room id, a friend or a region swaps the matching message or hot-phrase
 * flow through flatMapLatest. Room sends reload the cached room, and the countdown reads its
 * lastActivityTime every second, so activity restarts the 30 minutes.
 */
package com.veltetia.echo30.ui.viewmodel

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.veltetia.echo30.data.local.ChatMessageEntity
import com.veltetia.echo30.data.local.ChatRoomEntity
import com.veltetia.echo30.data.local.DirectMessageEntity
import com.veltetia.echo30.data.local.EchoDatabase
import com.veltetia.echo30.data.local.FriendEntity
import com.veltetia.echo30.data.local.HotPhraseEntity
import com.veltetia.echo30.data.local.UserEntity
import com.veltetia.echo30.data.remote.AuthTokenHolder
import com.veltetia.echo30.data.repository.EchoRepository
import com.veltetia.echo30.utils.ImageCompressor
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EchoViewModel(application: Application) : AndroidViewModel(application) {

    private val db = EchoDatabase.getDatabase(application)
    /**
     * The repository gets the same database instance that this class also queries directly through
     * its user and room DAOs.
     */
    private val repository = EchoRepository(db)

    // 当前登录用户的数据流
    private val _currentUser = MutableStateFlow<UserEntity?>(null)
    val currentUser: StateFlow<UserEntity?> = _currentUser.asStateFlow()

    // 登录会话持久化（SharedPreferences）：启动自动登录的标记
    private val _sessionReady = MutableStateFlow(false)
    val sessionReady: StateFlow<Boolean> = _sessionReady.asStateFlow()
    /**
     * saveSession writes the "username" and "token" keys here, and logout clears the whole file.
     */
    private val prefs = application.getSharedPreferences("veltetia_session", Context.MODE_PRIVATE)

    // 实时数据计数（增加今日匹配数）
    private val _passphrasesTodayCount = MutableStateFlow(0)
    /**
     * Both counters live only in memory and start at 0 for each ViewModel instance. Each
     * successful joinRoom increments them once, including when the user reopens a room already in
     * the list.
     */
    val passphrasesTodayCount: StateFlow<Int> = _passphrasesTodayCount.asStateFlow()

    private val _totalMatchesCount = MutableStateFlow(0)
    val totalMatchesCount: StateFlow<Int> = _totalMatchesCount.asStateFlow()

    // 用户名搜索结果（用于“按用户名添加好友”）
    private val _searchResults = MutableStateFlow<List<UserEntity>>(emptyList())
    val searchResults: StateFlow<List<UserEntity>> = _searchResults.asStateFlow()

    /**
     * The session flag is set after the lookup whatever its outcome, so a missing username, an
     * unknown user and a restored user all end with sessionReady true.
     */
    init {
        // 启动自动登录：按上次保存的用户名和 token 恢复会话
        viewModelScope.launch {
            val uname = prefs.getString("username", null)
            val savedToken = prefs.getString("token", null)
            if (uname != null) {
                // The user is read only from the local database, so a saved username with no
                // matching row leaves the app logged out.
                val user = db.userDao().getUserByUsername(uname)
                if (user != null) {
                    _currentUser.value = user
                    // Auth and the current username are set before initWebSocket and syncFriends
                    // are called, in that order.
                    repository.setAuth(savedToken ?: "", user.username)
                    repository.setCurrentUsername(user.username)
                    // 会话恢复后建立实时连接
                    repository.initWebSocket()
                    repository.syncFriends()
                }
            }
            // 会话已就绪（含恢复尝试），启动 UI 再据此决定显示 Onboarding 还是 MainTabs
            _sessionReady.value = true
        }
    }

    // 当前活跃的匹配房间
    val activeRooms = repository.activeRooms.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    // 私聊好友
    val allFriends = repository.allFriends.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    // 浏览知隐热词的城市
    private val _selectedRegion = MutableStateFlow("全国")
    /**
     * Starts at the nationwide label; setRegion replaces it, and hotPhrases then drops the old
     * region's query and collects the new one.
     */
    val selectedRegion: StateFlow<String> = _selectedRegion.asStateFlow()

    // 知隐热词榜（根据地区动态跟随切换）
    @OptIn(ExperimentalCoroutinesApi::class)
    val hotPhrases: StateFlow<List<HotPhraseEntity>> = _selectedRegion.flatMapLatest { region ->
        repository.getHotPhrases(region)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 匹配相关
    private val _currentPassphraseInput = MutableStateFlow("")
    /**
     * Backs the passphrase text field; joinRoom takes its passphrase as an argument and does not
     * read this flow.
     */
    val currentPassphraseInput: StateFlow<String> = _currentPassphraseInput.asStateFlow()

    // 当前查看的房间
    private val _activeRoomId = MutableStateFlow<String?>(null)
    val activeRoomId: StateFlow<String?> = _activeRoomId.asStateFlow()

    // 活跃房间实时数据
    private val _activeRoom = MutableStateFlow<ChatRoomEntity?>(null)
    val activeRoom: StateFlow<ChatRoomEntity?> = _activeRoom.asStateFlow()

    /**
     * Changing the room id cancels collection of the previous room's messages. A null id emits an
     * empty list without calling the repository. WhileSubscribed(5000) keeps the upstream alive
     * for 5 seconds after the last collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val currentRoomMessages = _activeRoomId.flatMapLatest { rid ->
        if (rid == null) {
            kotlinx.coroutines.flow.flowOf(emptyList<ChatMessageEntity>())
        } else {
            repository.getMessagesForRoom(rid)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 阅后即焚计时器
    private var countdownJob: Job? = null
    /**
     * Starts at 1800 seconds. leaveRoom does not reset it, so it keeps its last value until the
     * next countdown writes a new one.
     */
    private val _roomRemainingSeconds = MutableStateFlow(30 * 60L) // 30分钟
    val roomRemainingSeconds: StateFlow<Long> = _roomRemainingSeconds.asStateFlow()

    // 私聊
    private val _activeFriend = MutableStateFlow<FriendEntity?>(null)
    val activeFriend: StateFlow<FriendEntity?> = _activeFriend.asStateFlow()

    /**
     * Switches the same way as the room messages, keyed on the selected friend's friendId; closing
     * the chat emits an empty list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val directMessages = _activeFriend.flatMapLatest { friend ->
        if (friend == null) {
            kotlinx.coroutines.flow.flowOf(emptyList<DirectMessageEntity>())
        } else {
            repository.getDirectMessages(friend.friendId)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 消息发送状态
    private val _isSending = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = _isSending.asStateFlow()

    // 语音消息资源状态
    private val _isRecordingVoice = MutableStateFlow(false)
    val isRecordingVoice: StateFlow<Boolean> = _isRecordingVoice.asStateFlow()

    private val _recordingDuration = MutableStateFlow(0)
    val recordingDuration: StateFlow<Int> = _recordingDuration.asStateFlow()

    // 状态提示文本
    private val _toastMessage = MutableStateFlow<String?>(null)
    /**
     * Holds one pending message at a time: a new message overwrites an unread one, and clearToast
     * sets it back to null.
     */
    val toastMessage: StateFlow<String?> = _toastMessage.asStateFlow()

    /**
     * Keeps the one-second recording ticker so that a new recording, a stop or a cancel can end
     * the previous one.
     */
    private var voiceTimerJob: Job? = null

    // ---------------- 注册/登录/会话 方法 ----------------
    // 更新个人资料（持久化到本地数据库 + 刷新当前用户流）
    fun updateUserProfile(newNickname: String, newAvatar: String, newBio: String) {
        // Nothing happens without a signed-in user. Blank fields keep the stored values, so a new
        // nickname with an empty bio changes only the nickname.
        val currentUser = _currentUser.value ?: return

        val updatedUser = currentUser.copy(
            nickname = if (newNickname.isNotBlank()) newNickname else currentUser.nickname,
            avatar = if (newAvatar.isNotBlank()) newAvatar else currentUser.avatar,
            bio = if (newBio.isNotBlank()) newBio else currentUser.bio
        )

        viewModelScope.launch {
            // The user flow and the toast change only after the database write has finished.
            db.userDao().insertUser(updatedUser)
            _currentUser.value = updatedUser
            _toastMessage.value = "✨ 个人资料已更新"
        }
    }

    /**
     * A blank username or password is rejected before any coroutine starts. onSuccess runs only
     * after the user is set, the session saved and friends synced.
     */
    fun register(username: String, password: String, nickname: String, avatar: String = "", onSuccess: () -> Unit = {}) {
        if (username.isBlank() || password.isBlank()) {
            _toastMessage.value = "⚠️ 请输入用户名和密码"
            return
        }
        viewModelScope.launch {
            val user = repository.registerUser(username, password, nickname, avatar)
            if (user == null) {
                _toastMessage.value = "⚠️ 该用户名已被注册，请尝试直接登录"
                return@launch
            }
            _currentUser.value = user
            // saveSession reads AuthTokenHolder.token at this moment, after registerUser has
            // returned, so it stores the token that call left there.
            saveSession(user.username)
            repository.syncFriends()
            _toastMessage.value = "🎉 注册成功！欢迎加入知隐，${user.nickname}"
            onSuccess()
        }
    }

    /**
     * Follows the same order as register: a null user from loginUser ends in an error toast and
     * onSuccess is not called.
     */
    fun login(username: String, password: String, onSuccess: () -> Unit = {}) {
        if (username.isBlank() || password.isBlank()) {
            _toastMessage.value = "⚠️ 请输入用户名和密码"
            return
        }
        viewModelScope.launch {
            val user = repository.loginUser(username, password)
            if (user == null) {
                _toastMessage.value = "⚠️ 用户名或密码错误"
                return@launch
            }
            _currentUser.value = user
            saveSession(user.username)
            repository.syncFriends()
            _toastMessage.value = "欢迎回来，${user.nickname}！"
            onSuccess()
        }
    }

    /**
     * Clears the user, the saved preferences and the shared token without suspending. The open
     * room, the direct chat and the counters stay as they are.
     */
    fun logout() {
        _currentUser.value = null
        prefs.edit().clear().apply()
        AuthTokenHolder.token = null
        repository.disconnectWebSocket()
        _toastMessage.value = "已退出登录"
    }

    /**
     * Both keys go through one editor, and apply() writes them to disk in the background.
     */
    private fun saveSession(username: String) {
        prefs.edit().putString("username", username)
            .putString("token", AuthTokenHolder.token).apply()
    }

    // ---------------- 图片 / 位置 发送 ----------------
    // 相册选图：读取 → 压缩 → 上传 → 作为图片消息发出
    fun sendPickedImage(uri: Uri) {
        // With no open room, the call returns before any compression or upload work.
        if (_activeRoomId.value == null) return
        _toastMessage.value = "🖼️ 正在压缩并上传图片…"
        viewModelScope.launch {
            // Each stage stops at its first null: a failed compression never reaches uploadImage,
            // and a failed upload never sends a message. Each failure shows its own toast.
            val file = ImageCompressor.compressToFile(getApplication(), uri)
            if (file == null) { _toastMessage.value = "⚠️ 图片处理失败，请换一张试试"; return@launch }
            val url = repository.uploadImage(file)
            if (url == null) { _toastMessage.value = "⚠️ 图片上传失败，请检查网络后重试"; return@launch }
            // sendMessage drops this if another send is in flight or the room was closed meanwhile.
            val sent = sendMessage("IMAGE", "[图片]", mediaUrl = url)
            _toastMessage.value = if (sent) "✅ 图片已发送" else "⚠️ 图片发送失败，请重试"
        }
    }

    // 拿真实定位（Android 系统定位 API）：取最近一次已知位置，发送可点击打开的地图链接消息
    fun shareLocation() {
        if (_activeRoomId.value == null) return
        viewModelScope.launch {
            val loc = getLastKnownLocation()
            if (loc != null) {
                // Six decimals give roughly 0.1 m of latitude. Locale.ROOT keeps the decimal
                // point whatever the device's locale.
                val lat = String.format(Locale.ROOT, "%.6f", loc.latitude)
                val lng = String.format(Locale.ROOT, "%.6f", loc.longitude)
                // The message carries the coordinates twice: as readable text and inside the map
                // link passed as mediaUrl.
                val link = "https://www.google.com/maps?q=$lat,$lng"
                // 文本描述 + LOCATION 类型，地图链接作为 mediaUrl
                val sent = sendMessage("LOCATION", "我在这里：$lat, $lng（点击打开地图）", mediaUrl = link)
                _toastMessage.value = if (sent) "📍 位置已发送" else "⚠️ 位置发送失败，请重试"
            } else {
                _toastMessage.value = "⚠️ 暂时获取不到位置，请开启定位后重试"
            }
        }
    }

    /**
     * Reads only cached fixes and never requests a new one. It returns the newest fix across the
     * GPS and network providers, or null when neither has one. For example, a GPS fix with time
     * 1000 and a network fix with time 2000 returns the network fix.
     */
    private fun getLastKnownLocation(): Location? {
        return try {
            val lm = getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            var best: Location? = null
            for (p in providers) {
                try {
                    // A provider with no cached fix is skipped with continue; the loop still tries
                    // the next provider.
                    val loc = lm.getLastKnownLocation(p) ?: continue
                    if (best == null || loc.time > best.time) best = loc
                } catch (e: SecurityException) {
                    // 没授权定位权限，跳过该 provider
                }
            }
            best
        } catch (e: Exception) {
            null
        }
    }

    // “按用户名添加好友”：按用户名搜索用户，结果呈现给 UI 选择
    fun searchUsers(query: String) {
        // A blank query clears the results at once without calling the repository; otherwise the
        // list is replaced when the search returns.
        if (query.isBlank()) { _searchResults.value = emptyList(); return }
        viewModelScope.launch {
            _searchResults.value = repository.searchUsers(query)
        }
    }

    fun updatePassphraseInput(input: String) {
        _currentPassphraseInput.value = input
    }

    fun setRegion(region: String) {
        _selectedRegion.value = region
    }

    fun clearToast() {
        _toastMessage.value = null
    }

    fun generateRandomPhrase() {
        val randomMetaphors = listOf(
            "今晚月色真美",
            "周五晚上去吃火锅",
            "暗号：42",
            "寻找不困的夜猫子",
            "好想看海",
            "想喝一杯冻柠檬茶",
            "平行时空的另一个我",
            "下班后的快乐时光"
        )
        // Picks one of the eight phrases with equal chance. It only fills the input field and does
        // not join a room.
        _currentPassphraseInput.value = randomMetaphors.random()
    }

    // 加入/创建房间（同时满足防护限制：最多同时活跃 3 间）
    fun joinRoom(passphrase: String, onSuccess: () -> Unit = {}) {
        // The passphrase is trimmed before both the limit check and the room call, so "  moon "
        // and "moon" reach the same room.
        val cleanedPass = passphrase.trim()
        if (cleanedPass.isBlank()) return

        // 防护限制检验：如果活跃房间数 >= 3 个并且此房间还未被加入，则拦截
        val activeRoomsList = activeRooms.value
        // A room counts as joined when its roomId equals the trimmed passphrase, ignoring case.
        // With rooms a, b and c active, joining "B" passes, while joining "d" is refused.
        val alreadyJoined = activeRoomsList.any { it.roomId.equals(cleanedPass, ignoreCase = true) }

        if (!alreadyJoined && activeRoomsList.size >= 3) {
            _toastMessage.value = "⚠️ 最多只能同时匹配 3 个暗号房间！请在房间列表中划删除或手动关闭已有房间。"
            return
        }

        viewModelScope.launch {
            // The returned room becomes both the viewed id and the cached room before the
            // countdown starts, because the countdown reads lastActivityTime from that cached
            // room.
            val room = repository.joinOrCreateRoom(cleanedPass)
            _activeRoomId.value = room.roomId
            _activeRoom.value = room
            _passphrasesTodayCount.value++
            _totalMatchesCount.value++

            // 累加热词统计
            repository.incrementHotPhraseScore(cleanedPass)

            // 启动阅后即焚 30 分钟倒计时
            startRoomCountdown(room)

            onSuccess()
        }
    }

    /**
     * Cancelling the countdown here stops it before it can mark the room expired. The message flow
     * switches to an empty list because the id becomes null.
     */
    fun leaveRoom() {
        _activeRoomId.value = null
        _activeRoom.value = null
        countdownJob?.cancel()
    }

    // 手动立即“手动销毁该房间”
    fun destroyCurrentRoom() {
        // The id is captured before launching, and the view is cleared only after deleteRoom
        // finishes.
        val rid = _activeRoomId.value ?: return
        viewModelScope.launch {
            repository.deleteRoom(rid)
            leaveRoom()
            _toastMessage.value = "已手动销毁并关闭房间『$rid』"
        }
    }

    fun deleteRoom(roomId: String) {
        viewModelScope.launch {
            repository.deleteRoom(roomId)
            // Only the room being viewed also closes the view; deleting another room leaves the
            // open one and its countdown running.
            if (_activeRoomId.value == roomId) {
                leaveRoom()
            }
            _toastMessage.value = "已删除暗号房间『$roomId』"
        }
    }

    fun togglePinRoom(room: ChatRoomEntity) {
        viewModelScope.launch {
            // The toast is chosen from the pinned state before the toggle, so a pinned room shows
            // the unpin text.
            repository.togglePinRoom(room.roomId, room.isPinned)
            val opText = if (room.isPinned) "取消置顶" else "已置顶"
            _toastMessage.value = "$opText 暗号房间『${room.passphrase}』"
        }
    }

    /**
     * Every assignment to countdownJob comes after this cancel, so at most one countdown runs at a
     * time.
     */
    private fun startRoomCountdown(room: ChatRoomEntity) {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            while (true) {
                // 每秒基于当前房间的 lastActivityTime 重新计算剩余时间
                val lastActivity = _activeRoom.value?.lastActivityTime ?: System.currentTimeMillis()
                val passedSeconds = (System.currentTimeMillis() - lastActivity) / 1000L
                // For example, activity 90 s ago gives 1800 - 90 = 1710. Activity 31 minutes ago
                // gives -60, which ends the loop.
                val remaining = 30 * 60L - passedSeconds

                if (remaining <= 0L) {
                    _roomRemainingSeconds.value = 0L
                    // Expiry is written for the room id captured when the countdown started, not
                    // for whatever room is cached now.
                    db.chatRoomDao().markExpired(room.roomId)
                    break
                }

                _roomRemainingSeconds.value = remaining
                // If leaveRoom cancels the job during this delay, the cancellation skips both the
                // expiry write and the copy after the loop.
                delay(1000L)
            }

            // 倒计时结束，标记房间已过期
            _activeRoom.value = _activeRoom.value?.copy(isExpired = true)
        }
    }

    // 发送消息（在房间）
    fun sendMessage(
        type: String,
        content: String,
        mediaUrl: String? = null,
        voiceDuration: Int? = null
    ): Boolean {
        // Messages are only sent while a room is open. Blank content is rejected for TEXT only;
        // media types carry placeholder text. Returns whether the message was sent.
        val rid = _activeRoomId.value ?: return false
        // Media sends pass placeholder text, so only TEXT is checked for blank content.
        if (content.isBlank() && type == "TEXT") return false
        // The flag is checked and set before launching, so a second call during a send returns
        // false. The flag clears 300 ms after the repository call returns.
        if (_isSending.value) return false

        _isSending.value = true

        // 发送者昵称/头像取当前用户，缺省时用默认值
        val user = _currentUser.value
        // Without a signed-in user, the message still goes out under a fallback nickname and an
        // empty avatar.
        val sName = user?.nickname ?: "知隐探索者"
        val sAvatar = user?.avatar ?: ""

        viewModelScope.launch {
            // rid was captured before launching, so the message goes to the room open at call time
            // even if the user leaves in the meantime.
            repository.sendMessage(rid, type, content, sName, sAvatar, mediaUrl, voiceDuration)

            // 刷新最新 room 数据（更新倒计时起始时间）
            val room = db.chatRoomDao().getRoomById(rid)
            if (room != null) {
                _activeRoom.value = room
            }

            delay(300L) // 短暂延迟后恢复发送状态
            _isSending.value = false
        }
        // true means the send coroutine was started, not that the repository confirmed the
        // message.
        return true
    }

    // 录音状态
    fun startVoiceRecording() {
        // The flag is also the ticker's loop condition, so clearing it ends the loop after its
        // current delay.
        _isRecordingVoice.value = true
        _recordingDuration.value = 0
        voiceTimerJob?.cancel()
        voiceTimerJob = viewModelScope.launch {
            while (_isRecordingVoice.value) {
                delay(1000L)
                // The count rises once per full second, so a 2.5 s recording reads 2.
                _recordingDuration.value++
            }
        }
    }

    fun stopAndSendVoiceRecording() {
        // Calls made while not recording are ignored, so a double stop cannot send twice.
        if (!_isRecordingVoice.value) return
        _isRecordingVoice.value = false
        voiceTimerJob?.cancel()

        // A recording stopped before the first tick reads 0 and is sent as 1 second.
        val duration = _recordingDuration.value.coerceAtLeast(1)
        sendMessage("VOICE", "[语音消息 ${duration}秒]", voiceDuration = duration)
    }

    fun cancelVoiceRecording() {
        _isRecordingVoice.value = false
        voiceTimerJob?.cancel()
        // Unlike stop, cancel resets the duration to 0 and sends nothing.
        _recordingDuration.value = 0
    }

    // 私聊好友管理
    fun addFriendByUsername(username: String, nickname: String, avatar: String) {
        // The toast depends only on addFriend's boolean; false is reported as a user that does not
        // exist.
        viewModelScope.launch {
            // 按用户名添加好友，用户不存在时给出提示
            val ok = repository.addFriend(username, nickname, avatar)
            if (ok) _toastMessage.value = "✅ 已添加好友"
            else _toastMessage.value = "⚠️ 该用户不存在，请按用户名搜索真实用户"
        }
    }

    fun addFriendFromRoom(senderId: String, nickname: String, avatar: String) {
        viewModelScope.launch {
            // No result is checked here, so the success toast shows once the repository call
            // returns.
            repository.addFriendFromRoom(senderId, nickname, avatar)
            _toastMessage.value = "✅ 已添加好友"
        }
    }

    fun openDirectChat(friend: FriendEntity) {
        // Setting the friend switches directMessages to that friend's conversation.
        _activeFriend.value = friend
    }

    fun closeDirectChat() {
        _activeFriend.value = null
    }

    fun sendDirectMessage(content: String) {
        // The friend is captured before launching, so a chat closed right after still delivers to
        // that friend. Blank text is dropped before any repository call.
        val friend = _activeFriend.value ?: return
        if (content.isBlank()) return

        viewModelScope.launch {
            repository.sendDirectMessage(friend.friendId, content)
        }
    }
}
