/*
 * Holds fixed Compose content lambdas, each drawing one Text, as object properties created once so
 * every use shares the same instance.
 */
package store.tastyplay.autoledger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Shared composable lambdas for the button labels and list items of the reports screen.
internal object ComposableSingletonsProReportsKt {

    /**
     * The RowScope receiver matches content slots typed RowScope.() -> Unit, such as Material3
     * button content.
     */
    val backButton: @Composable RowScope.() -> Unit = {
        Text(text = "Назад")
    }

    /**
     * Receiver-less lambdas fit plain () -> Unit slots, for example a label parameter.
     */
    val monthLabel: @Composable () -> Unit = {
        Text(text = "Месяц")
    }

    val yearLabel: @Composable () -> Unit = {
        Text(text = "Год")
    }

    val earlierButton: @Composable RowScope.() -> Unit = {
        Text(text = "Раньше")
    }

    val laterButton: @Composable RowScope.() -> Unit = {
        Text(text = "Позже")
    }

    val yearPdfButton: @Composable RowScope.() -> Unit = {
        Text(text = "PDF года")
    }

    val monthPdfButton: @Composable RowScope.() -> Unit = {
        Text(text = "PDF месяца")
    }

    val monthCsvButton: @Composable RowScope.() -> Unit = {
        Text(text = "CSV месяца")
    }

    /**
     * The LazyItemScope receiver lets this be passed straight as item content in a lazy list.
     */
    val monthTotalsTitle: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Расходы по месяцам", color = ReportNavy, fontWeight = FontWeight.Bold)
    }

    /**
     * Drawn in ReportMuted rather than ReportNavy, so it reads as a hint, not a header.
     */
    val emptyMonth: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "За месяц записей нет. Выберите другой период или добавьте расход в журнале.",
            color = ReportMuted,
        )
    }
}
