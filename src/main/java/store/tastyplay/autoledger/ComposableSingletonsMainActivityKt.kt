package store.tastyplay.autoledger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable

// Shared composable lambdas that capture nothing, used by the screens in MainActivity.kt.
internal object ComposableSingletonsMainActivityKt {

    /**
     * Each value here is created once, so every recomposition receives the same lambda instance. A
     * null content description marks this icon as decorative, so screen readers skip it and the
     * control around it must supply the label.
     */
    val `lambda$1245811450`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Add, null)
    }

    /**
     * Screen readers announce this description, so it must stay meaningful without the icon.
     */
    val `lambda$1626350845`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.MoreVert, "Ещё")
    }

    val `lambda$-1208667403`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Сохранить JSON-копию")
    }

    val `lambda$-1794586466`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Восстановить копию")
    }

    val `lambda$2070034557`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Политика конфиденциальности")
    }

    /**
     * The RowScope receiver fits slots such as button content. A plain () -> Unit value cannot be
     * passed there, which is why some texts exist in both forms.
     */
    val `lambda$-1275687708`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("OK")
    }

    val `lambda$108823814`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Восстановить")
    }

    val `lambda$804683025`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Начать заново")
    }

    val `lambda$228451728`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Добавить автомобиль")
    }

    val `lambda$-1754611758`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.Add,
            "Добавить автомобиль",
        )
    }

    val `lambda$-1156201939`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.Edit,
            "Изменить автомобиль",
        )
    }

    /**
     * This has the same text as the value at 47 but a RowScope receiver, so the two are not
     * interchangeable.
     */
    val `lambda$-1599853244`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Добавить автомобиль")
    }

    val `lambda$-237066521`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Расходы за месяц и год · PRO")
    }

    val `lambda$-1459225404`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Журнал")
    }

    val `lambda$395025083`: @Composable () -> Unit = {
        androidx.compose.material3.Text("План ТО")
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item's content.
     */
    val `lambda$313793515`: @Composable LazyItemScope.() -> Unit = {
        EmptyCard(
            "Записей пока нет",
            "Первая запись может быть заправкой, ремонтом или другим расходом.",
        )
    }

    val `lambda$625631540`: @Composable LazyItemScope.() -> Unit = {
        EmptyCard(
            "План ТО пуст",
            "Поставьте срок по дате, пробегу или сразу по обоим условиям.",
        )
    }

    val `lambda$-768621701`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Заменить данные")
    }

    val `lambda$-2137082311`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Отмена")
    }

    val `lambda$703453332`: @Composable () -> Unit = {
        androidx.compose.material3.Text("Восстановить копию?")
    }

    val `lambda$-1615259182`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Edit, "Изменить запись")
    }

    val `lambda$265864123`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.DeleteOutline,
            "Удалить запись",
        )
    }

    val `lambda$1251398885`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Edit, "Изменить пункт ТО")
    }

    val `lambda$-1921173604`: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.DeleteOutline,
            "Удалить пункт ТО",
        )
    }

    val `lambda$288254341`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Подтвердить")
    }

    /**
     * This is a separate instance from the identical text at 99, so editing one leaves the other
     * unchanged.
     */
    val `lambda$-146251257`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("Отмена")
    }
}
