/*
 * Converts a Garage to and from schema-1 JSON text and works out odometer, spending and
 * fuel-consumption figures for each vehicle from its entries. The parse helpers return null
 * instead of throwing. decodeGarage runs every check inside runCatching, so any malformed or
 * out-of-range field turns the whole document into null. Decoding uses one id set for vehicles,
 * entries and plans, so an id must be unique across all three lists. Vehicles are decoded first
 * because every entry and plan must name an already decoded vehicle id.
 */
package store.tastyplay.autoledger

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import org.json.JSONArray
import org.json.JSONObject

/**
 * Commas become dots, so "12,5" parses as 12.5. Negative values, values above 99999999, more than
 * two decimals or unparseable text all give null.
 */
fun parseMoney(raw: String): BigDecimal? = runCatching {
    val value = BigDecimal(raw.trim().replace(',', '.'))
    require(value >= BigDecimal.ZERO && value <= BigDecimal("99999999"))
    require(value.scale() <= 2)
    value
}.getOrNull()

/**
 * Unlike money, zero is rejected and three decimals are allowed, so "40,125" gives 40.125.
 */
fun parseLiters(raw: String): BigDecimal? = runCatching {
    val value = BigDecimal(raw.trim().replace(',', '.'))
    require(value > BigDecimal.ZERO && value <= BigDecimal("500"))
    require(value.scale() <= 3)
    value
}.getOrNull()

/**
 * Decimal or out-of-range readings give null rather than being rounded or clamped.
 */
fun parseOdometer(raw: String): Int? =
    raw.trim().toIntOrNull()?.takeIf { it in 0..2_000_000 }

/**
 * Throws instead of returning null, so it is only called inside decodeGarage's runCatching.
 */
private fun validDate(raw: String): LocalDate {
    val date = LocalDate.parse(raw)
    require(date.year in 2000..2100)
    return date
}

fun encodeGarage(garage: Garage): String {
    // The schema value must stay 1, or decodeGarage rejects this output.
    val root = JSONObject().put("schema", 1)
    val vehicles = JSONArray()
    garage.vehicles.forEach {
        vehicles.put(JSONObject().put("id", it.id).put("name", it.name).put("startingOdometer", it.startingOdometer))
    }
    root.put("vehicles", vehicles)
    val entries = JSONArray()
    garage.entries.forEach {
        // Amounts and liters are written as plain strings so decoding gets back the same digits. A
        // missing liters value is written as JSON null, which decodeGarage detects with isNull.
        entries.put(JSONObject().put("id", it.id).put("vehicleId", it.vehicleId)
            .put("date", it.date.toString()).put("odometer", it.odometer).put("kind", it.kind.name)
            .put("amount", it.amount.toPlainString()).put("liters", it.liters?.toPlainString() ?: JSONObject.NULL)
            .put("fullTank", it.fullTank).put("note", it.note))
    }
    root.put("entries", entries)
    val plans = JSONArray()
    garage.plans.forEach {
        plans.put(JSONObject().put("id", it.id).put("vehicleId", it.vehicleId).put("title", it.title)
            .put("dueOdometer", it.dueOdometer ?: JSONObject.NULL)
            .put("dueDate", it.dueDate?.toString() ?: JSONObject.NULL).put("done", it.done))
    }
    root.put("plans", plans)
    return root.toString(2)
}

