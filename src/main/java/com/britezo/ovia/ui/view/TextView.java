/*
 * A text view that reads custom attributes for font, capitalization and compound drawables, then
 * rewrites every text it is given according to the capitalization flags. The constructors resolve
 * the attributes, apply the font, tint and place the drawables, and send any initial text through
 * the setText override again. The cap setters re-send the text in the same way, so a changed flag
 * also applies to text already shown.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.britezo.fonts.Font;

import display.DisplayUtils;
import resources.Style;
import resources.Styleable;

public class TextView extends AppCompatTextView {

	/**
	 * The constructor always replaces this with the font resolved from fontType.
	 */
	protected Font font = Font.PRIMARY;

	protected int fontType;
	private boolean capSentences;
	private boolean capWords;
	private boolean capChars;
	private boolean hasDrawableTint;

	public TextView(Context context) {
		this(context, null);
		setFont(fontType);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Values come from the layout attributes first, then the theme style given by defStyle,
		// then the Style.TextViewDefault style.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.TextView, defStyle, Style.TextViewDefault);
		Drawable drawableStart;
		Drawable drawableEnd;
		Drawable drawableTop;
		int tint;
		try {
			fontType = a.getInt(Styleable.TextView_fontType, 10); // Font id;
			capSentences = a.getBoolean(Styleable.TextView_capSentences, false);
			capWords = a.getBoolean(Styleable.TextView_capWords, false);
			capChars = a.getBoolean(Styleable.TextView_capChars, false);
			drawableStart = loadDrawable(context, a, Styleable.TextView_drawableStart);
			drawableEnd = loadDrawable(context, a, Styleable.TextView_drawableEnd);
			drawableTop = loadDrawable(context, a, Styleable.TextView_drawableTop);
			// hasValue is kept separately because the color read below falls back to -1 when
			// absent, so the color alone cannot tell whether a tint was given.
			hasDrawableTint = a.hasValue(Styleable.TextView_drawableTint);
			tint = a.getColor(Styleable.TextView_drawableTint, -1);
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws; every value
			// needed later has already been copied to a local.
			a.recycle();
		}
		setFont(fontType);

		tintAndSetDrawables(drawableStart, drawableEnd, drawableTop, tint);

		// The super constructor set the layout text while these flags were still false, so no
		// capitalization was applied; passing it through setText again applies it now.
		if (capSentences || capWords || capChars) {
			if (!TextUtils.isEmpty(getText())) {
				setText(getText());
			}
		}
	}

	/**
	 * The tint is applied only when the layout gave one. Nothing is applied unless a start or end drawable
	 * exists.
	 */
	private void tintAndSetDrawables(Drawable drawableStart, Drawable drawableEnd, Drawable drawableTop, int tint) {
		if (drawableStart == null && drawableEnd == null) {
			return;
		}
		if (hasDrawableTint) {
			if (drawableStart != null) {
				// mutate gives this drawable its own state, so the tint does not spread to other
				// drawables loaded from the same resource.
				drawableStart.mutate();
				DrawableCompat.setTint(drawableStart, tint);
			}
			if (drawableEnd != null) {
				drawableEnd.mutate();
				DrawableCompat.setTint(drawableEnd, tint);
			}
			if (drawableTop != null) {
				drawableTop.mutate();
				DrawableCompat.setTint(drawableTop, tint);
			}

		}
		// Start and end go into the left and right slots and top into the top slot; the bottom
		// slot is always cleared.
		setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, null);
	}

	private Drawable loadDrawable(Context context, TypedArray a, int attr) {
		// -1 marks an attribute with no resource, so null is returned without a lookup.
		int id = a.getResourceId(attr, -1);
		if (id == -1) {
			return null;
		}
		return DisplayUtils.getDrawable(context, id);
	}

	public void setCapChars(boolean capChars) {
		this.capChars = capChars;
		// Re-sending the current text makes the new flag apply to what is already shown; empty
		// text is left alone.
		if (!TextUtils.isEmpty(getText())) {
			setText(getText());
		}
	}

	public void setCapSentences(boolean capSentences) {
		this.capSentences = capSentences;
		if (!TextUtils.isEmpty(getText())) {
			setText(getText());
		}
	}

	public void setCapWords(boolean capWords) {
		this.capWords = capWords;
		if (!TextUtils.isEmpty(getText())) {
			setText(getText());
		}
	}

	public void setFont(int fontType) {
		Font font = Font.getFontByType(fontType);
		setFont(font);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only one transformation runs: capChars wins over capWords, which wins over capSentences.
		// Each one turns the text into a plain String, so spans in the input are not kept.
		if (text == null) {
			text = "";
		}
		if(capChars) {
			text = text.toString().toUpperCase();
		} else if (capWords) {
			text = capitalizeWords(text);
		} else if (capSentences) {
			text = capitalizeFirst(text);
		}

		super.setText(text, type);
	}

	public void setFont(String fontId) {
		// A null or empty id leaves the current font unchanged.
		if (TextUtils.isEmpty(fontId)) {
			return;
		}
		Font font = Font.getFontByString(fontId);
		setFont(font);
	}

	private String capitalizeFirst(CharSequence input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		String text = input.toString();
		// Only the first character changes, so "hello world" becomes "Hello world".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	static String capitalizeWords(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		// Splitting on single spaces and rejoining with one space per gap keeps runs of spaces:
		// "hello  world" splits into hello, an empty part and world, and is rebuilt as "Hello
		// World".
		String[] split = text.toString().split(" ");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < split.length; i++) {
			// repeated or leading spaces yield empty parts
			if (!split[i].isEmpty()) {
				builder.append(Character.toUpperCase(split[i].charAt(0)));
				builder.append(split[i].substring(1));
			}
			if (i < split.length - 1) {
				builder.append(' ');
			}
		}
		return builder.toString();
	}

	public void setFont(Font font) {
		this.font = font;
		// In the layout editor the font is recorded, but no typeface is loaded.
		if (isInEditMode()) {
			return;
		}
		setTypeface(this.font.get(getContext()));
	}
}
