package content

import android.app.Activity
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import run.Screens

/** Tapping and typing on Compose screens through their semantics, as the content tests do. */
internal object Nodes {

    fun all(activity: Activity): List<SemanticsNode> = Screens.nodes(activity)

    /** The nodes of every window (an activity's, a menu's popup, a dialog's), the newest window first. */
    fun windows(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return Screens.nodes(*views.filterIsInstance<View>().reversed().toTypedArray())
    }

    fun textOf(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    /** Taps the node showing exactly [text] (else the last one holding it), or the nearest clickable node around it. */
    fun tap(activity: Activity, text: String) = tap(all(activity), text)

    /** The same in the newest window that shows [text] (a menu, a dialog). */
    fun tapInWindows(text: String) = tap(windows(), text)

    private fun tap(nodes: List<SemanticsNode>, text: String) {
        var node: SemanticsNode? = nodes.firstOrNull { textOf(it) == text } ?: nodes.lastOrNull { textOf(it).contains(text) }
            ?: error("no '$text' in ${nodes.map(::textOf).filter(String::isNotEmpty)}")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "nothing clickable holds '$text'" }.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    /** Types [value] into the text field labelled [label] (its node or one of its children shows it). */
    fun type(activity: Activity, label: String, value: String) {
        val field = all(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            .firstOrNull { field -> textOf(field).contains(label) || field.children.any { holds(it, label) } }
            ?: error("no field '$label' in ${Screens.texts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        Screens.idle()
    }

    private fun holds(node: SemanticsNode, text: String): Boolean =
        textOf(node).contains(text) || node.children.any { holds(it, text) }

    /** Taps the first clickable node that neither shows nor holds any text (an icon button). */
    fun tapIcon(activity: Activity) {
        all(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && !holdsText(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    private fun holdsText(node: SemanticsNode): Boolean =
        textOf(node).isNotEmpty() || node.children.any(::holdsText)
}
