package programs

import android.os.Bundle
import com.britezo.parenting.R
import web.WebViewFragment

/**
 * One health program's details (tag "ProgramDetailsFragment", the health holder's
 * program-detail/{id} deep link): the site's health/program-detail/{id} page in a
 * WebViewFragment. Without a program id it opens the health page.
 */
class ProgramDetailsFragment : WebViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle().also { arguments = it }
        if (args.getString(PARAM_URL).isNullOrEmpty()) {
            val programId = args.getInt(ARG_PROGRAM_ID, -1)
            val path = if (programId >= 0) "health/program-detail/$programId" else "health"
            args.putString(PARAM_URL, getString(R.string.base_url) + path)
        }
        super.onCreate(savedInstanceState)
    }

    override fun screenName(): String = "ProgramDetailsFragment"

    companion object {
        private const val ARG_PROGRAM_ID = "program_id"

        @JvmStatic
        fun getInstance(programId: Int): ProgramDetailsFragment = ProgramDetailsFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PROGRAM_ID, programId) }
        }
    }
}
