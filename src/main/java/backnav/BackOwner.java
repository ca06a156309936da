/*
 * A lifecycle owner that also exposes the back dispatcher used for its back handling.
 */
package backnav;

import androidx.lifecycle.LifecycleOwner;

public interface BackOwner extends LifecycleOwner {
    BackDispatcher getOnBackPressedDispatcher();
}
