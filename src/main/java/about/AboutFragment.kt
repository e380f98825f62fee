package about

import android.os.Bundle
import com.britezo.parenting.R
import web.WebViewFragment

/**
 * The health product's about page (tag "AboutOviaHealthFragment", the health holder's "about"
 * deep link): the site's health/about page in a WebViewFragment, unless its arguments name
 * another url.
 */
class AboutFragment : WebViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle().also { arguments = it }
        if (args.getString(PARAM_URL).isNullOrEmpty()) {
            args.putString(PARAM_URL, getString(R.string.base_url) + "health/about")
        }
        super.onCreate(savedInstanceState)
    }

    override fun screenName(): String = "AboutFragment"
}
