package widget;

import android.text.style.ClickableSpan;

/**
 * A clickable span for a link inside a text; subclasses say what a tap does in onClick.
 */
public abstract class ClickableLinkSpan extends ClickableSpan {
}
