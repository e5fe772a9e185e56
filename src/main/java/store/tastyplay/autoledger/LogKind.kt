/*
 * Expense categories, each carrying the label that EntryCard shows for an entry.
 */
package store.tastyplay.autoledger

enum class LogKind(val title: String) {
    FUEL("Заправка"),
    SERVICE("ТО и ремонт"),
    OTHER("Другой расход")
}
