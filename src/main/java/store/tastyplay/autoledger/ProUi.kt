package store.tastyplay.autoledger

import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import java.util.concurrent.ConcurrentHashMap

object ProUi {
    /**
     * Holds one controller per activity, and the activity stays referenced here until release is
     * called.
     */
    private val controllers = ConcurrentHashMap<ComponentActivity, ProController>()
    var revision by mutableIntStateOf(0)

    fun install(activity: ComponentActivity) {
        if (!controllers.containsKey(activity)) {
            controllers[activity] = ProController(activity)
        }
    }

    fun release(activity: ComponentActivity) {
        controllers.remove(activity)
    }

    fun show(activity: ComponentActivity) {
        // Does nothing for an activity that was never installed or was already released.
        controllers[activity]?.show()
    }

    /**
     * Without an active purchase, action is skipped and the PRO screen opens.
     */
    fun guard(activity: ComponentActivity, scope: String, action: () -> Unit) {
        if (ProPurchase(activity).active()) action() else {
            Toast.makeText(activity, "$scope — функция PRO", Toast.LENGTH_LONG).show()
            show(activity)
        }
    }
}
