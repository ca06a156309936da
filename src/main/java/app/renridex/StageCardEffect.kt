/*
 * Suspending scope extension that only calls the stage card's a with null.
 */
package app.renridex

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.stageCardEffect(stageCard: t.a_2) {
    stageCard.a(null)
}
