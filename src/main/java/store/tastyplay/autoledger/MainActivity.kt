/*
 * Runs the single-screen ledger UI. The activity reads the saved garage from SharedPreferences and
 * hands it to LedgerScreen, which keeps the garage, the selected vehicle, dialog flags and a
 * status message in Compose state. The dialogs' edits go through saveLedger, which commits the
 * encoded garage first and only then updates the shown state. Saved JSON that decodeGarage rejects
 * sets a lock that blocks saving until the user confirms a restored copy or starts over. Card
 * composables render entries and plans, and their edit and delete buttons reach back into
 * LedgerScreen through shared MutableState holders.
 */
package store.tastyplay.autoledger

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with ProUi.release in onDestroy.
        ProUi.install(this)
        // Content draws behind the system bars, which are hidden and come back only briefly after
        // a swipe.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.isAppearanceLightStatusBars = true
        // LedgerScreen reads this same file and key again, and saveLedger writes to it.
        val storage = getSharedPreferences("auto_ledger", MODE_PRIVATE)
        // If no data is stored or decodeGarage returns null, the screen starts from an empty
        // Garage; LedgerScreen detects the null case separately to lock saving.
        val initial = storage.getString("garage_json", null)?.let(::decodeGarage) ?: Garage()
        setContent {
            ProShell {
                // The theme uses the palette defined below, so the screen and the cards share its
                // colors.
                MaterialTheme(
                    colorScheme = lightColorScheme(
                        primary = Navy,
                        onPrimary = Color.White,
                        secondary = Teal,
                        background = Paper,
                        surface = Color.White
                    )
                ) {
                    // The same preferences object is passed down, so saves go to the file that
                    // initial was read from.
                    LedgerScreen(storage, initial)
                }
            }
        }
    }

    override fun onDestroy() {
        ProUi.release(this)
        super.onDestroy()
    }
}

/**
 * Palette shared by the theme, the card text and the done marker on plan cards.
 */
val Navy = Color(0xFF1F3A5F)
val Teal = Color(0xFF1B7F79)
val Paper = Color(0xFFF4F1EA)

/**
 * Day, month and four-digit year separated by dots, used for entry and plan dates on cards.
 */
internal val cardDate = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * Writes the garage under "garage_json" and only then shows it; while unreadable saved data locks
 * saving, nothing is written and the garage stays as it is.
 */
fun saveLedger(
    prefs: SharedPreferences,
    storageLockedState: MutableState<Boolean>,
    messageState: MutableState<String>,
    garageState: MutableState<Garage>,
    selectedCarIdState: MutableState<String?>,
    garage: Garage,
) {
    // The lock is checked before anything else, so a locked store is never touched; the start-over
    // and restore actions clear the lock before they call this.
    if (storageLockedState.value) {
        messageState.value = "Сохранение остановлено: сохранённые данные не читаются"
        return
    }
    // commit() writes synchronously and returns whether the write succeeded, which lets a failed
    // write leave garageState unchanged.
    if (!prefs.edit().putString("garage_json", encodeGarage(garage)).commit()) {
        messageState.value = "Не удалось сохранить данные"
        return
    }
    // State changes only after a successful write, so the screen shows what was just stored.
    garageState.value = garage
    // If the selected vehicle is gone or none was selected, selection moves to the first vehicle,
    // or to null for an empty garage. Example: deleting the selected B from [A, B] selects A, and
    // deleting the only car leaves null.
    if (garage.vehicles.none { it.id == selectedCarIdState.value }) {
        selectedCarIdState.value = garage.vehicles.firstOrNull()?.id
    }
    // A successful save clears any earlier error or notice.
    messageState.value = ""
}

/** Replaces the item with the same id, or appends it. */
private fun <T> List<T>.withItem(item: T, id: (T) -> String): List<T> =
    if (any { id(it) == id(item) }) map { if (id(it) == id(item)) item else it } else this + item

/**
 * State is kept with remember rather than rememberSaveable, so open dialogs and the chosen tab
 * reset when the activity is recreated; the garage itself is read again from preferences in
 * onCreate.
 */
