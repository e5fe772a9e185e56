/*
 * Robolectric tests of the overflow menu. They cover JSON backup to a picked file and restoring a
 * copy over unreadable data only after confirmation. They also check that a file which is no copy
 * is refused, and that the privacy policy is shown and closed. Pickers are answered with a
 * temporary file through pick.
 */
package store.tastyplay.autoledger

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val copy = Garage(listOf(Vehicle("car", "Лада", 1000)))
    /**
     * JUnit builds a new instance per test, so each test gets its own temporary directory.
     */
    private val file = File(Files.createTempDirectory("ledger").toFile(), "copy.json")

    /**
     * Opens the menu behind the Ещё button, then picks an entry by its text.
     */
    private fun menu(item: String) {
        rule.onNodeWithContentDescription("Ещё").performClick()
        rule.onNodeWithText(item).performClick()
    }

    @Test
    fun backupWritesTheGarageToThePickedFile() {
        seed(copy)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        menu("Сохранить JSON-копию")
        // The picker must be a create-document request.
        scenario.pick(file, Intent.ACTION_CREATE_DOCUMENT)
        rule.onNodeWithText("JSON-копия сохранена").assertExists()
        // The written file decodes back to the seeded garage.
        assertEquals(copy, decodeGarage(file.readText()))
    }

    @Test
    fun restoreReplacesUnreadableDataOnlyAfterConfirmation() {
        file.writeText(encodeGarage(copy))
        ledgerPrefs().edit().putString("garage_json", "{broken").commit()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        menu("Восстановить копию")
        scenario.pick(file, Intent.ACTION_OPEN_DOCUMENT)
        rule.onNodeWithText("Восстановить копию?").assertExists()
        // Cancelling keeps the unreadable data and its error screen.
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText("Сохранённые данные не читаются").assertExists()
        assertEquals("{broken", ledgerPrefs().getString("garage_json", null))

        // A second attempt from the Восстановить button, this time confirmed with Заменить данные.
        rule.onNodeWithText("Восстановить").performClick()
        scenario.pick(file, Intent.ACTION_OPEN_DOCUMENT)
        rule.onNodeWithText("Заменить данные").performClick()
        rule.onNodeWithText("Пробег: 1000 км").assertExists()
        assertEquals(copy, saved())
    }

    @Test
    fun aFileThatIsNoCopyChangesNothing() {
        seed(copy)
        // Valid JSON holding only a schema field is still not accepted as a copy.
        file.writeText("{\"schema\": 1}")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        menu("Восстановить копию")
        scenario.pick(file, Intent.ACTION_OPEN_DOCUMENT)
        rule.onNodeWithText("Файл не является JSON-копией журнала; данные не изменены").assertExists()
        rule.onNodeWithText("Восстановить копию?").assertDoesNotExist()
        assertEquals(copy, saved())
    }

    @Test
    fun privacyPolicyIsShownAndClosed() {
        ActivityScenario.launch(MainActivity::class.java)
        menu("Политика конфиденциальности")
        // A substring match, since the policy text is longer than this phrase.
        rule.onNodeWithText("хранятся только на этом устройстве", substring = true).assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("хранятся только на этом устройстве", substring = true).assertDoesNotExist()
    }
}
