package icons

import androidx.annotation.DrawableRes
import com.britezo.parenting.R

/**
 * Maps a milestone/category icon name from the server to a drawable. As in
 * com.britezo.ovia.ui.icons.IconManager, the last four characters of the name are its hex code;
 * codes without an entry in the table (and unreadable names) give the default milestone icon.
 */
class MilestoneIconMapper(private val icons: Map<Int, Int> = emptyMap()) {

    private fun parseIconCode(iconString: String?): Int {
        return iconString
            ?.takeIf { it.length > 4 }
            ?.let { it.substring(it.length - 4).toIntOrNull(16) } ?: -1
    }

    @DrawableRes
    fun getIconResource(iconString: String?): Int =
        icons.getOrDefault(parseIconCode(iconString), R.drawable.ic_milestone)

    @DrawableRes
    fun getIconRes(iconString: String?): Int = getIconResource(iconString)

    @DrawableRes
    fun getIconCodeByName(name: String?): Int = getIconResource(name)

    companion object {
        private val sharedInstance by lazy { MilestoneIconMapper() }

        @JvmStatic
        fun getInstance(): MilestoneIconMapper = sharedInstance
    }
}
