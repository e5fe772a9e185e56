/*
 * Click handler that stores its log entry in shared state as the one pending deletion.
 */
package store.tastyplay.autoledger

import androidx.compose.runtime.MutableState

internal class EntryDeleteClick(
    private val entry: LogItem,
    private val deletingEntry: MutableState<LogItem?>
) : () -> Unit {
    override fun invoke() {
        deletingEntry.value = entry
    }
}
