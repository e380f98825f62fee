package textutil

/**
 * Text helpers for server models.
 */
object SpannableUtils {
    /**
     * The icon name as the icon mappers read it (its last four characters are the hex code);
     * "" when the server sent none.
     */
    @JvmStatic
    fun resolveIcon(icon: String?): String = icon.orEmpty()
}
