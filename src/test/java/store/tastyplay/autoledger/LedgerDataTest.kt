/*
 * Unit tests for the ledger data rules: input parsers and their limits, the garage JSON round trip
 * and refusal of broken files, average fuel use and service-plan due checks.
 */
package store.tastyplay.autoledger

import java.math.BigDecimal
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LedgerDataTest {
    private val car = Vehicle("car", "Лада", 1000)

    /**
     * The default date uses the id's last character as the day, so e1 is 2024-01-01; this works
     * only for single-digit ids.
     */
    private fun fuel(id: String, odometer: Int, liters: String, fullTank: Boolean, date: String = "2024-01-0${id.last()}") =
        LogItem(id, car.id, LocalDate.parse(date), odometer, LogKind.FUEL, BigDecimal("1000"), BigDecimal(liters), fullTank, "")

    @Test
    fun parsersKeepTheirBounds() {
        // A comma counts as the decimal point; amounts reach 99999999 with at most two decimals,
        // liters lie above 0 and up to 500, and odometer readings from 0 to 2000000 after
        // trimming.
        assertEquals(BigDecimal("12.50"), parseMoney("12,50"))
        assertEquals(BigDecimal("99999999"), parseMoney("99999999"))
        assertNull(parseMoney("100000000"))
        assertNull(parseMoney("-1"))
        assertNull(parseMoney("1.005"))
        assertNull(parseLiters("0"))
        assertEquals(BigDecimal("500"), parseLiters("500"))
        assertNull(parseLiters("500.001"))
        assertEquals(2_000_000, parseOdometer(" 2000000 "))
        assertNull(parseOdometer("2000001"))
        assertNull(parseOdometer("-1"))
    }

    @Test
    fun decodeGarageReadsWhatEncodeGarageWritesAndRefusesBrokenFiles() {
        val plan = ServicePlan("plan", car.id, "Масло", 9000, null, false)
        val garage = Garage(listOf(car), listOf(fuel("e1", 1100, "30", true)), listOf(plan))
        assertEquals(garage, decodeGarage(encodeGarage(garage)))

        // Each case changes one field of a valid encoded garage, so a null result shows that this
        // single change is refused.
        fun broken(change: JSONObject.() -> Unit) = decodeGarage(JSONObject(encodeGarage(garage)).apply(change).toString())
        assertNull(decodeGarage("not json"))
        assertNull(broken { put("schema", 2) })
        assertNull(broken { getJSONArray("entries").getJSONObject(0).put("vehicleId", "other") })
        assertNull(broken { getJSONArray("plans").getJSONObject(0).put("id", car.id) })
        assertNull(broken { getJSONArray("entries").getJSONObject(0).put("liters", JSONObject.NULL) })
        assertNull(broken { getJSONArray("entries").getJSONObject(0).put("date", "1999-12-31") })
        assertNull(broken { getJSONArray("plans").getJSONObject(0).put("dueOdometer", JSONObject.NULL) })
    }

    @Test
    fun averageFuelCountsBetweenFullTanksAndRestartsOnABrokenSequence() {
        // 20 l partial and 25 l closing fill over 600 km.
        val fills = listOf(fuel("e1", 1000, "40", true), fuel("e2", 1300, "20", false), fuel("e3", 1600, "25", true))
        // 45 l over 1600 − 1000 = 600 km gives 45 / 600 × 100 = 7.5.
        assertEquals(BigDecimal("7.5"), Garage(listOf(car), fills).averageFuelFor(car))
        // A reading below the last one drops the open interval; the next full tank opens a new one.
        val restarted = fills + fuel("e4", 1500, "10", true) + fuel("e5", 1900, "40", true)
        // e4 at 1500 restarts the sequence and e5 adds 40 l over 400 km; 85 l over 1000 km in
        // total give 8.5.
        assertEquals(BigDecimal("8.5"), Garage(listOf(car), restarted).averageFuelFor(car))
        // A single full tank closes no interval, so there is no average.
        assertNull(Garage(listOf(car), listOf(fuel("e1", 1000, "40", true))).averageFuelFor(car))
    }

    @Test
    fun planIsDueFromItsOdometerOrDateOnwardUnlessDone() {
        val today = LocalDate.of(2026, 5, 1)
        val plan = ServicePlan("p", car.id, "ТО", 5000, today, false)
        // Either limit alone makes a plan due: reaching the odometer value, or reaching the due
        // date itself.
        assertTrue(plan.copy(dueDate = null).isDue(5000, today.minusDays(1)))
        assertTrue(plan.copy(dueOdometer = null).isDue(0, today))
        assertFalse(plan.isDue(4999, today.minusDays(1)))
        assertFalse(plan.copy(done = true).isDue(6000, today))
    }
}
