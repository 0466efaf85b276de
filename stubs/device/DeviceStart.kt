// The start: a stand-in for the Android device that launches AutoVideo (see README). Robolectric
// is the device; this starts the API stand-in on 127.0.0.1, registers what a device registers
// from the manifest, launches the MAIN/LAUNCHER activity and every activity it starts while the
// main looper runs past the splash, prints which one is shown and writes target/screen.png.
package stubs.device

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import com.squareup.picasso.PicassoProvider

import java.io.File
import java.time.Duration

import kotlin.system.exitProcess

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import stubs.server.ApiStandIn

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceStart {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val url = ApiStandIn().start()
            println("API stand-in: $url")
            System.setProperty("autovideo.api", url)
            val result = JUnitCore.runClasses(DeviceStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        lateinit var shown: Activity
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            intent = shadowOf(app).nextStartedActivity
        }
        println("shown: ${shown.javaClass.name}")
        val screen = shown.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }
}
