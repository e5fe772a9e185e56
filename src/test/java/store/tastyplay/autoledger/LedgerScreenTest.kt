/*
 * End-to-end Robolectric tests of the vehicle, log and service-plan screens, driven through
 * visible texts and content descriptions. Each test starts from an empty store or a garage written
 * with seed, then launches MainActivity and acts as a user would. It then checks both the screen
 * and, through saved, what was stored. The first test also relaunches the activity to check that
 * edits outlive it.
 */
package store.tastyplay.autoledger

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import java.math.BigDecimal
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LedgerScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val car = Vehicle("car", "Лада", 1000)

    /**
     * Passing liters makes a fuel entry with a full tank; without them it is a service entry with
     * no liters.
     */
    private fun entry(id: String, date: String, odometer: Int, amount: String, liters: String? = null) = LogItem(
        id, car.id, LocalDate.parse(date), odometer, if (liters == null) LogKind.SERVICE else LogKind.FUEL,
        BigDecimal(amount), liters?.let(::BigDecimal), liters != null, "",
    )

    private fun save() = rule.onNodeWithText("Сохранить").performClick()

    @Test
    fun vehiclesAreAddedSwitchedEditedDeletedAndKeptAfterARestart() {
        val first = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Гараж пуст").assertExists()
        // onFirst, because more than one node can carry this text.
        rule.onAllNodesWithText("Добавить автомобиль").onFirst().performClick()
        // Saving with an empty name must bring up the name error.
        save()
        rule.onNodeWithText("Введите название автомобиля").assertExists()
        rule.field("Название").performTextReplacement("Лада")
        // One kilometre over the limit named in the expected error.
        rule.field("Стартовый пробег, км").performTextReplacement("2000001")
        save()
        rule.onNodeWithText("Пробег должен быть от 0 до 2 000 000 км").assertExists()
        rule.field("Стартовый пробег, км").performTextReplacement("1000")
        save()
        rule.onNodeWithText("Пробег: 1000 км").assertExists()
        rule.onNodeWithText("Записей пока нет").assertExists()
        rule.onNodeWithText("План ТО").performClick()
        rule.onNodeWithText("План ТО пуст").assertExists()

        rule.onNodeWithContentDescription("Добавить автомобиль").performClick()
        rule.field("Название").performTextReplacement("Киа")
        rule.field("Стартовый пробег, км").performTextReplacement("500")
        save()
        rule.onNodeWithText("Пробег: 500 км").assertExists()
        rule.onNodeWithText("Лада").performClick()
        rule.onNodeWithText("Пробег: 1000 км").assertExists()
        rule.onNodeWithContentDescription("Изменить автомобиль").performClick()
        rule.field("Название").performTextReplacement("Лада Веста")
        save()

        // Closing and relaunching makes the new activity read the garage back from storage, so the
        // renamed car and the added one must both still be there.
        first.close()
        ActivityScenario.launch(MainActivity::class.java)
        rule.onAllNodesWithText("Лада Веста").onFirst().assertExists()
        rule.onNodeWithText("Киа").assertExists()
        // Searched in the unmerged tree, where this label is a node of its own.
        rule.onNodeWithText("Записать расход", useUnmergedTree = true).performClick()
        rule.field("Литры").performTextReplacement("30")
        rule.field("Сумма, ₽").performTextReplacement("1500")
        // This fuel entry belongs to the car deleted next, so its removal is checked too.
        save()
        rule.onNodeWithContentDescription("Изменить автомобиль").performClick()
        rule.onNodeWithText("Удалить").performClick()
        rule.onNodeWithText("Лада Веста").assertDoesNotExist()
        // Its entry goes with it, or decodeGarage would refuse the saved garage.
        assertEquals(Garage(listOf(Vehicle(saved()!!.vehicles.single().id, "Киа", 500))), saved())
    }

    @Test
    fun logIsAddedEditedAndDeletedNewestFirstWithTheSummary() {
        seed(Garage(listOf(car), listOf(entry("e1", "2020-01-10", 1100, "1500", "30"), entry("e2", "2020-01-20", 1500, "2000", "40"))))
        ActivityScenario.launch(MainActivity::class.java)
        // Newest first: the 2020-01-20 entry comes before the 2020-01-10 one.
        assertEquals(listOf("Заправка · 2000 ₽", "Заправка · 1500 ₽"), rule.screenTexts().filter { it.startsWith("Заправка") })
        rule.onNodeWithText("Всего потрачено: 3500 ₽").assertExists()
        // Both fills are full tanks: 40 l over 1500 − 1100 = 400 km gives 10.0 l/100 km.
        rule.onNodeWithText("Средний расход: 10.0 л/100 км").assertExists()

        rule.onNodeWithText("Записать расход", useUnmergedTree = true).performClick()
        // The odometer field is prefilled with the latest reading.
        rule.field("Пробег, км").assertTextContains("1500")
        rule.onNodeWithText("Другой расход").performClick()
        // Three decimals are refused, as parseMoney refuses 1.005.
        rule.field("Сумма, ₽").performTextReplacement("1,005")
        save()
        rule.onNodeWithText("Введите сумму до 99 999 999 ₽ с точностью до копеек").assertExists()
        rule.field("Сумма, ₽").performTextReplacement("1000")
        save()
        // The seeded entries are from 2020, so this month holds only the entry just added.
        rule.onNodeWithText("В этом месяце: 1000 ₽").assertExists()
        // The newest entry is listed first, so onFirst edits the one just added.
        rule.onAllNodesWithContentDescription("Изменить запись").onFirst().performClick()
        rule.field("Сумма, ₽").performTextReplacement("1200")
        save()
        rule.onNodeWithText("Другой расход · 1200 ₽").assertExists()

        rule.onAllNodesWithContentDescription("Удалить запись").onFirst().performClick()
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText("Другой расход · 1200 ₽").assertExists()
        rule.onAllNodesWithContentDescription("Удалить запись").onFirst().performClick()
        rule.onNodeWithText("Подтвердить").performClick()
        rule.onNodeWithText("Другой расход · 1200 ₽").assertDoesNotExist()
        // With the added entry gone, the total is back to the two seeded fills.
        rule.onNodeWithText("Всего потрачено: 3500 ₽").assertExists()
        assertEquals(2, saved()!!.entries.size)
    }

    @Test
    fun plansAreOrderedMarkedDoneShownDueAndDeleted() {
        val plans = listOf(
            ServicePlan("p1", car.id, "Масло", 4000, null, false),
            ServicePlan("p2", car.id, "Фильтр", 9000, null, false),
            ServicePlan("p3", car.id, "Страховка", null, LocalDate.of(2099, 1, 1), false),
            ServicePlan("p4", car.id, "Свечи", 100, null, true),
        )
        seed(Garage(listOf(car), listOf(entry("e1", "2020-01-10", 5000, "100")), plans))
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("План ТО").performClick()
        val titles = { rule.screenTexts().filter { it in setOf("Масло", "Фильтр", "Страховка", "Свечи", "Ремень") } }
        // The plan already marked done is listed last.
        assertEquals(listOf("Страховка", "Масло", "Фильтр", "Свечи"), titles())
        rule.onNodeWithText("Пора выполнить").assertExists()
        // The second toggle belongs to Масло, the plan due at 5000 km; marking it done clears the
        // due label and moves it to the end.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("Пора выполнить").assertDoesNotExist()
        assertEquals(listOf("Страховка", "Фильтр", "Свечи", "Масло"), titles())

        rule.onNodeWithText("Запланировать ТО", useUnmergedTree = true).performClick()
        rule.field("Что нужно сделать").performTextReplacement("Ремень")
        save()
        // A plan with neither a date nor an odometer limit is refused.
        rule.onNodeWithText("Укажите срок по дате, пробегу или обоим условиям").assertExists()
        rule.field("По пробегу, км").performTextReplacement("6000")
        save()
        assertEquals(listOf("Страховка", "Ремень", "Фильтр", "Свечи", "Масло"), titles())
        // Index 2 is the third listed plan, Фильтр.
        rule.onAllNodesWithContentDescription("Удалить пункт ТО")[2].performClick()
        rule.onNodeWithText("Подтвердить").performClick()
        assertEquals(listOf("Страховка", "Ремень", "Свечи", "Масло"), titles())
        // The done flag set by the toggle was stored.
        assertEquals(true, saved()!!.plans.single { it.id == "p1" }.done)
    }

    @Test
    fun unreadableSavedDataLocksSavingUntilStartingOver() {
        ledgerPrefs().edit().putString("garage_json", "{broken").commit()
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Сохранённые данные не читаются").assertExists()
        rule.onAllNodesWithText("Добавить автомобиль").onFirst().performClick()
        rule.field("Название").performTextReplacement("Лада")
        save()
        rule.onNodeWithText("Сохранение остановлено: сохранённые данные не читаются").assertExists()
        // The refused save left the stored text exactly as it was.
        assertEquals("{broken", ledgerPrefs().getString("garage_json", null))
        rule.onNodeWithText("Начать заново").performClick()
        rule.onNodeWithText("Сохранённые данные не читаются").assertDoesNotExist()
        // Starting over stores an empty garage.
        assertEquals(Garage(), saved())
    }
}
