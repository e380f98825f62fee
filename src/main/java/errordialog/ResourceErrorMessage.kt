package errordialog

import android.content.res.Resources
import app.resources.DrawableResources
import app.resources.StringRes

/**
 * Error message implementation that loads its title and message
 * from string resources.
 */
internal class ResourceErrorMessage(resources: Resources) : ErrorMessage {
    /**
     * Both strings are read once at construction and are not refreshed afterwards.
     */
    override val title: String = resources.getString(StringRes.errorTitle)

    override val message: String = resources.getString(StringRes.errorMessage)

    override val errorType: Int
        get() = DrawableResources.GENERAL_TYPE
}
