package store.tastyplay.autoledger

/** Reference to the CSV field formatter of monthlyAutoCsv: (String) -> String */
internal object MonthlyAutoCsvField : (String) -> String {
    /**
     * Delegates unchanged to monthlyAutoCsvField, so results match direct calls exactly.
     */
    override fun invoke(value: String): String = monthlyAutoCsvField(value)
}
