package app.renridex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Trial, key and Google Play logic in one place. After the trial only a few
// actions stay allowed (see allows()). Your own purchase, a partner's unlock
// or a working family server lifts the lock.
object Unlock {

    private const val DAY = 24L * 60 * 60 * 1000
    const val TRIAL_DAYS = 14

    sealed interface State {
        // Whole days remaining, rounded up.
        data class Trial(val daysLeft: Int) : State
        data object Partner : State  // a linked partner has a real unlock
        data object Bought : State
        data object Home : State
        data object Ended : State
    }

    private val mutableState = MutableStateFlow<State>(State.Trial(TRIAL_DAYS))
    val state: StateFlow<State> = mutableState

    fun open(s: State = mutableState.value) = s !is State.Ended
    val web get() = true

    const val WEB_PRICE = "$14.99"
    const val BUY_URL = "https://store.example/buy"
    const val PRODUCT = "unlock"
    const val LOCKED = "Your free trial has ended. Unlock Renridex to keep logging. You can still look at everything, and end a sleep that's running."
    fun buy(a: Activity) {
        if (web) {
            runCatching { a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BUY_URL))) }
            return
        }
        val client = client
        val offer = details
        if (client != null && client.isReady && offer != null) {
            val product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(offer)
                .apply { offer.oneTimePurchaseOfferDetails?.offerToken?.let { setOfferToken(it) } }
                .build()
            client.launchBillingFlow(a, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
            return
        }
        note.value = "Google Play isn't reachable right now. Check your connection and try again."
        start(a)
    }

    // Checks a pasted key off the main thread.
    suspend fun enterKey(c: Context, key: String) =
        c.applicationContext.let { app -> withContext(Dispatchers.IO) { ActivateLicenseKey(app, key) } }

    private var details: ProductDetails? = null
    private var client: BillingClient? = null
    private val mutablePrice = MutableStateFlow<String?>(null)
    val price: StateFlow<String?> = mutablePrice
    val note = MutableStateFlow<String?>(null)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun prefs(c: Context) = c.getSharedPreferences("unlock", Context.MODE_PRIVATE)

    fun trialStart(c: Context): Long {
        val p = prefs(c)
        val stored = p.getLong("trialStart", 0)
        if (stored > 0) return stored
        // Prefer the install time over first launch, but never later than now.
        val installed = runCatching { c.packageManager.getPackageInfo(c.packageName, 0).firstInstallTime }.getOrDefault(0L)
        val at = if (installed > 0) minOf(installed, System.currentTimeMillis()) else System.currentTimeMillis()
        p.edit().putLong("trialStart", at).apply()
        return at
    }

    fun ownPurchase(c: Context): Boolean =
        UnlockVerifier.verifyUnlockToken(c, prefs(c).getString("seal", null)) != null

    // The family server only counts once a sync has gone through, and only
    // for its exact host.
    fun familyServer(c: Context): Boolean {
        if (!Bridge.on(c) || Bridge.lastSync(c) <= 0L) return false
        return runCatching {
            java.net.URI(Bridge.url(c)!!.trim()).host?.lowercase(Locale.ROOT)
        }.getOrNull() == FAMILY_HOST
    }

    // The instant the trial runs out. 14 days after the install, but never
    // during the night. If it would lapse before 8am, push it to 8am; if it
    // lands at 7pm or later, push it to 8am the next morning.
    fun lockAt(c: Context): Long {
        val start = trialStart(c) + TRIAL_DAYS * DAY
        val zone = java.time.ZoneId.systemDefault()
        val at = java.time.Instant.ofEpochMilli(start).atZone(zone)
        val dawn = at.toLocalDate().atTime(8, 0).atZone(zone)
        return when {
            at.hour < 8 -> dawn.toInstant().toEpochMilli()
            at.hour >= 19 -> dawn.plusDays(1).toInstant().toEpochMilli()
            else -> start
        }
    }

    // What stays allowed once the trial is over.
    fun allows(kind: String?, resumable: Boolean): Boolean = when (kind) {
        "cancelSettle", "stop", "settings" -> true
        "resume", "toggle" -> resumable
        else -> false
    }

    fun permits(c: Context, kind: String?): Boolean = runCatching {
        if (ownPurchase(c) || DriveSync.partnerUnlocked(c) || familyServer(c)
            || System.currentTimeMillis() < lockAt(c)) return@runCatching true
        allows(kind, true)
    }.getOrDefault(true)  // anything thrown keeps you logging

    // Works out the state locally, without asking Google.
    fun refresh(c: Context, now: Long = System.currentTimeMillis()) {
        mutableState.value = when {
            ownPurchase(c) -> State.Bought
            DriveSync.partnerUnlocked(c) -> State.Partner
            familyServer(c) -> State.Home
            now >= lockAt(c) -> State.Ended
            else -> State.Trial(maxOf(0, ((lockAt(c) - now + DAY - 1) / DAY).toInt()))
        }
    }

    private const val FAMILY_HOST = "sync.home.example"

    fun shareSeal(c: Context): String? =
        prefs(c).getString("seal", null)?.takeIf { ownPurchase(c) }

    // The seal is the key plus its MAC; without one the seal is removed.
    internal fun setSeal(c: Context, key: String?) {
        val e = prefs(c).edit().remove("bought")
        val seal = key?.takeIf { UnlockVerifier.isSignatureAllowed(c) }
            ?.let { UnlockVerifier.computeUnlockMac(c, it) }
            ?.let { "$key~$it" }
        if (seal != null) e.putString("seal", seal) else e.remove("seal")
        e.apply()
    }

    private fun bought(c: Context, fromStore: Boolean) {
        if (fromStore) {
            setSeal(c, "play")
        } else if (prefs(c).getString("key", null) == null) {
            setSeal(c, null)
        }
        refresh(c)
    }

    // Asks Google Play for existing purchases and for the product's price.
    private fun check(c: Context) {
        val client = client ?: return
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { r, list ->
            if (r.responseCode != 0) return@queryPurchasesAsync
            if (list.any { PRODUCT in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                handle(c, list)
                return@queryPurchasesAsync
            }
            // The query worked and nothing is bought: drop a seal that no key backs.
            if (ownPurchase(c) && prefs(c).getString("key", null) == null) bought(c, false)
        }
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRODUCT)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                )
                .build()
        ) { r, result ->
            if (r.responseCode != 0) return@queryProductDetailsAsync
            val offer = result.productDetailsList.firstOrNull()
            details = offer
            mutablePrice.value = offer?.oneTimePurchaseOfferDetails?.formattedPrice
        }
    }

    private fun handle(c: Context, purchases: List<Purchase>?) {
        val mine = purchases.orEmpty().filter { PRODUCT in it.products }
        // Only a completed purchase unlocks; a pending one only gets a note.
        val purchase = mine.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (purchase != null) {
            bought(c, true)
            note.value = null
            if (!purchase.isAcknowledged) {
                client?.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                ) {}
            }
            DriveSync.kick(c)
            return
        }
        if (mine.any { it.purchaseState == Purchase.PurchaseState.PENDING }) {
            note.value = "Your payment is pending. Renridex unlocks as soon as Google Play confirms it."
        }
    }

    @JvmStatic
    fun checkPurchases(app: Context, r: BillingResult, list: List<Purchase>?) {
        when (r.responseCode) {
            0 -> handle(app, list)
            // Already owned: ask Google for the current purchases.
            7 -> check(app)
            1 -> note.value = null
            else -> note.value = "Google Play couldn't finish the purchase. Please try again."
        }
    }

    fun start(c: Context) {
        val app = c.applicationContext
        refresh(app)
        scope.launch {
            val now = System.currentTimeMillis()
            withContext(Dispatchers.IO) { ValidateLicenseKey(app, now) }
        }
        // The web build skips Google Play and shows the web price.
        if (web) {
            mutablePrice.value = WEB_PRICE
            return
        }
        if (client == null) client = BillingClient.newBuilder(app)
            .setListener { r, list -> checkPurchases(app, r, list) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
            .build()
        val connected = client ?: return
        if (connected.isReady) check(app)
        else connected.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) { if (result.responseCode == 0) check(app) }
            override fun onBillingServiceDisconnected() {}
        })
    }
}
