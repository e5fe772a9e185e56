package store.tastyplay.autoledger

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start here: launches MainActivity under Robolectric and prints the texts of its first screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() = println(rule.screenTexts().filter { it.isNotEmpty() }.joinToString("\n"))
}
