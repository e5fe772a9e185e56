/*
 * Three Compose dialogs create or edit a vehicle, a log entry and a service plan. Each dialog
 * keeps its form in local state keyed by the edited object's id. On confirm it parses the fields
 * and either shows the first failing check's message or builds a new object, reusing the existing
 * id or a fresh random UUID, and passes it to onSave. None of the dialogs closes itself: the
 * caller's onSave and onDismiss decide that. Date fields go through a shared helper that opens the
 * platform DatePickerDialog and converts its month numbering.
 */
package store.tastyplay.autoledger

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/**
 * Prints the day without padding and the full month name in the Russian locale, whatever the
 * device language.
 */
private val readableDate = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("ru", "RU"))

/**
 * Calls onPicked only when the user confirms in the platform dialog. For example, an initial
 * monthValue of 3 is passed as 2, and a picked month 2 comes back as LocalDate month 3.
 */
private fun Context.pickDate(initial: LocalDate, onPicked: (LocalDate) -> Unit) {
    // DatePickerDialog months are zero-based
    DatePickerDialog(
        this,
        { _: DatePicker, year: Int, month: Int, day: Int ->
            onPicked(LocalDate.of(year, month + 1, day))
        },
        initial.year,
        initial.monthValue - 1,
        initial.dayOfMonth,
    ).show()
}
/**
 * A null vehicle means add mode, and a null onDelete hides the delete button. Saving an existing
 * vehicle keeps its id so the caller can replace the stored copy.
 */
@Composable
fun CarEditorDialog(
    vehicle: Vehicle?,
    onDismiss: () -> Unit,
    onSave: (Vehicle) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // Keying remember on the id resets the fields when a different vehicle is passed in. In add
    // mode the key stays null, so typed text survives recomposition.
    var name by remember(vehicle?.id) { mutableStateOf(vehicle?.name ?: "") }
    // A new vehicle starts at "0" so that saving without touching the field passes the odometer
    // check.
    var odometer by remember(vehicle?.id) { mutableStateOf(vehicle?.startingOdometer?.toString() ?: "0") }
    // The message stays visible until the next save attempt, because editing a field does not
    // clear it.
    var error by remember(vehicle?.id) { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (vehicle == null) "Добавить автомобиль" else "Автомобиль") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it.take(60) },
                    label = { Text("Название") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = odometer,
                    onValueChange = { odometer = it.take(7) },
                    label = { Text("Стартовый пробег, км") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Text("Пробег по записям будет показан отдельно. Данные хранятся только на устройстве.")
                error?.let { Text(it, color = Color(0xFFAA3223)) }
                // The button calls onDelete directly with no confirmation step, and it sits inside
                // the body rather than with the dialog buttons.
                onDelete?.let {
                    TextButton(onClick = it) { Text("Удалить") }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val parsedOdometer = parseOdometer(odometer)
                    when {
                        // The checks run in order and only the first failure is shown. A name made
                        // only of spaces fails here, and the saved name is the trimmed one.
                        name.trim().isEmpty() -> error = "Введите название автомобиля"
                        parsedOdometer == null -> error = "Пробег должен быть от 0 до 2 000 000 км"
                        else -> onSave(
                            Vehicle(
                                id = vehicle?.id ?: UUID.randomUUID().toString(),
                                name = name.trim(),
                                startingOdometer = parsedOdometer,
                            )
                        )
                    }
                },
            ) { Text("Сохранить") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена") }
        },
    )
}

/**
 * defaultOdometer only prefills a new entry; an existing item always shows its own odometer.
 */
