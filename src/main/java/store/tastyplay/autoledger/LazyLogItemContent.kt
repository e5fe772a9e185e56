/*
 * Draws one row of a lazy log list as an EntryCard, with edit and delete handlers that write to
 * the shared editor and deletion state.
 */
package store.tastyplay.autoledger

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class LazyLogItemContent(
    private val items: List<LogItem>,
    private val editingEntry: MutableState<LogItem?>,
    private val showEntryEditor: MutableState<Boolean>,
    private val deletingEntry: MutableState<LogItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val entry = items[index]
        EntryCard(
            entry = entry,
            onEdit = remember(entry) { EntryEditClick(entry, editingEntry, showEntryEditor) },
            onDelete = remember(entry) { EntryDeleteClick(entry, deletingEntry) }
        )
    }
}
