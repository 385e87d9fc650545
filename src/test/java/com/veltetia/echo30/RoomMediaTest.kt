/*
 * Covers three kinds of media sent from a chat room: voice, a gallery image and location. It runs
 * against the stub server, started once for the class, and checks results both on screen and in
 * the app's local message table. Each test opens a room by registering a fresh user and entering a
 * passphrase. pick answers the room's gallery request through Robolectric's shadow of the resumed
 * activity, as a picker returning a chosen file would.
 */
package com.veltetia.echo30

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.veltetia.echo30.data.local.EchoDatabase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class RoomMediaTest : EchoAppTest() {
    companion object {
        /**
         * This holds the address startServer published. It is used to check that upload URLs point
         * back at that server.
         */
        lateinit var serverUrl: String

        @BeforeClass @JvmStatic
        fun server() { startServer(); serverUrl = System.getProperty("echo30.server.url") }
    }

    private fun openRoom(user: String, passphrase: String) {
        launch("欢迎回来")
        register(user)
        waitFor("进入房间")
        // The first editable node on HOME is the passphrase field. The "人在线" online line appears
        // only once the room screen is showing.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(passphrase)
        click("进入房间")
        waitFor("人在线")
    }

    /**
     * This takes only the first value the DAO's flow emits, which is a snapshot at call time.
     * Later inserts need a fresh call.
     */
    private fun messages(roomId: String) =
        runBlocking { EchoDatabase.getDatabase(app).chatMessageDao().getMessagesForRoom(roomId).first() }

    // Answers the gallery picker the chat room started with [uri]
    private fun pick(uri: Uri) {
        clickIcon("发送图片")
        // single() fails unless exactly one activity is resumed, so the chat room's activity must
        // be the only one in that stage.
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        // If the click started no activity for result, the shadow gives null and reading intent
        // throws here.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, started.action)
        assertEquals("image/*", started.type)
        // This delivers RESULT_OK with the URI as the result data to the activity, matched against
        // the request it made.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun voiceRecordingSendsItsDurationAndCancelSendsNothing() {
        openRoom("gus", "语音房")
        clickIcon("开始录音")
        waitFor("录音中 0″")
        // The label counts whole seconds. Two idle(1000) steps turn 0″ into 2″, and that 2 is what
        // the stored message must carry as voiceDuration.
        idle(1000)
        idle(1000)
        waitFor("录音中 2″")
        click("停止并发送")
        // Each poll calls idle() before it looks for the 2″ bubble, for up to 15 seconds.
        compose.waitUntil(15_000) { idle(); compose.onAllNodesWithText("2″").fetchSemanticsNodes().isNotEmpty() }
        val voice = messages("语音房").single()
        assertEquals("VOICE", voice.messageType)
        assertEquals(2, voice.voiceDuration)

        idle(300)
        clickIcon("开始录音")
        idle(1000)
        waitFor("录音中 1″")
        click("取消录音")
        // A text sent next is the only further message
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("录完了")
        clickIcon("发送")
        waitFor("录完了")
        // VOICE directly followed by TEXT shows that the cancelled recording added no row in
        // between.
        assertEquals(listOf("VOICE", "TEXT"), messages("语音房").map { it.messageType })
    }

    @Test
    fun pickedImageIsCompressedUploadedAndServedBack() {
        openRoom("hal", "看图房")
        // 2000 px on the long side: halved on decode to stay within 1280
        val picked = File(app.cacheDir, "picked.png")
        val bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        picked.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(Uri.fromFile(picked))
        waitForToast("图片已发送")
        compose.waitUntil(15_000) { idle(); compose.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().isNotEmpty() }

        val image = messages("看图房").single()
        assertEquals("IMAGE", image.messageType)
        val url = image.mediaUrl!!
        assertTrue(url.startsWith(serverUrl + "uploads/"))
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        // single fails if the cache holds no compressed img_*.jpg file or more than one.
        val compressed = app.cacheDir.listFiles()!!.single { it.name.startsWith("img_") && it.name.endsWith(".jpg") }
        // The served bytes equal the cached compressed file, so the upload carried that file
        // unchanged.
        assertArrayEquals(compressed.readBytes(), served)
        // FF D8 is the JPEG start-of-image marker, so what was uploaded is JPEG even though the
        // picked file was PNG.
        assertEquals(0xFF to 0xD8, served[0].toInt().and(0xFF) to served[1].toInt().and(0xFF))
        // With inJustDecodeBounds set, decoding fills outWidth and outHeight without building
        // pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(served, 0, served.size, size)
        // 2000×1000 at half scale gives 1000×500. The aspect ratio is kept.
        assertEquals(1000 to 500, size.outWidth to size.outHeight)

        // A picked file that cannot be read is refused before any upload
        val missing = File(app.cacheDir, "missing.jpg")
        idle(300)
        // missing.jpg was never written, so opening its URI fails.
        pick(Uri.fromFile(missing))
        waitForToast("图片处理失败")
        // The count is still the single image from before, so nothing was stored for the failed
        // pick.
        assertEquals(1, messages("看图房").size)
    }

    @Test
    fun locationSendsMapLinkAndWithoutFixToasts() {
        // A locale that writes decimals with a comma
        Locale.setDefault(Locale.GERMANY)
        // The permission is granted first, so the toast below comes from having no fix rather than
        // from a denied permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openRoom("ivy", "定位房")
        clickIcon("发送位置")
        // No last known location has been set yet, so this send stores no message.
        waitForToast("暂时获取不到位置")
        assertTrue(messages("定位房").isEmpty())

        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.230416; longitude = 121.473701; time = System.currentTimeMillis()
        }
        // Robolectric's LocationManager shadow now returns this fix as the GPS provider's last
        // known location.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        clickIcon("发送位置")
        waitFor("📍 同频位置分享")
        // Under Locale.GERMANY a default-locale number format would print 31,230416. The dots show
        // the coordinates are written without the default locale.
        waitFor("我在这里：31.230416, 121.473701")
        val sent = messages("定位房").single()
        assertEquals("LOCATION", sent.messageType)
        // All six decimals reach the link as well, joined by a comma with no space.
        assertEquals("https://www.google.com/maps?q=31.230416,121.473701", sent.mediaUrl)
    }
}
