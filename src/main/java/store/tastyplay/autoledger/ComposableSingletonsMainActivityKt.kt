/*
 * Holds fixed Compose icons, labels and empty-state cards as lambdas in one object, so each lambda
 * is built once and every read returns that same instance. The receiver type decides where a
 * lambda can go: plain ones for icons, menu items, tabs and titles, RowScope ones for button
 * content, and LazyItemScope ones for lazy-list items. None of them holds state, and they can be
 * used in any order.
 */
package store.tastyplay.autoledger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas that capture nothing, used by the screens in MainActivity.kt.
internal object ComposableSingletonsMainActivityKt {

    /**
     * A null content description marks this icon as decorative, so accessibility services skip it.
     */
    val addIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, null)
    }

    /**
     * The string is the content description that accessibility services read for this icon.
     */
    val moreIcon: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, "Ещё")
    }

    val backupItem: @Composable () -> Unit = {
        Text("Сохранить JSON-копию")
    }

    val restoreItem: @Composable () -> Unit = {
        Text("Восстановить копию")
    }

    val privacyItem: @Composable () -> Unit = {
        Text("Политика конфиденциальности")
    }

    /**
     * A RowScope receiver matches the content slot of Material3 buttons, which lays the text out
     * inside a Row.
     */
    val okButton: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val restoreButton: @Composable RowScope.() -> Unit = {
        Text("Восстановить")
    }

    val startOverButton: @Composable RowScope.() -> Unit = {
        Text("Начать заново")
    }

    val addCarText: @Composable () -> Unit = {
        Text("Добавить автомобиль")
    }

    /**
     * This icon has the same glyph as addIcon but carries a description, so screen readers
     * announce it.
     */
    val addCarIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            "Добавить автомобиль",
        )
    }

    val editCarIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            "Изменить автомобиль",
        )
    }

    /**
     * This has the same text as addCarText but a RowScope receiver, so the two are not
     * interchangeable.
     */
    val addCarButton: @Composable RowScope.() -> Unit = {
        Text("Добавить автомобиль")
    }

    val reportsButton: @Composable RowScope.() -> Unit = {
        Text("Расходы за месяц и год · PRO")
    }

    /**
     * A plain lambda without a receiver fits the text parameter of a Material3 Tab.
     */
    val logTab: @Composable () -> Unit = {
        Text("Журнал")
    }

    val planTab: @Composable () -> Unit = {
        Text("План ТО")
    }

    /**
     * A LazyItemScope receiver means this lambda can only be passed as the content of a lazy list
     * item.
     */
    val emptyLog: @Composable LazyItemScope.() -> Unit = {
        EmptyCard(
            "Записей пока нет",
            "Первая запись может быть заправкой, ремонтом или другим расходом.",
        )
    }

    val emptyPlan: @Composable LazyItemScope.() -> Unit = {
        EmptyCard(
            "План ТО пуст",
            "Поставьте срок по дате, пробегу или сразу по обоим условиям.",
        )
    }

    val replaceDataButton: @Composable RowScope.() -> Unit = {
        Text("Заменить данные")
    }

    val cancelRestoreButton: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }

    /**
     * A plain lambda fits the title slot of an AlertDialog.
     */
    val restoreTitle: @Composable () -> Unit = {
        Text("Восстановить копию?")
    }

    /**
     * The edit and delete icons for entries and plan items share glyphs; only their descriptions
     * tell them apart.
     */
    val editEntryIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "Изменить запись")
    }

    val deleteEntryIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            "Удалить запись",
        )
    }

    val editPlanIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "Изменить пункт ТО")
    }

    val deletePlanIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            "Удалить пункт ТО",
        )
    }

    val confirmDeleteButton: @Composable RowScope.() -> Unit = {
        Text("Подтвердить")
    }

    /**
     * This is a separate instance from the identical text of cancelRestoreButton, so editing one
     * leaves the other unchanged.
     */
    val cancelDeleteButton: @Composable RowScope.() -> Unit = {
        Text("Отмена")
    }
}
