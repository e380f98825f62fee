/*
 * Shows a header string in a row whose root view is itself a TextView; bind and bindText both just
 * set that text.
 */
package app.articles2;

import android.view.View;
import android.widget.TextView;

import app.ui.viewholder.BaseViewHolder;

public class DividerViewHolder extends BaseViewHolder {
    TextView textView;

    public DividerViewHolder(View itemView) {
        super(itemView);
        // The inflated layout's root must be a TextView, or this cast throws.
        textView = (TextView)itemView;
    }

    @Override
    public void bind(Object o) {
        String header = (String)o;
        bindText(header);
    }

    public void bindText(String title) {
        textView.setText(title);
    }
}