@Composable
fun LedgerScreen(storage: SharedPreferences, initial: Garage) {
    // The activity supplies the content resolver for the file launchers and is passed to
    // ProUi.guard.
    val activity = LocalContext.current as ComponentActivity
    val garageState = remember { mutableStateOf(initial) }
    // Starts on the first vehicle, or null for an empty garage, which shows the empty-garage
    // branch.
    val selectedCarIdState = remember { mutableStateOf(initial.vehicles.firstOrNull()?.id) }
    // Saved data that decodeGarage refuses locks saving, so it is never overwritten by accident.
    val storageLockedState = remember {
        // A missing key gives false and stored but undecodable text gives true; onCreate passes
        // only the resulting Garage, so decoding runs again here to tell the two cases apart.
        mutableStateOf(storage.getString("garage_json", null)?.let { decodeGarage(it) == null } ?: false)
    }
    // A single status line under the header; saveLedger and both file launchers write to it.
    val messageState = remember { mutableStateOf("") }
    // A null entry with the editor flag set means adding a new entry, while a non-null entry opens
    // the editor on it; these holders go into the list content so row buttons can set them.
    val editingEntry = remember { mutableStateOf<LogItem?>(null) }
    val showEntryEditor = remember { mutableStateOf(false) }
    // A non-null value opens the delete confirmation for that entry.
    val deletingEntry = remember { mutableStateOf<LogItem?>(null) }
    // Works like the entry holders above, but for service plans.
    val editingPlan = remember { mutableStateOf<ServicePlan?>(null) }
    val showPlanEditor = remember { mutableStateOf(false) }
    val deletingPlan = remember { mutableStateOf<ServicePlan?>(null) }
    var editingCar by remember { mutableStateOf<Vehicle?>(null) }
    var showCarEditor by remember { mutableStateOf(false) }
    // 0 selects the expense log and 1 the service plan list.
    var tab by remember { mutableIntStateOf(0) }
    var menu by remember { mutableStateOf(false) }
    var showPrivacy by remember { mutableStateOf(false) }
    // A decoded copy waiting for the user to confirm replacement; nothing is saved until then.
    var pendingRestore by remember { mutableStateOf<Garage?>(null) }
    var showReports by remember { mutableStateOf(false) }
    val garage = garageState.value
    // car is null when the garage is empty or when the selected id matches no vehicle.
    val car = garage.vehicles.firstOrNull { it.id == selectedCarIdState.value }
    // A local shorthand, so each action on this screen saves with the same lock and selection
    // rules.
    fun save(next: Garage) = saveLedger(storage, storageLockedState, messageState, garageState, selectedCarIdState, next)

    // The garage is read from garageState at callback time rather than from the captured garage,
    // so the copy matches what is shown when the picker returns. A null stream or any write
    // exception becomes the failure message.
    val backup = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val saved = runCatching {
            val output = activity.contentResolver.openOutputStream(uri, "w") ?: error("Файл недоступен")
            // use closes the stream even if write throws; Kotlin's toByteArray encodes the text as
            // UTF-8.
            output.use { it.write(encodeGarage(garageState.value).toByteArray()) }
        }.isSuccess
        messageState.value = if (saved) "JSON-копия сохранена" else "Не удалось сохранить JSON-копию"
    }
    // A read error and a failed decode both give null and leave the current data untouched; a
    // valid copy is only held in pendingRestore until the user confirms.
    val restore = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val copy = runCatching {
            val input = activity.contentResolver.openInputStream(uri) ?: error("Файл недоступен")
            input.use { it.readBytes().decodeToString() }
        }.getOrNull()?.let(::decodeGarage)
        if (copy == null) messageState.value = "Файл не является JSON-копией журнала; данные не изменены" else pendingRestore = copy
    }

    // Reports replace the whole screen while open, and the close callback returns to the ledger;
    // without a selected car the flag has no effect.
    if (showReports && car != null) {
        AutoReportsScreen(garage, car) { showReports = false }
        return
    }
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        floatingActionButton = {
            if (!storageLockedState.value) {
                ExtendedFloatingActionButton(
                    onClick = {
                        when {
                            car == null -> { editingCar = null; showCarEditor = true }
                            tab == 0 -> { editingEntry.value = null; showEntryEditor.value = true }
                            else -> { editingPlan.value = null; showPlanEditor.value = true }
                        }
                    },
                    icon = ComposableSingletonsMainActivityKt.addIcon,
                    text = if (car == null) ComposableSingletonsMainActivityKt.addCarText else {
                        { Text(if (tab == 0) "Записать расход" else "Запланировать ТО") }
                    },
                )
            }
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Auto Ledger", Modifier.weight(1f), color = Navy, style = MaterialTheme.typography.headlineSmall)
                    Box {
                        IconButton(onClick = { menu = true }, content = ComposableSingletonsMainActivityKt.moreIcon)
                        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                            // The menu closes before the system picker opens; the suggested file
                            // name can still be changed there.
                            DropdownMenuItem(
                                text = ComposableSingletonsMainActivityKt.backupItem,
                                onClick = { menu = false; backup.launch("auto-ledger.json") },
                            )
                            // Both JSON and plain-text types are accepted, so a copy that the
                            // picker reports as text can still be chosen.
                            DropdownMenuItem(
                                text = ComposableSingletonsMainActivityKt.restoreItem,
                                onClick = { menu = false; restore.launch(arrayOf("application/json", "text/plain")) },
                            )
                            DropdownMenuItem(
                                text = ComposableSingletonsMainActivityKt.privacyItem,
                                onClick = { menu = false; showPrivacy = true },
                            )
                        }
                    }
                }
            }
            if (messageState.value.isNotEmpty()) item { Text(messageState.value, color = Navy) }
            // Shown only while locked; it offers the two ways out, restoring a copy or starting
            // over.
            if (storageLockedState.value) item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    EmptyCard(
                        "Сохранённые данные не читаются",
                        "Чтобы их не потерять, изменения не сохраняются. Восстановите JSON-копию или начните заново.",
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(
                            onClick = { restore.launch(arrayOf("application/json", "text/plain")) },
                            content = ComposableSingletonsMainActivityKt.restoreButton,
                        )
                        // The lock must be cleared first, or saveLedger would refuse; this
                        // overwrites the unreadable data with an empty garage.
                        OutlinedButton(
                            onClick = { storageLockedState.value = false; save(Garage()) },
                            content = ComposableSingletonsMainActivityKt.startOverButton,
                        )
                    }
                }
            }
            // Without a selected car nothing below applies, so the list ends after offering to add
            // one.
            if (car == null) {
                item { EmptyCard("Гараж пуст", "Добавьте автомобиль, чтобы записывать расходы и планировать ТО.") }
                item {
                    Button(
                        onClick = { editingCar = null; showCarEditor = true },
                        content = ComposableSingletonsMainActivityKt.addCarButton,
                    )
                }
                // Leaves only the list builder; the dialogs after the Scaffold are still composed.
                return@LazyColumn
            }
            item {
                Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                    // Tapping a chip only changes the selection; the garage is not saved.
                    garage.vehicles.forEach { vehicle ->
                        FilterChip(
                            selected = vehicle.id == car.id,
                            onClick = { selectedCarIdState.value = vehicle.id },
                            label = { Text(vehicle.name) },
                            modifier = Modifier.padding(end = 6.dp),
                        )
                    }
                    IconButton(
                        onClick = { editingCar = null; showCarEditor = true },
                        content = ComposableSingletonsMainActivityKt.addCarIcon,
                    )
                    // Opens the editor on the selected car, which also enables deleting it.
                    IconButton(
                        onClick = { editingCar = car; showCarEditor = true },
                        content = ComposableSingletonsMainActivityKt.editCarIcon,
                    )
                }
            }
            item {
                Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(car.name, color = Navy, fontWeight = FontWeight.Bold)
                        // These figures come from Garage helpers; the monthly sum uses the current
                        // month by the device clock.
                        Text("Пробег: ${garage.currentOdometer(car)} км")
                        Text("Всего потрачено: ${garage.totalFor(car).toPlainString()} ₽")
                        Text("В этом месяце: ${garage.monthFor(car, YearMonth.now()).toPlainString()} ₽")
                        // The average-consumption line appears only when averageFuelFor returns a
                        // value.
                        garage.averageFuelFor(car)?.let { Text("Средний расход: ${it.toPlainString()} л/100 км") }
                    }
                }
            }
            item {
                OutlinedButton(
                    onClick = { ProUi.guard(activity, "Отчёты") { showReports = true } },
                    content = ComposableSingletonsMainActivityKt.reportsButton,
                )
            }
            item {
                TabRow(selectedTabIndex = tab) {
                    Tab(selected = tab == 0, onClick = { tab = 0 }, text = ComposableSingletonsMainActivityKt.logTab)
                    Tab(selected = tab == 1, onClick = { tab = 1 }, text = ComposableSingletonsMainActivityKt.planTab)
                }
            }
            if (tab == 0) {
                // Only this car's entries are listed, in the order set by the comparators built
                // here.
                val entries = garage.entries.filter { it.vehicleId == car.id }
                    .sortedWith(ThenByDescendingOdometer(LogDateDescendingComparator()))
                // The placeholder is added only when the list is empty; items(0) below then adds
                // nothing.
                if (entries.isEmpty()) item(content = ComposableSingletonsMainActivityKt.emptyLog)
                val content = LazyLogItemContent(entries, editingEntry, showEntryEditor, deletingEntry)
                // Keys come from entry ids, so rows keep their state across re-sorting; LazyColumn
                // requires keys to be unique, so duplicate ids would make it throw.
                items(
                    entries.size,
                    key = LogItemKeyAt({ it.id }, entries),
                    contentType = LogItemContentTypeAt(ItemsDefaultContentType, entries),
                    itemContent = { i -> content(this, i) },
                )
            } else {
                // Only this car's plans are listed, ordered by the comparator chain built here.
                val plans = garage.plans.filter { it.vehicleId == car.id }
                    .sortedWith(ThenByDueOdometer(DueDateTieBreakComparator(PlanDoneComparator())))
                if (plans.isEmpty()) item(content = ComposableSingletonsMainActivityKt.emptyPlan)
                // Plan rows also receive the storage and the state that saveLedger takes, along
                // with the current odometer used for due checks.
                val content = PlanListContent(
                    plans, garage.currentOdometer(car), storage, garageState, storageLockedState, messageState,
                    selectedCarIdState, editingPlan, showPlanEditor, deletingPlan,
                )
                items(
                    plans.size,
                    key = PlanKeyAt({ it.id }, plans),
                    contentType = PlanContentTypeAt(ItemsDefaultContentType, plans),
                    itemContent = { i -> content(this, i) },
                )
            }
        }
    }

    if (showCarEditor) {
        val vehicle = editingCar
        // onSave switches selection to the saved car only if that car is in garageState after the
        // save, so a refused or failed write leaves the selection alone. onDelete is offered only
        // when an existing vehicle is being edited.
        CarEditorDialog(
            vehicle = vehicle,
            onDismiss = { showCarEditor = false },
            onSave = {
                save(garage.copy(vehicles = garage.vehicles.withItem(it, Vehicle::id)))
                if (garageState.value.vehicles.any { v -> v.id == it.id }) selectedCarIdState.value = it.id
                showCarEditor = false
            },
            // The vehicle's entries and plans go with it, so none is left pointing at a missing id.
            onDelete = vehicle?.let {
                {
                    // Builds a fresh Garage from the three filtered lists; saveLedger then moves
                    // the selection off the deleted car.
                    save(Garage(
                        garage.vehicles.filter { it.id != vehicle.id },
                        garage.entries.filter { it.vehicleId != vehicle.id },
                        garage.plans.filter { it.vehicleId != vehicle.id },
                    ))
                    // The editor closes even when the save is refused; the message line says why.
                    showCarEditor = false
                }
            },
        )
    }
    // The car check keeps a stale flag from opening the editor without a vehicle; new entries
    // start from the car's current odometer.
    if (showEntryEditor.value && car != null) {
        EntryEditorDialog(
            car = car,
            defaultOdometer = garage.currentOdometer(car),
            item = editingEntry.value,
            onDismiss = { showEntryEditor.value = false },
            onSave = {
                save(garage.copy(entries = garage.entries.withItem(it, LogItem::id)))
                showEntryEditor.value = false
            },
        )
    }
    // The car check keeps a stale flag from opening the plan editor without a vehicle.
    if (showPlanEditor.value && car != null) {
        PlanEditorDialog(
            car = car,
            plan = editingPlan.value,
            onDismiss = { showPlanEditor.value = false },
            onSave = {
                save(garage.copy(plans = garage.plans.withItem(it, ServicePlan::id)))
                showPlanEditor.value = false
            },
        )
    }
    // Deletion is by id; ConfirmDeleteDialog calls onDismiss after onConfirm, which clears
    // deletingEntry.
    deletingEntry.value?.let { entry ->
        ConfirmDeleteDialog("Удалить запись?", { deletingEntry.value = null }) {
            save(garage.copy(entries = garage.entries.filter { it.id != entry.id }))
        }
    }
    // Works like the entry deletion above; the plan's title is quoted in the prompt.
    deletingPlan.value?.let { plan ->
        ConfirmDeleteDialog("Удалить пункт ТО «${plan.title}»?", { deletingPlan.value = null }) {
            save(garage.copy(plans = garage.plans.filter { it.id != plan.id }))
        }
    }
    // Replacing the data needs explicit confirmation; dismissing or cancelling drops the copy and
    // leaves the stored data as it was.
    pendingRestore?.let { copy ->
        AlertDialog(
            onDismissRequest = { pendingRestore = null },
            title = ComposableSingletonsMainActivityKt.restoreTitle,
            text = { Text("Текущие данные будут заменены данными из копии.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingRestore = null
                        // A valid copy is also the way out of unreadable saved data.
                        storageLockedState.value = false
                        save(copy)
                    },
                    content = ComposableSingletonsMainActivityKt.replaceDataButton,
                )
            },
            dismissButton = {
                TextButton(onClick = { pendingRestore = null }, content = ComposableSingletonsMainActivityKt.cancelRestoreButton)
            },
        )
    }
    // A static notice with no state beyond its own visibility flag.
    if (showPrivacy) {
        AlertDialog(
            onDismissRequest = { showPrivacy = false },
            title = { Text("Политика конфиденциальности") },
            text = {
                Text(
                    "Все данные журнала хранятся только на этом устройстве. Приложение ничего не отправляет " +
                        "и не собирает личные данные. JSON-копии, CSV и PDF записываются только в файлы, " +
                        "которые вы выбираете сами."
                )
            },
            confirmButton = {
                TextButton(onClick = { showPrivacy = false }, content = ComposableSingletonsMainActivityKt.okButton)
            },
        )
    }
}

