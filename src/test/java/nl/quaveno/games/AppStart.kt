package nl.quaveno.games

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here: Robolectric creates and resumes MainActivity as a device would, this
 * prints the texts of the first screen and writes target/start.png. Not a test (surefire leaves
 * it out); run it with the command in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val teksten = mutableListOf<String>()
        fun verzamel(node: androidx.compose.ui.semantics.SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { teksten += it.text }
            node.children.forEach { verzamel(it) }
        }
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { verzamel(it) }
        println("== Eerste scherm ==")
        teksten.forEach { println(it) }
        val decor = rule.activity.window.decorView
        val beeld = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(beeld))
        File("target/start.png").outputStream().use { beeld.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Schermafdruk: target/start.png")
    }
}
