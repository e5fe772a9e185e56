// Stand-in for android.graphics.pdf.PdfDocument under Robolectric, which has no native PDF writer:
// it keeps the text drawn on each page's canvas and writes it out as a plain PDF 1.4.
package pdf

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfDocument.Page
import android.graphics.pdf.PdfDocument.PageInfo
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private class Sheet(val info: PageInfo, val texts: List<ShadowCanvas.TextHistoryEvent>)

    private val sheets = ArrayList<Sheet>()

    @Implementation
    fun __constructor__() {}

    /**
     * Unlike Android's PdfDocument, which throws IllegalStateException when a page is still open
     * or the document is closed, this starts a page on a fresh canvas without any check.
     */
    @Implementation
    fun startPage(info: PageInfo): Page =
        ReflectionHelpers.callConstructor(Page::class.java, from(Canvas::class.java, Canvas()), from(PageInfo::class.java, info))

    @Implementation
    fun finishPage(page: Page) {
        val canvas = Shadow.extract<ShadowCanvas>(page.canvas)
        sheets += Sheet(page.info, List(canvas.textHistoryCount) { canvas.getDrawnTextEvent(it) })
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        val pdf = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        fun put(text: String) = pdf.write(text.toByteArray(Charsets.ISO_8859_1))
        fun obj(body: String) = put("${offsets.apply { add(pdf.size()) }.size} 0 obj\n$body\nendobj\n")
        fun num(v: Float) = String.format(Locale.ROOT, "%.2f", v)
        put("%PDF-1.4\n")
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${sheets.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${sheets.size} >>")
        obj("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        sheets.forEachIndexed { i, s ->
            val h = s.info.pageHeight
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${s.info.pageWidth} $h] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>")
            val content = s.texts.joinToString("\n") {
                val hex = it.text.toByteArray(Charsets.UTF_16BE).joinToString("") { b -> "%02X".format(b) }
                "BT /F1 ${num(it.paint.textSize)} Tf ${num(it.x)} ${num(h - it.y)} Td <$hex> Tj ET"
            }
            obj("<< /Length ${content.length} >>\nstream\n$content\nendstream")
        }
        val xref = pdf.size()
        put("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { put(it.toString().padStart(10, '0') + " 00000 n \n") }
        put("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(pdf.toByteArray())
    }

    /**
     * Close does nothing here, so startPage and writeTo still work afterwards, whereas Android's
     * PdfDocument throws IllegalStateException once closed.
     */
    @Implementation
    fun close() {}

    companion object {
        /** The text lines of each page of a PDF written by writeTo, in page order. */
        @JvmStatic
        fun pagesOf(pdf: ByteArray): List<List<String>> =
            Regex("stream\n(.*?)\nendstream", RegexOption.DOT_MATCHES_ALL).findAll(String(pdf, Charsets.ISO_8859_1)).map { s ->
                Regex("<([0-9A-F]*)> Tj").findAll(s.groupValues[1]).map { tj ->
                    String(tj.groupValues[1].chunked(2).map { it.toInt(16).toByte() }.toByteArray(), Charsets.UTF_16BE)
                }.toList()
            }.toList()
    }
}