@Composable
fun EntryEditorDialog(
    car: Vehicle,
    defaultOdometer: Int,
    item: LogItem?,
    onDismiss: () -> Unit,
    onSave: (LogItem) -> Unit,
) {
    val context = LocalContext.current
    // A new entry starts as FUEL dated today, the case the form assumes is most common.
    var kind by remember(item?.id) { mutableStateOf(item?.kind ?: LogKind.FUEL) }
    var date by remember(item?.id) { mutableStateOf(item?.date ?: LocalDate.now()) }
    var odometer by remember(item?.id) { mutableStateOf(item?.odometer?.toString() ?: defaultOdometer.toString()) }
    // toPlainString keeps the amount in plain digits rather than exponent form, so the text can
    // round-trip through parseMoney.
    var amount by remember(item?.id) { mutableStateOf(item?.amount?.toPlainString() ?: "") }
    // The liters text is kept even after the kind changes away from FUEL. It is simply not parsed
    // on save.
    var liters by remember(item?.id) { mutableStateOf(item?.liters?.toPlainString() ?: "") }
    var fullTank by remember(item?.id) { mutableStateOf(item?.fullTank ?: false) }
    var note by remember(item?.id) { mutableStateOf(item?.note ?: "") }
    var error by remember(item?.id) { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (item == null) "Записать расход" else "Изменить запись") },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 520.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                Text(car.name)
                // FUEL and SERVICE share a row and OTHER sits on its own line below them. Together
                // they act as a single choice, since each chip just assigns kind.
                Column {
                    Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
                        listOf(LogKind.FUEL, LogKind.SERVICE).forEach { value ->
                            FilterChip(
                                selected = kind == value,
                                onClick = { kind = value },
                                label = { Text(value.title) },
                            )
                        }
                    }
                    FilterChip(
                        selected = kind == LogKind.OTHER,
                        onClick = { kind = LogKind.OTHER },
                        label = { Text(LogKind.OTHER.title) },
                    )
                }
                // The picker opens on the currently chosen date and writes the result back into
                // state, which relabels the button.
                OutlinedButton(onClick = { context.pickDate(date) { date = it } }) {
                    Text("Дата: ${date.format(readableDate)}")
                }
                OutlinedTextField(
                    value = odometer,
                    onValueChange = { odometer = it.take(7) },
                    label = { Text("Пробег, км") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it.take(14) },
                    label = { Text("Сумма, ₽") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Hidden fuel fields keep their state, so switching away from FUEL and back
                // restores what was typed.
                if (kind == LogKind.FUEL) {
                    OutlinedTextField(
                        value = liters,
                        onValueChange = { liters = it.take(12) },
                        label = { Text("Литры") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    FilterChip(
                        selected = fullTank,
                        onClick = { fullTank = !fullTank },
                        label = { Text("Полный бак") },
                    )
                    Text("Средний расход считается только между двумя полными баками. Частичные заправки внутри участка учитываются.")
                }
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it.take(500) },
                    label = { Text("Комментарий") },
                    minLines = 2,
                    modifier = Modifier.fillMaxWidth(),
                )
                error?.let { Text(it, color = Color(0xFFAA3223)) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val parsedOdometer = parseOdometer(odometer)
                    val cost = parseMoney(amount)
                    val fuel = if (kind == LogKind.FUEL) parseLiters(liters) else null
                    when {
                        // The year range check comes first. The picker itself does not limit the
                        // year.
                        date.year !in 2000..2100 -> error = "Дата должна быть с 2000 по 2100 год"
                        parsedOdometer == null -> error = "Пробег должен быть от 0 до 2 000 000 км"
                        cost == null -> error = "Введите сумму до 99 999 999 ₽ с точностью до копеек"
                        kind == LogKind.FUEL && fuel == null -> error = "Литры должны быть больше нуля, максимум 500 л"
                        else -> onSave(
                            LogItem(
                                id = item?.id ?: UUID.randomUUID().toString(),
                                vehicleId = car.id,
                                date = date,
                                odometer = parsedOdometer,
                                kind = kind,
                                amount = cost,
                                liters = fuel,
                                fullTank = kind == LogKind.FUEL && fullTank,
                                note = note.trim(),
                            )
                        )
                    }
                },
            ) { Text("Сохранить") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена") }
        },
    )
}

/**
 * A plan needs a due odometer, a due date or both. Its done flag is carried over rather than
 * edited here.
 */
@Composable
fun PlanEditorDialog(
    car: Vehicle,
    plan: ServicePlan?,
    onDismiss: () -> Unit,
    onSave: (ServicePlan) -> Unit,
) {
    val context = LocalContext.current
    var title by remember(plan?.id) { mutableStateOf(plan?.title ?: "") }
    // An empty string means no odometer condition, so unlike the other editors this field is
    // optional.
    var dueOdometer by remember(plan?.id) { mutableStateOf(plan?.dueOdometer?.toString() ?: "") }
    // Null means no date condition.
    var dueDate by remember(plan?.id) { mutableStateOf(plan?.dueDate) }
    var error by remember(plan?.id) { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (plan == null) "Запланировать ТО" else "Изменить план ТО") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(car.name)
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it.take(80) },
                    label = { Text("Что нужно сделать") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = dueOdometer,
                    onValueChange = { dueOdometer = it.take(7) },
                    label = { Text("По пробегу, км") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // With no date set, the picker opens on today.
                OutlinedButton(onClick = { context.pickDate(dueDate ?: LocalDate.now()) { dueDate = it } }) {
                    // The !! is needed because a delegated var is not smart-cast after the null
                    // check.
                    Text(if (dueDate == null) "Выбрать срок по дате" else "Срок: ${dueDate!!.format(readableDate)}")
                }
                if (dueDate != null) {
                    // Clearing the date leaves only the odometer condition, which the save checks
                    // then require.
                    TextButton(onClick = { dueDate = null }) { Text("Сбросить дату") }
                }
                Text("Пункт станет срочным при наступлении даты или пробега. Пробег обновляется после записи расходов.")
                error?.let { Text(it, color = Color(0xFFAA3223)) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val parsedOdometer = if (dueOdometer.isBlank()) null else parseOdometer(dueOdometer)
                    when {
                        title.trim().isEmpty() -> error = "Введите название работы"
                        // Order decides which message appears. Odometer text "abc" fails here,
                        // while a blank odometer with no date falls through to the last check.
                        dueOdometer.isNotBlank() && parsedOdometer == null -> error = "Пробег должен быть от 0 до 2 000 000 км"
                        dueDate != null && dueDate!!.year !in 2000..2100 -> error = "Дата должна быть с 2000 по 2100 год"
                        parsedOdometer == null && dueDate == null -> error = "Укажите срок по дате, пробегу или обоим условиям"
                        else -> onSave(
                            ServicePlan(
                                id = plan?.id ?: UUID.randomUUID().toString(),
                                vehicleId = car.id,
                                title = title.trim(),
                                dueOdometer = parsedOdometer,
                                dueDate = dueDate,
                                done = plan?.done ?: false,
                            )
                        )
                    }
                },
            ) { Text("Сохранить") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена") }
        },
    )
}
