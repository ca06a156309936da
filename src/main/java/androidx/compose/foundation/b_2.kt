/*
 * Builds a clickable modifier in which the indication and the click handling share one interaction
 * source kept in composition. invoke finds or creates that source in the current slot and chains
 * Modifier.indication with a ClickableElement built from the held enabled flag, label, role and
 * callback, all inside a replace group.
 */
package androidx.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import kotlin.jvm.internal.Lambda

class b_2(
    private val indication: Indication?,
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val onClick: () -> Unit
) : Lambda<Modifier>(3), Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceGroup(-1525724089)
        // Remembered interaction source, created once per composition slot.
        var remembered = composer.rememberedValue()
        // Composer.Empty means this slot holds nothing yet, so a source is made and stored only
        // once; later recompositions get back the same instance, which both the indication and the
        // click element observe.
        if (remembered === Composer.Empty) {
            remembered = MutableInteractionSource()
            composer.updateRememberedValue(remembered)
        }
        val resolvedInteractionSource = remembered as MutableInteractionSource
        val result = Modifier.indication(
                resolvedInteractionSource,
                indication
            )
                .then(
                    ClickableElement(
                        resolvedInteractionSource,
                        null,
                        enabled,
                        onClickLabel,
                        role,
                        onClick
                    )
                )
        // Closes the group opened at the top of invoke, so the composer's group structure stays
        // balanced.
        composer.endReplaceGroup()
        return result
    }
}
