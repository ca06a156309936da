/*
 * Round-trips a backup through Robolectric's content resolver. Backup.write goes to a registered
 * output stream, and Backup.read of those same bytes must equal Store's doc. A JSON object without
 * the doc's shape must read back as a failure.
 */
package app.renridex

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val app = freshStore()
    private val files = shadowOf(app.contentResolver)

    @Test fun backupReadsBackTheSameDoc() {
        Store.act(Act.start(null))
        val uri = Uri.parse("content://documents/backup.json")
        val saved = ByteArrayOutputStream()
        files.registerOutputStream(uri, saved)
        // A null result from write means the write succeeded.
        assertNull(Backup.write(app, uri))
        files.registerInputStream(uri, ByteArrayInputStream(saved.toByteArray()))
        assertEquals(Store.doc.value, Backup.read(app, uri).getOrThrow())

        files.registerInputStream(uri, ByteArrayInputStream("""{"sounds":[]}""".toByteArray()))
        assertTrue(Backup.read(app, uri).isFailure)
    }
}