fun decodeGarage(raw: String): Garage? = runCatching {
    require(raw.length <= 2_000_000)
    val root = JSONObject(raw)
    require(root.getInt("schema") == 1)
    val vehiclesArray = root.getJSONArray("vehicles")
    val entriesArray = root.getJSONArray("entries")
    val plansArray = root.getJSONArray("plans")
    // Caps input size and list lengths before any element is decoded.
    require(vehiclesArray.length() <= 20 && entriesArray.length() <= 10_000 && plansArray.length() <= 200)
    val ids = HashSet<String>()
    // ids.add returns false for a repeat, so a duplicate id in any list fails the require.
    fun uniqueId(value: String): String =
        value.also { require(it.length in 1..100 && ids.add(it)) }
    val vehicles = List(vehiclesArray.length()) {
        val o = vehiclesArray.getJSONObject(it)
        val name = o.getString("name").trim()
        require(name.length in 1..60)
        val odometer = o.getInt("startingOdometer")
        require(odometer in 0..2_000_000)
        Vehicle(uniqueId(o.getString("id")), name, odometer)
    }
    val vehicleIds = vehicles.map(Vehicle::id).toHashSet()
    val entries = List(entriesArray.length()) {
        val o = entriesArray.getJSONObject(it)
        val id = uniqueId(o.getString("id"))
        val vehicleId = o.getString("vehicleId")
        require(vehicleId in vehicleIds)
        val kind = LogKind.valueOf(o.getString("kind"))
        val amount = parseMoney(o.getString("amount")) ?: error("Invalid amount")
        // JSON null means no liters, but a present value that is invalid fails the document
        // instead of being treated as missing.
        val liters = if (o.isNull("liters")) null else parseLiters(o.getString("liters")) ?: error("Invalid liters")
        // Fuel entries must carry liters, and entries of any other kind must not.
        require((kind == LogKind.FUEL) == (liters != null))
        val odometer = o.getInt("odometer")
        require(odometer in 0..2_000_000)
        val note = o.getString("note").trim()
        require(note.length <= 500)
        val fullTank = o.getBoolean("fullTank")
        require(kind == LogKind.FUEL || !fullTank)
        LogItem(id, vehicleId, validDate(o.getString("date")), odometer, kind, amount, liters, fullTank, note)
    }
    val plans = List(plansArray.length()) {
        val o = plansArray.getJSONObject(it)
        val id = uniqueId(o.getString("id"))
        val vehicleId = o.getString("vehicleId")
        require(vehicleId in vehicleIds)
        val title = o.getString("title").trim()
        require(title.length in 1..80)
        val dueOdometer = if (o.isNull("dueOdometer")) null else o.getInt("dueOdometer").also {
            require(it in 0..2_000_000)
        }
        val dueDate = if (o.isNull("dueDate")) null else validDate(o.getString("dueDate"))
        // A plan needs at least one due trigger, a distance or a date.
        require(dueOdometer != null || dueDate != null)
        ServicePlan(id, vehicleId, title, dueOdometer, dueDate, o.getBoolean("done"))
    }
    Garage(vehicles, entries, plans)
}.getOrNull()

fun Garage.currentOdometer(car: Vehicle): Int =
    entries.filter { it.vehicleId == car.id }.maxOfOrNull { it.odometer }?.coerceAtLeast(car.startingOdometer) ?: car.startingOdometer

fun Garage.totalFor(car: Vehicle): BigDecimal =
    entries.filter { it.vehicleId == car.id }.fold(BigDecimal.ZERO) { total, item -> total + item.amount }

fun Garage.monthFor(car: Vehicle, month: YearMonth): BigDecimal =
    entries.filter { it.vehicleId == car.id && YearMonth.from(it.date) == month }.fold(BigDecimal.ZERO) { total, item -> total + item.amount }

// Consumption per 100 distance units, measured between consecutive full-tank fills;
// a non-increasing odometer restarts the measurement.
fun Garage.averageFuelFor(car: Vehicle): BigDecimal? {
    // Same-day fills are ordered by odometer, and id breaks any remaining tie so the result does
    // not depend on list order.
    val fills = entries.filter { it.vehicleId == car.id && it.kind == LogKind.FUEL }
        .sortedWith(compareBy<LogItem>({ it.date }, { it.odometer }, { it.id }))
    var previous: LogItem? = null
    var litersSinceFull = BigDecimal.ZERO
    var liters = BigDecimal.ZERO; var distance = 0L
    var lastOdometer: Int? = null
    for (item in fills) {
        if (lastOdometer != null && item.odometer <= lastOdometer) {
            litersSinceFull = BigDecimal.ZERO
            previous = null
        }
        // Liters of the opening full fill are never counted, because they filled the tank before
        // the measured distance.
        if (previous != null) litersSinceFull += item.liters ?: BigDecimal.ZERO
        if (item.fullTank) {
            val prior = previous
            if (prior != null && item.odometer > prior.odometer && litersSinceFull > BigDecimal.ZERO) {
                liters += litersSinceFull
                distance += (item.odometer - prior.odometer)
            }
            litersSinceFull = BigDecimal.ZERO
            previous = item
        }
        lastOdometer = item.odometer
    }
    // Full fill at 10000, partial 20 L at 10300, full 25 L at 10600 gives 45 L over 600, so 45 ×
    // 100 / 600 = 7.5. With no measured distance the result is null.
    return if (distance > 0) liters.multiply(BigDecimal(100)).divide(BigDecimal(distance), 1, RoundingMode.HALF_UP) else null
}
