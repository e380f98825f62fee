package navigation

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/** Back runs onBack instead of leaving, while owner is alive (a form saves first). */
fun addBackPressedCallback(activity: FragmentActivity, owner: LifecycleOwner, onBack: () -> Unit) {
    activity.onBackPressedDispatcher.addCallback(owner, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    })
}
