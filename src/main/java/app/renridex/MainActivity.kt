/*
 * Hosts the Compose UI. On launch, and on any later intent, it picks the child named in the
 * intent's "child" extra.
 */
package app.renridex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    // Picks the child named by the intent's "child" extra, if there is one.
    private fun openChild(intent: Intent?) {
        val id = intent?.getStringExtra("child") ?: return
        Store.init(this)
        Store.pick(id)
        getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("both", false).apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openChild runs before Unlock.start and setContent, so the picked child is already in
        // place by the first composition.
        openChild(intent)
        Unlock.start(this)

        enableEdgeToEdge()
        setContent { Root() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent); openChild(intent)
    }
}
