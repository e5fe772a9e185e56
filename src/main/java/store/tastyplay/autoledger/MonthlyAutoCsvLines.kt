package store.tastyplay.autoledger

/** Reference to the CSV field formatter used for the lines of monthlyAutoCsv: (String) -> String */
internal object MonthlyAutoCsvLines : (String) -> String {
    /**
     * Calls the same monthlyAutoCsvField as MonthlyAutoCsvField, so both format identically.
     */
    override fun invoke(value: String): String = monthlyAutoCsvField(value)
}
