package store.tastyplay.autoledger

import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Item content of the auto reports list: each log item is drawn in a white card.
 */
class AutoReportsItemContent(private val items: List<LogItem>) {
    @Composable
    operator fun invoke(i: Int) {
        // An index outside items throws here, before any card is drawn.
        val item = items[i]
        // Only the container color is overridden; other card colors keep their defaults.
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
        ) {
            AutoReportsCardContent(item)
        }
    }
}
