/*
 * Seals an unlock to this app: a seal is "key~mac", the mac an HMAC-SHA256 of the key under
 * BuildConfig.SIGNER. A seal is made and counts only in a copy signed with an allowed certificate
 * (BuildConfig.SIGNER, or one of the comma-separated SIGNERS_EXTRA).
 */
package app.renridex

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object UnlockVerifier {

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

    /** Whether this copy is signed with an allowed certificate (its SHA-256). */
    fun isSignatureAllowed(c: Context): Boolean = runCatching {
        val allowed = "${BuildConfig.SIGNER},${BuildConfig.SIGNERS_EXTRA}".split(',')
            .map { it.trim().uppercase() }.filter { it.isNotEmpty() }
        val signers = c.packageManager.getPackageInfo(c.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners.orEmpty()
        signers.isNotEmpty() && signers.all { hex(MessageDigest.getInstance("SHA-256").digest(it.toByteArray())) in allowed }
    }.getOrDefault(false)

    fun computeUnlockMac(c: Context, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(BuildConfig.SIGNER.toByteArray(), "HmacSHA256"))
        return hex(mac.doFinal(key.toByteArray()))
    }

    /** The key a seal holds when its mac checks out in an allowed copy, else null. */
    fun verifyUnlockToken(c: Context, seal: String?): String? {
        val key = seal?.substringBeforeLast('~', "")?.takeIf { it.isNotEmpty() } ?: return null
        if (!isSignatureAllowed(c)) return null
        val mac = seal.substringAfterLast('~')
        return key.takeIf { MessageDigest.isEqual(mac.toByteArray(), computeUnlockMac(c, key).toByteArray()) }
    }
}
