/*
 * Suspending scope extension that only brings the stage card into view.
 */
package app.renridex

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
suspend fun CoroutineScope.stageCardEffect(stageCard: BringIntoViewRequester) {
    stageCard.bringIntoView()
}
