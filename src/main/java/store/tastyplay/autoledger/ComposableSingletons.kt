package store.tastyplay.autoledger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Shared composable lambdas for the button labels and list items of the reports screen.
internal object `ComposableSingletons$ProReportsKt` {

    /**
     * Held in an object so each lambda is built once and the same instance is passed on every
     * recomposition. The RowScope receiver fits row-shaped content slots such as a Button's.
     */
    val `lambda$-1665297704`: @Composable RowScope.() -> Unit = {
        Text(text = "Назад")
    }

    /**
     * No receiver, unlike the button labels, so this and the next fit a plain composable slot.
     */
    val `lambda$126243269`: @Composable () -> Unit = {
        Text(text = "Месяц")
    }

    val `lambda$1100082044`: @Composable () -> Unit = {
        Text(text = "Год")
    }

    val `lambda$2039347910`: @Composable RowScope.() -> Unit = {
        Text(text = "Раньше")
    }

    val `lambda$-1916917699`: @Composable RowScope.() -> Unit = {
        Text(text = "Позже")
    }

    val `lambda$710779323`: @Composable RowScope.() -> Unit = {
        Text(text = "PDF года")
    }

    val `lambda$-484147224`: @Composable RowScope.() -> Unit = {
        Text(text = "PDF месяца")
    }

    val `lambda$1729050090`: @Composable RowScope.() -> Unit = {
        Text(text = "CSV месяца")
    }

    /**
     * LazyItemScope receiver, so these two serve as lazy list item content.
     */
    val `lambda$1900372498`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Расходы по месяцам", color = ReportNavy, fontWeight = FontWeight.Bold)
    }

    val `lambda$501699510`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "За месяц записей нет. Выберите другой период или добавьте расход в журнале.",
            color = ReportMuted,
        )
    }
}
