package app

/**
 * Build-wide presentation choices of this app. This app draws its accent headings in the brand's
 * primary colour, not in the accent colour.
 */
class AppEnvironment private constructor() {

    fun useAccentHeadingColor(): Boolean = false

    companion object {
        private val instance = AppEnvironment()

        @JvmStatic
        fun getInstance(): AppEnvironment = instance
    }
}
