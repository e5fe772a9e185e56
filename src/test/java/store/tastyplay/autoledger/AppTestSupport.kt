/*
 * Helpers for the Robolectric tests: they seed and read the garage JSON kept in the auto_ledger
 * shared preferences, find fields and texts in the Compose tree, and answer document pickers the
 * activity starts.
 */
package store.tastyplay.autoledger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

fun ledgerPrefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("auto_ledger", Context.MODE_PRIVATE)

/**
 * commit writes synchronously, so the data is in place before a test launches the activity.
 */
fun seed(garage: Garage) = ledgerPrefs().edit().putString("garage_json", encodeGarage(garage)).commit()

fun saved() = ledgerPrefs().getString("garage_json", null)?.let(::decodeGarage)

fun ComposeTestRule.field(label: String) = onNode(hasSetTextAction() and hasText(label))

/** The texts on the screen, in the order they stand. */
fun ComposeTestRule.screenTexts() = onAllNodes(hasText("", substring = true), useUnmergedTree = true)
    .fetchSemanticsNodes().map { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() }

/** Answers the document picker that the app started last with the given file. */
fun ActivityScenario<MainActivity>.pick(file: File, action: String) = onActivity {
    // Fails unless the last started activity carries the expected picker action, then returns
    // RESULT_OK with the file's uri as data.
    val started = shadowOf(it).nextStartedActivityForResult
    assertEquals(action, started.intent.action)
    shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
