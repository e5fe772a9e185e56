/*
 * Robolectric tests of the PRO reports: the purchase gate, period navigation, and the month CSV
 * and PDF exports. A purchase is simulated by writing a token into the pro_purchase preferences.
 * Files are written asynchronously, so tests wait for the status text before reading the picked
 * file.
 */
package store.tastyplay.autoledger

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import pdf.ShadowPdfDocument

@RunWith(RobolectricTestRunner::class)
class ProTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val car = Vehicle("car", "Лада", 1000)
    private val now = YearMonth.now()
    /**
     * Holds a semicolon and quotes, so its CSV field must be quoted and its quotes doubled.
     */
    private val note = "АИ-95; \"Люкс\""
    private val file = File(Files.createTempDirectory("reports").toFile(), "report")

    /**
     * Dated the first day of the month, with a fixed odometer and no liters.
     */
    private fun entry(id: String, month: YearMonth, amount: String, note: String = "") =
        LogItem(id, car.id, month.atDay(1), 1000, LogKind.OTHER, BigDecimal(amount), null, false, note)

    /** Test code alone stores a purchase, as the billing service would after a confirmed one. */
    private fun paid(token: String?) = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("pro_purchase", Context.MODE_PRIVATE).edit().putString("purchase_token", token).commit()

    /**
     * Seeds 100 in the current month and 250 in the previous one, marks PRO bought after launch,
     * and opens the reports screen.
     */
    private fun openReports(): ActivityScenario<MainActivity> {
        seed(Garage(listOf(car), listOf(entry("e1", now, "100", note), entry("e2", now.minusMonths(1), "250"))))
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        paid("test")
        rule.onNodeWithText("Расходы за месяц и год · PRO").performClick()
        return scenario
    }

    /**
     * Polls for up to 10 s, because the file is written in a coroutine after the picker answers.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun withoutAPurchaseTheGateShowsTheProScreenAndBuyingStaysLocked() {
        seed(Garage(listOf(car)))
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Расходы за месяц и год · PRO").performClick()
        assertEquals("Отчёты — функция PRO", ShadowToast.getTextOfLatestToast())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs pending main-looper work so the purchase attempt reports its outcome as a toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Покупка не подтверждена, PRO не активирован", ShadowToast.getTextOfLatestToast())
        assertFalse(ProPurchase(ApplicationProvider.getApplicationContext()).active())
        rule.onNodeWithText("Назад").assertDoesNotExist()
    }

    @Test
    fun reportsShowMonthAndYearFiguresAndMoveBetweenPeriods() {
        openReports()
        rule.onNodeWithText("Итого за месяц: 100 ₽").assertExists()
        rule.onNodeWithText(note).assertExists()
        rule.onNodeWithText("Раньше").performClick()
        rule.onNodeWithText("Итого за месяц: 250 ₽").assertExists()
        rule.onNodeWithText("Раньше").performClick()
        rule.onNodeWithText("За месяц записей нет", substring = true).assertExists()
        rule.onNodeWithText("Позже").performClick()
        rule.onNodeWithText("Позже").performClick()
        rule.onNodeWithText("Год").performClick()
        rule.onNodeWithText("Расходы по месяцам").assertExists()
        // In January the previous month lies in last year, so only 100 falls in this year;
        // otherwise both amounts add up to 350.
        rule.onNodeWithText("Итого за год: ${if (now.monthValue > 1) 350 else 100} ₽").assertExists()
        rule.onNodeWithText("Раньше").performClick()
        // A year earlier the total is 0, unless the 250 entry fell in last December.
        rule.onNodeWithText("Итого за год: ${if (now.monthValue > 1) 0 else 250} ₽").assertExists()
        rule.onNodeWithText("Назад").performClick()
        rule.onNodeWithText("Журнал").assertExists()
    }

    @Test
    fun csvOfAMonthIsWrittenWithItsFieldsQuoted() {
        val scenario = openReports()
        rule.onNodeWithText("CSV месяца").performClick()
        scenario.pick(file, Intent.ACTION_CREATE_DOCUMENT)
        waitFor("CSV сохранён в выбранный файл")
        // The note comes out quoted with its inner quotes doubled, while liters and full tank stay
        // empty for this non-fuel entry.
        assertEquals(
            listOf("Дата;Пробег, км;Тип;Сумма, ₽;Литры;Полный бак;Комментарий", "${now.atDay(1)};1000;Другой расход;100;;;\"АИ-95; \"\"Люкс\"\"\""),
            file.readLines(),
        )
    }

    @Test
    fun pdfOfAMonthHoldsItsEntriesAndTotal() {
        val scenario = openReports()
        rule.onNodeWithText("PDF месяца").performClick()
        scenario.pick(file, Intent.ACTION_CREATE_DOCUMENT)
        waitFor("PDF сохранён в выбранный файл")
        val lines = ShadowPdfDocument.pagesOf(file.readBytes()).single()
        // The title line is dropped and each line is cut after its first " · " to remove the date;
        // the total line has no separator, so substringAfter leaves it whole.
        assertEquals(listOf("Другой расход · 100 ₽ · 1000 км · $note", "Итого за месяц: 100 ₽"), lines.drop(1).map { it.substringAfter(" · ") })
    }

    @Test
    fun aWriteIsRefusedOnceProIsNoLongerActive() {
        val scenario = openReports()
        // The token is cleared after the screen is open, so the purchase is checked again when
        // writing.
        paid(null)
        rule.onNodeWithText("CSV месяца").performClick()
        scenario.pick(file, Intent.ACTION_CREATE_DOCUMENT)
        waitFor("Обновите подтверждение PRO; файл не записан.")
        assertFalse(file.exists())
    }
}
