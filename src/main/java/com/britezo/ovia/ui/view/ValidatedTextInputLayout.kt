/*
 * A Material TextInputLayout, themed through a dialog style overlay, that checks its text with an
 * optional Validator and restyles itself when an error is set. setValidator installs a watcher
 * that only clears an error once the text is valid or empty. It can also install a focus listener
 * that calls updateErrorFromValidator when the field loses focus with text in it. The setError
 * override reports changes through errorStateChangeCallback and swaps box, hint, counter and
 * error-icon colors. When accessibilityHintEnabled is set, a wrapping accessibility delegate
 * appends the required label to the node's hint or text and opens auto-complete dropdowns on
 * click.
 */
package com.britezo.ovia.ui.view

import app.ui.accessibility.setAccessibilityLabel
import android.content.Context
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.britezo.fonts.Font
import com.britezo.ovia.utils.TextWatcherAdapter
import res.BaseApplication
import app.resources.ColorResources
import app.resources.StringRes
import app.resources.StyleIds
import res.StyleableRes
import app.resources.ViewIds
import spannable.requiredHint
import validation.DateOfBirthValidator as BirthdayValidator
import validation.PostalCodeValidator
import app.validation.Validator

class ValidatedTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = BaseApplication.defaultStyleAttr,
) : TextInputLayout(
        MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, StyleIds.styleDialog),
        attrs,
        defStyleAttr,
    ) {
    /**
     * When null, isValid is always true and updateErrorFromValidator always clears the error.
     */
    private var validator: Validator<String>? = null

    /**
     * Called from setError only when the error text changes, with true when the new error is
     * non-empty.
     */
    var errorStateChangeCallback: ((error: Boolean) -> Unit)? = null

    // password show/hide
    private var passwordVisible = false

    /**
     * These colors are resolved once at construction; errorIconColor below reuses the errorHint
     * color list.
     */
    private val defaultBoxColor = ContextCompat.getColor(getContext(), ColorResources.defaultBox)

    private val errorBoxColor = ContextCompat.getColor(getContext(), ColorResources.errorBox)

    private val defaultHintColor = ContextCompat.getColorStateList(getContext(), ColorResources.defaultHint)

    private val errorHintColor = ContextCompat.getColorStateList(getContext(), ColorResources.errorHint)

    private val defaultIconColor = ContextCompat.getColorStateList(getContext(), ColorResources.defaultIcon)

    private val errorIconColor = ContextCompat.getColorStateList(getContext(), ColorResources.errorHint)

    private var accessibilityHintEnabled = false
    private var tintHintOnError = false
    private var fontType = 0

    init {
        // A custom end icon doubles as the error icon, using the same drawable. It starts with the
        // default tint, which setError later switches.
        if (endIconDrawable != null && endIconMode == END_ICON_CUSTOM) {
            errorIconDrawable = endIconDrawable
            endIconDrawable!!.setTintList(defaultIconColor)
        }

        val a = getContext().obtainStyledAttributes(
            attrs,
            StyleableRes.validatedTextInputStyleable,
            defStyleAttr,
            StyleIds.styleDialog,
        )
        try {
            accessibilityHintEnabled = a.getBoolean(StyleableRes.hintEnabledAttr, false)
            tintHintOnError = a.getBoolean(StyleableRes.tintHintAttr, false)
            // Defaults to font type 10 when the attribute is absent; the font itself is applied in
            // onFinishInflate.
            fontType = a.getInt(StyleableRes.fontTypeAttr, 10)
        } finally {
            a.recycle()
        }
    }

    /**
     * The label names the action the toggle will perform next: hidePassword while the password is
     * shown and showPassword while it is hidden.
     */
    private fun updatePasswordToggle() {
        val toggle = findViewById<CheckableImageButton>(ViewIds.passwordToggle)
        val label =
            resources.getString(
                if (passwordVisible) {
                    StringRes.hidePassword
                } else {
                    StringRes.showPassword
                },
            )
        toggle.setAccessibilityLabel(label)
    }

    /**
     * Each call adds another TextWatcher, while the focus listener replaces any earlier one. The
     * watcher never sets an error; errors are set only through updateErrorFromValidator.
     */
    fun setValidator(
        validator: Validator<String>,
        onFocusChange: Boolean = true,
    ) {
        this.validator = validator
        editText?.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (!hasInvalidText()) {
                    if (error != null) {
                        error = null
                        isErrorEnabled = false
                    }
                }
            }
        })

        if (onFocusChange) {
            editText?.onFocusChangeListener = OnFocusChangeListener { viewValue, hasFocus ->
                if (!hasFocus) {
                    // Blank or whitespace-only text is not validated on focus loss, so leaving an
                    // empty field shows no error.
                    if (editText?.text.toString().trim().isNotEmpty()) {
                        updateErrorFromValidator()
                    }
                }
            }
        }
    }

    /**
     * Prefers the validator's fallbackMessage over getErrorMessage, and is null when no validator
     * is set.
     */
    val errorSummaryMessage: String? get() {
        return validator?.fallbackMessage ?: validator?.getErrorMessage()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        typeface = Font.getFontByType(fontType).get(context)

        if (accessibilityHintEnabled) {
            setupAccessibility()
        }
    }

    /**
     * Also callable directly to turn the feature on. The flag must be set before the delegate call
     * below, because setTextInputAccessibilityDelegate only wraps when it is true. The empty
     * subclass supplies TextInputLayout's default node population, which the wrapper calls first.
     */
    fun setupAccessibility() {
        accessibilityHintEnabled = true
        hint = requiredHint(context, hint.toString(), ColorResources.errorHint)
        setTextInputAccessibilityDelegate(object : AccessibilityDelegate(this) {})
    }

    override fun setError(err: CharSequence?) {
        // Compared before super.setError so the old error is still readable; repeating the current
        // error text does not fire the callback again.
        if (error != err) {
            errorStateChangeCallback?.invoke(!err.isNullOrEmpty())
        }

        super.setError(err)

        if (boxBackgroundMode == BOX_BACKGROUND_FILLED) {
            // Only filled boxes get the background color swap.
            setBoxBackgroundColor(if (err != null) errorBoxColor else defaultBoxColor)
        }

        if (tintHintOnError) {
            if (err != null) {
                defaultHintTextColor = errorHintColor
                counterTextColor = errorHintColor
            } else {
                defaultHintTextColor = defaultHintColor
                counterTextColor = defaultHintColor
            }
        }

        if (endIconMode == END_ICON_CUSTOM) {
            errorIconDrawable?.setTintList(if (err != null) errorIconColor else defaultIconColor)
        }
    }

    fun updateErrorFromValidator() {
        var err: String? = null
        // Birthday and postal code validators supply string resource ids, which are resolved here;
        // other validators supply the message text directly. A valid field leaves err null, which
        // clears the error through setError.
        if (!isValid) {
            val validator = this.validator
            when (validator) {
                is BirthdayValidator -> {
                    err = resources.getString(validator.errorMessageRes())
                }
                is PostalCodeValidator -> {
                    err = resources.getString(validator.errorMessageRes())
                }
                else -> {
                    err = validator?.getErrorMessage()
                }
            }
        }
        error = err
    }

    val isValid: Boolean
        get() {
            // The text is trimmed first, so leading or trailing spaces never reach the validator.
            if (this.validator?.validate(editText?.text.toString().trim()) == false) {
                return false
            }
            return true
        }

    private fun hasInvalidText(): Boolean {
        val text = editText?.text.toString().trim()
        return text.isNotEmpty() && !isValid
    }

    fun setPasswordField(passwordField: TextInputEditText) {
        updatePasswordToggle()
        // Replaces the layout's default end-icon click behavior. passwordVisible starts false, so
        // the first click shows the password by removing the transformation method, and the next
        // click masks it again.
        setEndIconOnClickListener { view ->
            passwordVisible = !passwordVisible
            updatePasswordToggle()
            if (passwordVisible) {
                passwordField.transformationMethod = null
                passwordField.announceForAccessibility(resources.getText(StringRes.passwordVisibleAnnouncement))
            } else {
                passwordField.announceForAccessibility(resources.getText(StringRes.passwordHiddenAnnouncement))
                passwordField.transformationMethod = PasswordTransformationMethod()
            }
        }
    }

    /**
     * Example: the hint "Email*" becomes "Email, " followed by the requiredLabel string.
     */
    private fun withRequiredSuffix(hint: CharSequence): String {
        return hint.toString().removeSuffix("*") + ", " + resources.getString(StringRes.requiredLabel)
    }

    /**
     * With the flag off, the given delegate is passed through unchanged. With it on, the given
     * delegate is used only for onInitializeAccessibilityNodeInfo inside a new wrapper.
     */
    override fun setTextInputAccessibilityDelegate(delegate: AccessibilityDelegate?) {
        if (accessibilityHintEnabled) {
            super.setTextInputAccessibilityDelegate(
                object : AccessibilityDelegate(this) {
                    override fun onPopulateAccessibilityEvent(
                        host: View,
                        event: AccessibilityEvent,
                    ) {
                        super.onPopulateAccessibilityEvent(host, event)
                        val text = editText
                        // The dropdown opens on an accessibility click only if the field is an
                        // AutoCompleteTextView with a non-empty adapter.
                        if (text is AutoCompleteTextView && text.adapter != null && !text.adapter.isEmpty) {
                            if (event.eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                                text.showDropDown()
                            }
                        }
                    }

                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat,
                    ) {
                        delegate?.onInitializeAccessibilityNodeInfo(host, info)

                        val errorText = info.getText()
                        // Only one value is suffixed per call. When getText() equals getHintText(),
                        // the hint branch below is skipped.
                        if (!errorText.isNullOrEmpty() && errorText == info.getHintText()) {
                            info.setText(withRequiredSuffix(errorText))
                            return
                        }

                        val hintText = info.getHintText()
                        if (!hintText.isNullOrEmpty()) {
                            info.setHintText(withRequiredSuffix(hintText))
                        }
                    }
                },
            )
            return
        }
        super.setTextInputAccessibilityDelegate(delegate)
    }
}
