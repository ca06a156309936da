/*
 * Draws the paid-unlock screens and works out their text from an Unlock.State. TrialBanner is a
 * tappable nudge row, and trialBanner decides what it says and returns null when it should be
 * hidden. UnlockBody shows the pitch, a buy button and an optional licence-key form. UnlockSheet
 * puts UnlockBody in a bottom sheet that scrolls and moves above the system bars and keyboard.
 * When a key is submitted, the body runs the suspend onKey callback in a coroutine: a returned
 * string is shown as an error, and null clears the error.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/// A slim tappable banner with the trial nudge and an unlock link.
@Composable
fun TrialBanner(
    text: String,
    onClick: () -> Unit,
    action: String = "Unlock \u203a",
) {
    // One shape is shared by the background, the border and the clip, so the fill, the outline and
    // the touch ripple all follow the same rounded corners.
    val shape = RoundedCornerShape(14.dp)
    // Modifier order matters here. The first padding is a margin outside the tappable area, the
    // clip comes before clickable so the ripple stays inside the corners, and the last padding
    // spaces the text inside the pill.
    Row(
        Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .background(C.moon.copy(alpha = 0.1f), shape)
            .border(1.dp, C.moon.copy(alpha = 0.3f), shape)
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the message all the width the action label does not use, so the
        // single-line action always stays at the end of the row.
        Text(text, Modifier.weight(1f), style = body(14f, FontWeight.Medium, Color.White))
        Text(action, maxLines = 1, style = body(14f, FontWeight.SemiBold, C.moon))
    }
}

/// The unlock pitch body. "Not now" on a trial, "Close" once unlocked.
@Composable
fun UnlockBody(
    state: Unlock.State,
    price: String?,
    note: String?,
    onBuy: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    web: Boolean = Unlock.web,
    onKey: suspend (String) -> String? = { null },
    keyEntry: Boolean = false,
    key: String? = null,
) {
    // These remember calls have no keys, so keyEntry and key only seed the first composition.
    // Later changes to those parameters are ignored while this body stays in the composition.
    var showKeyEntry by remember { mutableStateOf(keyEntry) }
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val keyTextState = remember { mutableStateOf(key ?: "") }
    var keyText by keyTextState
    val keyErrorState = remember { mutableStateOf<String?>(null) }
    var keyError by keyErrorState
    val scope = rememberCoroutineScope()
    // Bought, Partner and Home count as unlocked, while Trial and Ended show the pitch. The same
    // flag chooses the heading, the body copy, the close label and whether the footer appears.
    val unlocked = state == Unlock.State.Bought || state == Unlock.State.Partner ||
        state == Unlock.State.Home

    Column(modifier.padding(start = 18.dp, end = 18.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Column {
            // Any Trial with daysLeft of 1 or less, including 0 or a negative value, reads as the
            // last day. A daysLeft of 4 reads "FREE TRIAL, 4 DAYS LEFT".
            Text(when (state) {
                    is Unlock.State.Trial ->
                        if (state.daysLeft <= 1) "FREE TRIAL, LAST DAY"
                        else "FREE TRIAL, ${state.daysLeft} DAYS LEFT"
                    Unlock.State.Ended -> "FREE TRIAL ENDED"
                    else -> "UNLOCKED"
                },
                style = body(13f, FontWeight.SemiBold, C.moon, 0.06.em))
            Text(if (unlocked) "Renridex is yours" else "Keep Renridex",
                style = num(28f))
        }

        if (unlocked) {
            // The checks run in order Home, Partner, then web. The only unlocked state left for
            // the last two branches is Bought, so web changes only the thank-you wording.
            if (state == Unlock.State.Home) {
                Text("This phone syncs with your own home server, so everything stays unlocked.",
                    style = body(15f, color = C.soft).copy(lineHeight = 22.sp))
            } else if (state == Unlock.State.Partner) {
                Text("The other phone bought Renridex, and one purchase covers you both.",
                    style = body(15f, color = C.soft).copy(lineHeight = 22.sp))
            } else if (web) {
                Text("Thank you for buying Renridex early access. It's unlocked for good, on this phone and the one you sync with, and your key carries over when Renridex reaches Google Play.",
                    style = body(15f, color = C.soft).copy(lineHeight = 22.sp))
            } else {
                Text("Thank you for buying Renridex. It's unlocked for good, on this phone and the one you sync with.",
                    style = body(15f, color = C.soft).copy(lineHeight = 22.sp))
            }
        } else {
            Text(if (state == Unlock.State.Ended)
                    "You can still see all your sleeps, reports and patterns, and end a sleep that's running. Unlock to keep logging."
                 else "If Renridex has helped, a single purchase keeps it going after the trial.",
                style = body(15f, color = C.soft).copy(lineHeight = 22.sp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for (line in listOf(
                    "One payment, no subscription",
                    "Unlocks both parents' phones when you sync",
                    "Everything stays on your phone, as now",
                )) {
                    Text("\u2713  $line", style = body(14.5f, FontWeight.Medium, C.ink))
                }
            }
            // The note only appears in the locked layout. Once unlocked, a non-null note is not
            // drawn.
            if (note != null) {
                Text(note, style = body(13.5f, FontWeight.Medium, C.peach))
            }
            if (!showKeyEntry) {
                Box(Modifier.fillMaxWidth().height(58.dp)
                        .background(C.moon, RoundedCornerShape(16.dp))
                        .clickable(onClick = onBuy),
                    contentAlignment = Alignment.Center) {
                    // On the web build the label always shows a price and falls back to a fixed
                    // amount when price is null. Otherwise it shows the price if one is known, or
                    // generic wording if not.
                    Text(when {
                        web -> "Buy a key, ${price ?: "\$14.99"}"
                        price != null -> "Unlock for $price"
                        else -> "Unlock Renridex"
                    }, style = num(19f, C.moonInk, 0f))
                }
                Box(Modifier.fillMaxWidth().height(44.dp)
                        .clickable { showKeyEntry = true },
                    contentAlignment = Alignment.Center) {
                    Text("I have a key", style = body(15f, FontWeight.SemiBold, C.acc))
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Your licence key",
                        style = body(15.5f, FontWeight.Medium))
                    Box(Modifier.fillMaxWidth().height(50.dp)
                            .border(1.dp, C.edge, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.CenterStart) {
                        // Each edit is cut to its first 80 characters and clears the last error,
                        // so a stale message never stays under a changed key.
                        BasicTextField(
                            value = keyText,
                            onValueChange = {
                                keyText = it.take(80)
                                keyError = null
                            },
                            textStyle = body(15f),
                            keyboardOptions = KeyboardOptions(
                                capitalization = KeyboardCapitalization.Characters,
                                autoCorrectEnabled = false,
                                keyboardType = KeyboardType.Ascii,
                            ),
                            singleLine = true,
                            cursorBrush = SolidColor(C.moon),
                            decorationBox = { inner ->
                                if (keyText.isEmpty()) {
                                    // The decoration box draws the placeholder only while the
                                    // field is empty. It is drawn before inner(), so the cursor
                                    // sits on top of it.
                                    Text("Paste it from your email",
                                        style = body(15f, color = C.mut))
                                }
                                inner()
                            },
                        )
                    }
                    if (keyError != null) {
                        // keyError is a delegated state property, so it can't be smart-cast after
                        // the null check. The elvis fallback only satisfies the type system.
                        Text(keyError ?: "",
                            style = body(13.5f, FontWeight.Medium, C.peach))
                    }
                    // Submitting needs a non-blank key and no check in progress. The background
                    // only dims for a blank key, not while busy, and the label shows the busy
                    // state instead.
                    val enabled = !busy && keyText.isNotBlank()
                    Box(Modifier.fillMaxWidth().height(54.dp)
                            .background(
                                if (keyText.isBlank())
                                    C.moon.copy(alpha = 0.4f)
                                else C.moon,
                                RoundedCornerShape(16.dp))
                            .clickable(enabled = enabled) { startKeySubmit(scope, busyState, onKey, keyTextState, keyErrorState) },
                        contentAlignment = Alignment.Center) {
                        Text(if (busy) "Checking..." else "Unlock",
                            style = num(18f, C.moonInk, 0f))
                    }
                }
            }
        }

        // The close row is always shown. Its label changes with the state, but it always calls
        // onClose.
        Box(Modifier.fillMaxWidth().height(44.dp).clickable(onClick = onClose),
            contentAlignment = Alignment.Center) {
            Text(if (unlocked) "Close" else "Not now",
                style = body(14f, FontWeight.Normal, C.soft))
        }
        // The payment footer only appears while locked, and web decides which wording it uses.
        if (!unlocked) {
            Text(if (web)
                    "Sold in US dollars by Polar, our reseller, who handles payment and tax. Your key arrives by email."
                 else "Paid through Google Play. Refunds follow Google Play's policy.",
                Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = body(12.5f, color = C.mut))
        }
    }
}

/// The unlock pitch in a scrollable bottom sheet.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnlockSheet(
    state: Unlock.State,
    price: String?,
    note: String?,
    onBuy: () -> Unit,
    onKey: suspend (String) -> String?,
    onClose: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height. Swiping it away or
    // tapping outside goes through onClose, just like the close row.
    ModalBottomSheet(onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = C.card,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)) {
        // keyEntry and key keep their defaults, so the sheet always opens on the buy view. The
        // scroll modifier comes before the inset paddings, so the whole body stays scrollable
        // while it is pushed above the navigation bar and the keyboard.
        UnlockBody(state = state, price = price, note = note, onBuy = onBuy,
            onClose = onClose,
            modifier = Modifier.verticalScroll(rememberScrollState())
                .navigationBarsPadding().imePadding(),
            onKey = onKey)
    }
}

/// The trial nudge, or null while more than three days are left or once unlocked.
fun trialBanner(s: Unlock.State): String? = when (s) {
    is Unlock.State.Trial ->
        when {
            // The checks run in this order, so with 5 days left there is no banner, with 3 it
            // reads "3 days left of your free trial", and with 1 or 0 it reads the last-day line.
            s.daysLeft > 3 -> null
            s.daysLeft <= 1 -> "Last day of your free trial"
            else -> "${s.daysLeft} days left of your free trial"
        }
    Unlock.State.Ended -> "Your free trial has ended"
    else -> null
}

/// A short line naming the unlock state.
fun unlockRow(s: Unlock.State): String = when (s) {
    // This when has no else branch yet returns a String, so every Unlock.State case must be
    // listed. A new state won't compile until it gets a line here.
    Unlock.State.Bought -> "Unlocked. Thank you!"
    Unlock.State.Partner -> "Unlocked by the other phone"
    Unlock.State.Home -> "Free with your home server"
    is Unlock.State.Trial ->
        if (s.daysLeft <= 1) "Free trial, last day"
        else "Free trial, ${s.daysLeft} days left"
    Unlock.State.Ended -> "Free trial ended"
}

/** The key's Unlock button: checks the key through [onKey], whose answer is the error or null. */
internal fun startKeySubmit(
    scope: CoroutineScope, busyState: MutableState<Boolean>, onKey: suspend (String) -> String?,
    keyTextState: MutableState<String>, keyErrorState: MutableState<String?>,
) {
    var busy by busyState
    val keyText by keyTextState
    var keyError by keyErrorState
    // busy is set on the tap itself, before the coroutine starts, so
    // the button is disabled from the next recomposition and a second
    // tap can't start a parallel check.
    busy = true
    scope.launch {
        // onKey's result becomes the error directly, so returning null
        // on success also removes any earlier message. busy is cleared
        // only after onKey returns.
        keyError = onKey(keyText)
        busy = false
    }
}
