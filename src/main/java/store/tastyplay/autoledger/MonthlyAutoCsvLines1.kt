package store.tastyplay.autoledger

/** Reference to the CSV field formatter used for the lines of monthlyAutoCsv: (String) -> String */
internal object MonthlyAutoCsvLines1 : Function1<String, String> {
    /**
     * Calls the same monthlyAutoCsvField as MonthlyAutoCsvField1, so both format identically.
     */
    override fun invoke(value: String): String = monthlyAutoCsvField(value)
}
