/*
 * Gives a RecyclerView one fixed row of text and a button whose tap calls showNativeWelcome on the
 * view model.
 */
package welcome

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import adapter.ViewHolderFactory
import androidx.recyclerview.widget.RecyclerView
import com.britezo.parenting.R
import health.ChildHealthConditionsViewModel

/**
 * The health welcome screen's single row: what the health assessment is for and a button that
 * opens its intro.
 */
class WelcomeAdapter(private val view: ChildHealthConditionsViewModel) : ViewHolderFactory() {

    /**
     * Always one row, whatever the data.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // 16 dp in pixels: with density 2.0 this is 32.
        val padding = (context.resources.displayMetrics.density * 16).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.health_welcome_body) })
            addView(Button(context).apply {
                setText(R.string.get_started)
                // The listener is set at creation, since the single row is never rebound with
                // other data.
                setOnClickListener { view.showNativeWelcome() }
            })
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    /**
     * Empty because the row's text and button are fixed when the holder is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
