package store.tastyplay.autoledger

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProUi.install(this)
        // Content draws under the system bars; insets are no longer applied automatically.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Bars stay hidden; a swipe shows them briefly, then they hide again.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Requests dark status-bar icons when the bars are revealed.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        val storage = getSharedPreferences("auto_ledger", MODE_PRIVATE)
        // Without a saved "garage_json" value, start from a default Garage().
        val initial = storage.getString("garage_json", null)?.let(::decodeGarage) ?: Garage()
        setContent {
            ProShell {
                MaterialTheme(
                    colorScheme = lightColorScheme(
                        primary = Navy,
                        onPrimary = Color.White,
                        secondary = Teal,
                        background = Paper,
                        surface = Color.White
                    )
                ) {
                    LedgerScreen(storage, initial)
                }
            }
        }
    }
}
