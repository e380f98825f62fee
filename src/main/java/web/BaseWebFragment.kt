package web

import android.content.Context
import app.BaseApplication
import com.britezo.ovia.ui.fragment.BaseFragment
import com.dordevan.wallet.FirstDollarWebAppActivity

/**
 * The base of the in-app web page screen. On attach it gives the web fragment what it reads in
 * onCreate: the app preferences, the network info (user type) and the launcher of the first-dollar
 * web app. The screen is tracked under [screenName].
 */
abstract class BaseWebFragment : BaseFragment() {

    abstract fun screenName(): String

    override fun getScreenName(): String? = screenName()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as? WebViewFragment)?.let { fragment ->
            val app = BaseApplication.getInstance()
            fragment.config = app.settings
            fragment.appInfo = app.restService.networkInfoProvider
            fragment.launchFirstDollarWebApp = { ctx, url -> FirstDollarWebAppActivity.launch(ctx, url) }
        }
    }
}
