/*
 * Orders log items newest date first by comparing the arguments in swapped order.
 */
package store.tastyplay.autoledger

class LogDateDescendingComparator : Comparator<LogItem> {
    override fun compare(o1: LogItem, o2: LogItem): Int {
        return compareValues(o2.date, o1.date)
    }
}
