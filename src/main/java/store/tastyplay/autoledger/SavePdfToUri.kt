/*
 * Writes exported PDF bytes to a user-chosen document and sets the status text to the result.
 */
package store.tastyplay.autoledger

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun savePdfToUri(ctx: Context, status: MutableState<String>, uri: Uri, bytes: ByteArray) {
    // Returns before opening anything when no PRO token is stored.
    if (!ProPurchase(ctx).active()) { status.value = "Обновите подтверждение PRO; файл не записан."; return }
    // Runs on the IO dispatcher; every failure, including a null stream, becomes false.
    val savedOk = withContext(Dispatchers.IO) {
        runCatching {
            val output = ctx.contentResolver.openOutputStream(uri, "w") ?: error("Файл недоступен")
            // use closes the stream whether the write succeeds or throws.
            output.use { stream -> stream.write(bytes) }
        }.isSuccess
    }
    status.value = if (savedOk) "PDF сохранён в выбранный файл" else "Не удалось сохранить PDF"
}
