/*
 * Gates PRO features on a purchase token kept in private shared preferences. ProUi keeps one
 * ProController per activity, and a controller asks BillingService for the token when created and
 * again after a purchase. It writes the token only when it changed, then bumps revision.
 * ProPurchase reads the same key, so guard and the save functions treat PRO as active only while a
 * non-null token is stored. ProShell reads revision so its content recomposes after each change,
 * and install must run before show or show does nothing.
 */
package store.tastyplay.autoledger

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import billing.BillingService

import java.util.concurrent.ConcurrentHashMap

private const val PRO_PRODUCT = "auto_ledger_pro"
private const val PRO_PREFS = "pro_purchase"
private const val PRO_TOKEN = "purchase_token"

object ProUi {
    /**
     * Entries stay until release is called for that activity.
     */
    private val controllers = ConcurrentHashMap<ComponentActivity, ProController>()
    /**
     * Incremented on each stored token change; composables that read it recompose.
     */
    var revision by mutableIntStateOf(0)

    fun install(activity: ComponentActivity) {
        // A repeated install keeps the first controller, so the initial billing query runs once
        // per activity.
        if (!controllers.containsKey(activity)) {
            controllers[activity] = ProController(activity)
        }
    }

    fun release(activity: ComponentActivity) {
        controllers.remove(activity)
    }

    fun show(activity: ComponentActivity) {
        controllers[activity]?.show()
    }

    fun guard(activity: ComponentActivity, scope: String, action: () -> Unit) {
        // Preferences are read on every call, so a token stored by any controller counts at once.
        if (ProPurchase(activity).active()) action() else {
            Toast.makeText(activity, "$scope — функция PRO", Toast.LENGTH_LONG).show()
            show(activity)
        }
    }
}

/**
 * Asks the billing service whether PRO is bought and keeps its answer where ProPurchase reads it.
 */
class ProController(private val activity: ComponentActivity) {
    init {
        store(BillingService.purchaseToken(PRO_PRODUCT))
    }

    private fun store(token: String?) {
        val prefs = activity.getSharedPreferences(PRO_PREFS, Context.MODE_PRIVATE)
        // An unchanged token skips both the write and the revision bump; a null token from the
        // query removes the stored one, switching PRO off.
        if (prefs.getString(PRO_TOKEN, null) == token) return
        prefs.edit().putString(PRO_TOKEN, token).apply()
        ProUi.revision++
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle("PRO")
            .setMessage("Отчёты расходов по месяцам и годам, CSV месяца, PDF месяца и года.")
            .setPositiveButton("Купить PRO") { _, _ ->
                BillingService.purchase(activity, PRO_PRODUCT) { token ->
                    if (token != null) store(token)
                    // A null token from purchase leaves the stored value untouched; only the
                    // message differs.
                    val result = if (token != null) "PRO активирован" else "Покупка не подтверждена, PRO не активирован"
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton("Закрыть", null)
            .show()
    }
}

/** Active only while a purchase confirmed by the billing service is stored. */
class ProPurchase(private val context: Context) {
    /**
     * A missing key means no token was stored or store(null) cleared it.
     */
    fun active(): Boolean =
        context.getSharedPreferences(PRO_PREFS, Context.MODE_PRIVATE).getString(PRO_TOKEN, null) != null
}

/** Recomposes the app whenever the stored purchase changes. */
@Composable
fun ProShell(content: @Composable () -> Unit) {
    // Reading the state here subscribes this composable to revision changes.
    ProUi.revision
    content()
}