/**
 * Confirm runs the action and then dismisses, so callers clear their pending value only in
 * onDismiss; cancelling or tapping outside dismisses without acting.
 */
@Composable
private fun ConfirmDeleteDialog(title: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        confirmButton = {
            TextButton(onClick = { onConfirm(); onDismiss() }, content = ComposableSingletonsMainActivityKt.confirmDeleteButton)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsMainActivityKt.cancelDeleteButton)
        },
    )
}

/**
 * A plain white titled card used for empty states and the locked-data warning.
 */
@Composable
fun EmptyCard(title: String, text: String) {
    Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, color = Navy, fontWeight = FontWeight.Bold)
            Text(text)
        }
    }
}

/**
 * toPlainString keeps amounts and liters out of exponent notation; the row's icon buttons only
 * call back and change nothing themselves.
 */
@Composable
fun EntryCard(entry: LogItem, onEdit: () -> Unit, onDelete: () -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${entry.kind.title} · ${entry.amount.toPlainString()} ₽", color = Navy, fontWeight = FontWeight.Bold)
                Text("${entry.date.format(cardDate)} · ${entry.odometer} км")
                // The liters line appears only for entries that have liters, and the full-tank
                // suffix only on that line.
                entry.liters?.let { Text("${it.toPlainString()} л" + if (entry.fullTank) " · полный бак" else "") }
                // An empty note adds no line at all.
                if (entry.note.isNotEmpty()) Text(entry.note)
            }
            IconButton(onClick = onEdit, content = ComposableSingletonsMainActivityKt.editEntryIcon)
            IconButton(onClick = onDelete, content = ComposableSingletonsMainActivityKt.deleteEntryIcon)
        }
    }
}

