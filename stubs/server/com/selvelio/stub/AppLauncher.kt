// Stands in for the device: starts the shop server's stand-in, points the app at it (selvelio.base.url), launches the
// manifest's launcher activity as Android does, follows the activities the app starts, prints what each screen shows
// and saves a PNG of the last one. Run it with: mvn -B test -Dtest=AppLauncher
package com.selvelio.stub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.selvelio.stub.server.StubServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.launch()
            System.setProperty("selvelio.base.url", server.baseUrl)
            println("[launcher] shop server stand-in at ${server.baseUrl}")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        intent.component = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { android.content.ComponentName(it.packageName, it.name) }
        var activity: Activity = launch(intent)
        var quiet = 0
        while (quiet < 10) {
            Thread.sleep(100)                                        // the app's network calls run on real threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(context).nextStartedActivity
            if (next == null) { quiet++; continue }
            show(activity)
            intent = next
            // Unlike Android, the screen left behind is never paused, stopped or resumed, and an
            // activity started for a result never hands one back, so a caller waiting in
            // onActivityResult keeps waiting.
            activity = launch(intent)
            quiet = 0
        }
        show(activity)
        screenshot(activity)
    }

    private fun launch(intent: Intent): Activity {
        val name = intent.component?.className
            ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        println("[launcher] start ${type.simpleName}")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun show(activity: Activity) {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().replace('\n', ' ')
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("[launcher] screen ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }

    private fun screenshot(activity: Activity) {
        val root = activity.window.decorView
        val (w, h) = 720 to 1280
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "launcher.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[launcher] last screen saved to ${out.absolutePath}")
    }
}
