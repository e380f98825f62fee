package actions

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Makes back run onBack instead of leaving (a form saves, and its screen then closes on the saved
 * result), while owner is alive.
 */
fun FragmentActivity.load(owner: LifecycleOwner, onBack: () -> Unit) {
    onBackPressedDispatcher.addCallback(owner, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    })
}