/**
 * Due status is computed on every recomposition from the mileage passed in and today's date; a due
 * plan gets a tinted card and a warning line.
 */
@Composable
fun PlanCard(
    plan: ServicePlan,
    currentMileage: Int,
    onToggleDone: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val due = plan.isDue(currentMileage, LocalDate.now())
    Card(colors = CardDefaults.cardColors(containerColor = if (due) Color(0xFFFBE4DF) else Color.White)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checkbox holds no state of its own: the tick changes only after onToggleDone
            // updates the plan that is passed back in.
            Checkbox(checked = plan.done, onCheckedChange = { onToggleDone() })
            Column(Modifier.weight(1f)) {
                Text(plan.title, color = Navy, fontWeight = FontWeight.Bold)
                // Shows whichever limits are set, joined by a middle dot; with neither set, the
                // line is empty.
                Text(listOfNotNull(plan.dueOdometer?.let { "до $it км" }, plan.dueDate?.let { "до ${it.format(cardDate)}" }).joinToString(" · "))
                if (due) Text("Пора выполнить", color = Color(0xFFAA3223), fontWeight = FontWeight.Bold)
                if (plan.done) Text("Выполнено", color = Teal)
            }
            IconButton(onClick = onEdit, content = ComposableSingletonsMainActivityKt.editPlanIcon)
            IconButton(onClick = onDelete, content = ComposableSingletonsMainActivityKt.deletePlanIcon)
        }
    }
}
