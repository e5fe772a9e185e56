/*
 * Click handler that puts its log entry into the editing state, then sets the flag that shows the
 * entry editor.
 */
package store.tastyplay.autoledger

import androidx.compose.runtime.MutableState

internal class EntryEditClick(
    private val entry: LogItem,
    private val editingEntry: MutableState<LogItem?>,
    private val showEntryEditor: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingEntry.value = entry
        showEntryEditor.value = true
    }
}
