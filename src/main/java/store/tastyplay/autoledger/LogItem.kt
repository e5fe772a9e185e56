/*
 * One recorded expense for a vehicle, with optional fuel liters and a full-tank flag.
 */
package store.tastyplay.autoledger

import java.math.BigDecimal
import java.time.LocalDate

data class LogItem(
    val id: String,
    val vehicleId: String,
    val date: LocalDate,
    val odometer: Int,
    val kind: LogKind,
    val amount: BigDecimal,
    val liters: BigDecimal?,
    val fullTank: Boolean,
    val note: String
)
