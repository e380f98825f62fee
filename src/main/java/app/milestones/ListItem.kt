/*
 * Base row holding a type code, an optional payload and text.
 */
package app.milestones

abstract class ListItem(val type: Int, var data: Any? = null, var text: String? = null)
