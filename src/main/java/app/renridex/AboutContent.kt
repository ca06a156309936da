/*
 * Lists the version, updates, guide, privacy and support rows. The updates row appears only when
 * Unlock.web is set, and it observes Updates.ready. A tap either opens a ready release or starts
 * one check. The remembered checking flag is passed to CheckUpdatesAction, which clears it once
 * the check returns.
 */
package app.renridex

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

internal class AboutContent(
    private val context: Context,
    private val column: ColumnScope,
) {
    @Composable
    operator fun invoke() {
        val v = versionOf(context)
        LinkRow(title = "Version", subtitle = null, trailing = v, onTap = {})
        if (Unlock.web) {
            val release by Updates.ready.collectAsState()
            val checking = remember { mutableStateOf(false) }
            val scope = rememberCoroutineScope()
            // The label prefers the ready release, then the checking text, then the idle text. The
            // button reads Update only while a release is ready, and Check otherwise.
            LinkRow(
                title = "Updates",
                subtitle = release?.let { "Renridex ${it.name} is ready to install" }
                    ?: if (checking.value) "Checking sleepapp.example..."
                    else "From sleepapp.example, checked twice a day",
                trailing = if (release != null) "Update" else "Check",
                onTap = { checkOrOpenUpdate(release, checking, scope, context) },
            )
        }
        LinkRow(
            title = "How Renridex works",
            subtitle = "Wake windows by age, the evidence, safe sleep",
            trailing = "Open",
            onTap = { openGuide() },
        )
        LinkRow(
            title = "Privacy policy",
            subtitle = "sleepapp.example/privacy",
            trailing = "Open",
            onTap = { openPrivacy() },
        )
        LinkRow(
            title = "Help and feedback",
            subtitle = "support@sleepapp.example",
            trailing = "Email",
            onTap = { emailSupport() },
        )
    }

    private fun openGuide() {
        openWeb(context, "https://sleepapp.example/guide.html")
    }

    private fun openPrivacy() {
        openWeb(context, "https://sleepapp.example/privacy.html")
    }

    fun emailSupport() {
        // runCatching absorbs a failure to start the mail activity, such as no app handling
        // mailto, so the tap does nothing instead of crashing.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@sleepapp.example")))
        }
    }
}

/** The updates row's tap: a ready release opens, else one check starts. */
internal fun checkOrOpenUpdate(
    release: Updates.Release?,
    checking: MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
) {
    if (release != null) {
        Updates.open(context, release)
    } else if (!checking.value) {
        checking.value = true
        scope.launch { CheckUpdatesAction(context, checking).run() }
    }
}
