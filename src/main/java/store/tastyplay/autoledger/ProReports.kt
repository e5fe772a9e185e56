/*
 * Builds the per-vehicle expense report screen and its CSV and PDF exports. entriesIn selects one
 * car's entries of one month, newest first. monthFor, yearFor and monthLine turn those entries
 * into totals and labels. The screen and the exported files both read these, so their figures
 * agree. AutoReportsScreen keeps the selected YearMonth and a month/year flag in Compose state,
 * and the arrow buttons shift that period. Each export button opens a create-document picker whose
 * callback builds the file from the period then selected and hands it, with a shared status state,
 * to saveCsvToUri or savePdfToUri in a coroutine.
 */
package store.tastyplay.autoledger

import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.CreateDocument
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

val ReportNavy = Color(0xFF1B2F4E)
val ReportMuted = Color(0xFF5E6673)

/**
 * FULL_STANDALONE with a fixed Russian locale gives the nominative month name used as a label on
 * its own, whatever the device language.
 */
private fun monthName(month: YearMonth): String =
    month.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale("ru", "RU"))

// As in the log: newest date first, then the higher odometer.
private fun Garage.entriesIn(car: Vehicle, month: YearMonth): List<LogItem> =
    entries.filter { it.vehicleId == car.id && YearMonth.from(it.date) == month }
        .sortedWith(ThenByDescendingOdometer(LogDateDescendingComparator()))

/**
 * Sums monthFor over months 1 to 12, so the year total equals the sum of the twelve monthLine
 * figures; 100 in one month and 250 in another give 350.
 */
private fun Garage.yearFor(car: Vehicle, year: Int) = (1..12).sumOf { monthFor(car, YearMonth.of(year, it)) }

private fun Garage.monthLine(car: Vehicle, month: YearMonth): String =
    "${monthName(month)}: ${monthFor(car, month).toPlainString()} ₽"

/**
 * Lays out one log entry; the liters line appears only when liters are present, and the note only
 * when it has non-blank text.
 */
@Composable
fun AutoReportsCardContent(item: LogItem) {
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(item.date.format(cardDate), color = ReportMuted)
        Text(item.kind.title, color = ReportNavy, fontWeight = FontWeight.Bold)
        Text(item.amount.toPlainString() + " ₽", fontWeight = FontWeight.Bold)
        Text("${item.odometer} км")
        item.liters?.let { Text(it.toPlainString() + " л" + if (item.fullTank) ", полный бак" else "") }
        if (item.note.isNotBlank()) Text(item.note)
    }
}

/**
 * Wraps a field in double quotes when it holds ';', a quote or a line break, doubling each inner
 * quote: АИ-95; "Люкс" becomes "АИ-95; ""Люкс""". Other fields, empty ones included, pass
 * unchanged.
 */
fun monthlyAutoCsvField(value: String): String =
    if (value.any { it in ";\"\n\r" }) "\"" + value.replace("\"", "\"\"") + "\"" else value

/**
 * Writes a header row, then one row per entry in entriesIn order, joined with \n and no trailing
 * line break; a month without entries yields the header alone.
 */
fun monthlyAutoCsv(garage: Garage, car: Vehicle, month: YearMonth): String {
    val header = listOf("Дата", "Пробег, км", "Тип", "Сумма, ₽", "Литры", "Полный бак", "Комментарий")
        .map(MonthlyAutoCsvField).joinToString(";")
    val lines = garage.entriesIn(car, month).map {
        // The full-tank column is да or нет only for fuel entries and stays empty for every other
        // kind.
        val full = if (it.kind != LogKind.FUEL) "" else if (it.fullTank) "да" else "нет"
        listOf(it.date.toString(), it.odometer.toString(), it.kind.title, it.amount.toPlainString(),
            it.liters?.toPlainString() ?: "", full, it.note).map(MonthlyAutoCsvLines).joinToString(";")
    }
    return (listOf(header) + lines).joinToString("\n")
}

/**
 * Draws a title and one text line per item on 595 × 842 point pages and returns the PDF bytes.
 * Lines step down 16 points: the first page starts at 80 and holds 46 lines (80 to 800) before the
 * next would land at 816. Later pages start at 50 and hold 48 lines. An empty list still gives one
 * page carrying the title.
 */
fun autoReportPdf(title: String, lines: List<String>): ByteArray {
    val document = PdfDocument()
    val paint = Paint().apply { textSize = 11f }
    var number = 1
    var page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, number).create())
    page.canvas.drawText(title, 40f, 50f, Paint().apply { textSize = 16f })
    var y = 80f
    for (line in lines) {
        // A4 is 842 pt high: past 802 the page is full.
        if (y > 802f) {
            document.finishPage(page)
            page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, ++number).create())
            y = 50f
        }
        page.canvas.drawText(line, 40f, y, paint)
        y += 16f
    }
    // The loop finishes a page only when it starts another, so the last page is finished here.
    document.finishPage(page)
    val out = ByteArrayOutputStream()
    document.writeTo(out)
    document.close()
    return out.toByteArray()
}

