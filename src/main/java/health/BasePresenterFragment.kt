package health

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.ViewHolderFactory
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppPreferences
import app.BaseApplication
import mvp.BasePresenter

/**
 * A screen driven by a presenter: a list showing createAdapter()'s rows, and the presenter from
 * createPresenter(), made when the view is created and stopped when the screen stops. Results of
 * activities started for a result reach onActivityResult(requestCode, result).
 */
abstract class BasePresenterFragment<P : BasePresenter> : Fragment() {

    protected var presenter: P? = null

    val appPreferences: AppPreferences by lazy { BaseApplication.getInstance().settings }

    protected abstract fun createPresenter(): P

    protected abstract fun createAdapter(): ViewHolderFactory

    open fun onActivityResult(requestCode: Int, result: Intent?) {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult(requestCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = createAdapter()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
    }
}
