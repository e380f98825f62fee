package healthweb

import android.os.Bundle
import com.britezo.parenting.R
import web.WebViewFragment

/**
 * The Health tab of the legacy (web) health product: the site's health page in a WebViewFragment.
 * The tab, the tag table and the health deep links give it no url (or a null one), so it opens
 * base_url + "health" unless its arguments name another page.
 */
class HealthWebViewFragment : WebViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle().also { arguments = it }
        if (args.getString(PARAM_URL).isNullOrEmpty()) {
            args.putString(PARAM_URL, getString(R.string.base_url) + "health")
        }
        super.onCreate(savedInstanceState)
    }

    override fun screenName(): String = "HealthWebViewFragment"

    companion object {
        @JvmStatic
        fun newInstance(): HealthWebViewFragment = HealthWebViewFragment()
    }
}
