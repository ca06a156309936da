package app.renridex

import android.content.Context
import app.renridex.core.Doc
import app.renridex.core.emptyDoc
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric gives each test a new application and files dir, but Store, an object, lives on
 * from test to test: open it again on this test's application, with an empty doc.
 */
@Suppress("UNCHECKED_CAST")
fun freshStore(): Context {
    val app = RuntimeEnvironment.getApplication()
    fun field(name: String) = Store::class.java.getDeclaredField(name).apply { isAccessible = true }
    field("file").set(null, null)
    field("lastUndo").set(null, null)
    (field("_doc").get(null) as MutableStateFlow<Doc>).value = emptyDoc()
    (field("_child").get(null) as MutableStateFlow<String?>).value = null
    Store.init(app)
    return app
}