/**
 * Title from car name, month name and year; one line per entry with the note only when not blank,
 * then the month total last, so an empty month yields just the total line.
 */
private fun monthPdf(garage: Garage, car: Vehicle, month: YearMonth): ByteArray = autoReportPdf(
    "${car.name}: ${monthName(month)} ${month.year}",
    garage.entriesIn(car, month).map {
        "${it.date.format(cardDate)} · ${it.kind.title} · ${it.amount.toPlainString()} ₽ · ${it.odometer} км" +
            if (it.note.isNotBlank()) " · ${it.note}" else ""
    } + "Итого за месяц: ${garage.monthFor(car, month).toPlainString()} ₽",
)

/**
 * Lists all twelve months, zero totals included, followed by the yearFor total, which matches
 * their sum.
 */
private fun yearPdf(garage: Garage, car: Vehicle, year: Int): ByteArray = autoReportPdf(
    "${car.name}: $year",
    (1..12).map { garage.monthLine(car, YearMonth.of(year, it)) } + "Итого за год: ${garage.yearFor(car, year).toPlainString()} ₽",
)

@Composable
fun AutoReportsScreen(garage: Garage, car: Vehicle, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The full YearMonth is kept even in year mode, so switching back to months returns to the
    // same month.
    var yearMode by remember { mutableStateOf(false) }
    var month by remember { mutableStateOf(YearMonth.now()) }
    // Held as a MutableState rather than a delegate, so the save calls can receive it and set the
    // message shown under the totals.
    val status = remember { mutableStateOf("") }
    // From 2024-03, step(-1) gives 2023-03 in year mode and 2024-02 in month mode.
    fun step(by: Long) { month = if (yearMode) month.plusYears(by) else month.plusMonths(by) }
    val entries = garage.entriesIn(car, month)
    // Keyed on the entries list, so a new item-content object is built only when the list differs
    // from the last one.
    val content = remember(entries) { AutoReportsItemContent(entries) }
    // A null uri from a cancelled picker writes nothing; otherwise the CSV is built only now, from
    // the month selected at that moment.
    val csvFile = rememberLauncherForActivityResult(CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch { saveCsvToUri(context, status, uri, monthlyAutoCsv(garage, car, month).toByteArray()) }
    }
    val monthPdfFile = rememberLauncherForActivityResult(CreateDocument("application/pdf")) { uri ->
        if (uri != null) scope.launch { savePdfToUri(context, status, uri, monthPdf(garage, car, month)) }
    }
    val yearPdfFile = rememberLauncherForActivityResult(CreateDocument("application/pdf")) { uri ->
        if (uri != null) scope.launch { savePdfToUri(context, status, uri, yearPdf(garage, car, month.year)) }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).systemBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(car.name, modifier = Modifier.weight(1f), color = ReportNavy, style = MaterialTheme.typography.titleLarge)
            Button(onClick = onBack, content = ComposableSingletonsProReportsKt.backButton)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = !yearMode, onClick = { yearMode = false }, label = ComposableSingletonsProReportsKt.monthLabel)
            FilterChip(selected = yearMode, onClick = { yearMode = true }, label = ComposableSingletonsProReportsKt.yearLabel)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(onClick = { step(-1) }, content = ComposableSingletonsProReportsKt.earlierButton)
            Text(if (yearMode) "${month.year}" else "${monthName(month)} ${month.year}", fontWeight = FontWeight.Bold)
            OutlinedButton(onClick = { step(1) }, content = ComposableSingletonsProReportsKt.laterButton)
        }
        if (yearMode) {
            Text("Итого за год: ${garage.yearFor(car, month.year).toPlainString()} ₽", fontWeight = FontWeight.Bold)
            Button(onClick = { yearPdfFile.launch("auto-ledger-${month.year}.pdf") }, content = ComposableSingletonsProReportsKt.yearPdfButton)
        } else {
            Text("Итого за месяц: ${garage.monthFor(car, month).toPlainString()} ₽", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The suggested name embeds YearMonth.toString, e.g. auto-ledger-2024-03.csv; the
                // document actually chosen comes back as the uri.
                Button(onClick = { csvFile.launch("auto-ledger-$month.csv") }, content = ComposableSingletonsProReportsKt.monthCsvButton)
                Button(onClick = { monthPdfFile.launch("auto-ledger-$month.pdf") }, content = ComposableSingletonsProReportsKt.monthPdfButton)
            }
        }
        // The status starts empty, so this line appears only after a save call sets a message.
        if (status.value.isNotEmpty()) Text(status.value)
        LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (yearMode) {
                item(content = ComposableSingletonsProReportsKt.monthTotalsTitle)
                // Index 0 to 11 maps to months 1 to 12 of the selected year.
                items(12) { i -> Text(garage.monthLine(car, YearMonth.of(month.year, i + 1))) }
            } else if (entries.isEmpty()) {
                item(content = ComposableSingletonsProReportsKt.emptyMonth)
            } else {
                items(entries.size, contentType = AutoReportsContentTypeAt(ItemsDefaultContentType, entries), itemContent = { i -> content(i) })
            }
        }
    }
}
