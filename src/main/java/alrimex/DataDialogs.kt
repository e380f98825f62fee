/*
 * Provides the data-privacy dialogs in two forms: Compose dialogs drawn with
 * StandardConfirmDialog, and ConfirmDialog.InfoDialogBuilder sheets for the View system, which
 * resolve their strings from a Context. The disclosure and export variants combine a resource
 * message with the user's email through getRegularAndBoldText. Their confirm actions pass through
 * a private helper that logs a "DataPrivacyButtonTapped" event before it calls the caller's
 * callback or listener. The failure dialog links the support address and sends a mailto URI from
 * its extra action. The object holds no state.
 */
package alrimex

import android.content.Context
import android.text.SpannableString
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import analytics.Analytics
import app.dialogs.ConfirmDialog
import app.resources.ColorResources
import app.resources.DrawableResources
import app.resources.StringRes
import app.resources.StringResources
import com.britezo.parenting.R
import app.text.SpannableUtils
import app.ui.dialogs.StandardConfirmDialog
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.getRegularAndBoldText
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.PhraseLinkifierCompose
import androidx.compose.ui.text.AnnotatedString

object DataDialogs {
    @Composable
    fun DataDisclosureDialog(
        email: String,
        onOkClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        val info = stringResource(StringResources.dataDisclosureMessage)
        // The email is merged into the resource text by getRegularAndBoldText, so the message
        // reads differently for each address passed in.
        val fullMessage = getRegularAndBoldText(info, email)

        StandardConfirmDialog(
            stringResource(StringResources.dataDisclosureTitle),
            fullMessage,
            {
                // Confirming goes through onDataDisclosureOk, so the analytics event is logged
                // before onOkClick runs.
                onDataDisclosureOk(onOkClick)
            },
            onDismiss = onDismiss,
            icon = DrawableResources.dataUsageIcon
        )
    }

    /**
     * Uses buttonType "dataUsage", the same value as onDataUsageSheetClicked, so Compose and sheet
     * taps report the same event.
     */
    private fun onDataDisclosureOk(onOkClick: () -> Unit) {
        Analytics.trackEvent("DataPrivacyButtonTapped", "buttonType", "dataUsage")
        onOkClick()
    }

    @Composable
    fun DataPrivacyFailureDialog(
        onDismiss: () -> Unit
    ) {
        // Read during composition because sendEmail runs later inside a click lambda, where
        // LocalContext cannot be read.
        val context = LocalContext.current
        val email = stringResource(StringResources.supportEmail)
        // Attaches the support address to the phrase keyed "email" in the failure message.
        val compose = PhraseLinkifierCompose(StringResources.dataPrivacyFailureMessage)
            .addLink("email", PhraseLinkifierCompose.ComposeLinkData(
                StringResources.supportEmail, email)
            )
        val message = compose.getAnnotatedString()

        // The OK callback does nothing, and dismissible is false; the extra action is the only one
        // here that does work, sending the support address.
        StandardConfirmDialog(
            stringResource(StringResources.dataPrivacyFailureTitle),
            message,
            onDismiss = onDismiss,
            onOkClick = { },
            dismissible = false,
            color = ThemeColors.dialogColor(),
            onExtraClick = {
                sendEmail(email, context)
            }
        )
    }

    private fun sendEmail(email: String, context: Context) {
        // Passes a "mailto:" URI built from the address to DeepLinkUtils.openUri with the captured
        // context.
        DeepLinkUtils.openUri(context, "mailto:$email")
    }

    @Composable
    fun ExportDataDialog(
        email: String,
        onOkClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        val info = stringResource(StringResources.exportDataMessage)
        val fullMessage = getRegularAndBoldText(info, email)

        StandardConfirmDialog(
            stringResource(StringResources.exportDataTitle),
            fullMessage,
            { onExportDataOk(onOkClick) },
            onDismiss = onDismiss,
            icon = DrawableResources.exportDataIcon
        )
    }

    private fun onExportDataOk(onOkClick: () -> Unit) {
        // Same event as onDataDisclosureOk, but with buttonType "exportData".
        Analytics.trackEvent("DataPrivacyButtonTapped", "buttonType", "exportData")
        onOkClick()
    }

    /**
     * Builds a data privacy info sheet for data usage disclosure.
     */
    fun buildDataUsageSheet(
        listener: ConfirmDialog.Listener,
        email: String,
        context: Context
    ): ConfirmDialog.InfoDialogBuilder {

        // Resolved with context.getString because this builder is a plain function with no
        // composition to read resources from.
        val infoString = context.getString(
            StringResources.dataDisclosureMessage
        )
        val spannableInfo = SpannableUtils.getRegularAndBoldText(context, infoString, email)


        // The builder is returned without being shown, so the caller decides when to display it;
        // its confirm handler logs the tap and then calls listener.onConfirm.
        val info = ConfirmDialog.InfoDialogBuilder()
        info.setTitle(SpannableString(context.getString(StringResources.dataDisclosureTitle)))
        info.setMessage(spannableInfo)
        info.setIcon(DrawableResources.dataUsageIcon)
        info.setOnConfirm { onDataUsageSheetClicked(listener) }
        return info
    }

    private fun onDataUsageSheetClicked (listener: ConfirmDialog.Listener) {
        Analytics.trackEvent("DataPrivacyButtonTapped", "buttonType", "dataUsage")
        listener.onConfirm()
    }


    /**
     * Builds the default data privacy failure sheet.
     */
    fun buildDefaultSheet (): ConfirmDialog.InfoDialogBuilder {
        // Uses resource ids rather than resolved strings, so it needs no Context; it shows a
        // single action and cannot be cancelled.
        return ConfirmDialog.InfoDialogBuilder().apply {
            setTitleRes(StringResources.dataPrivacyFailureTitle)
            setColorRes(ColorResources.defaultSheetColor)
            setMessageRes(StringResources.dataPrivacyFailureInfo)
            setSingleAction(true)
            setCancelable(false)
        }
    }

    /**
     * Builds a data privacy info sheet for export data disclosure.
     */
    fun buildExportDataSheet(
        listener: ConfirmDialog.Listener,
        email: String,
        context: Context
    ) : ConfirmDialog.InfoDialogBuilder {

        // Mirrors buildDataUsageSheet, with the export message, title and icon.
        val infoString = context.getString(StringResources.exportDataMessage)
        val spannableInfo = SpannableUtils.getRegularAndBoldText(context, infoString, email)

        val info = ConfirmDialog.InfoDialogBuilder()
        info.setTitle(SpannableString(context.getString(StringResources.exportDataTitle)))
        info.setMessage(spannableInfo)
        info.setIcon(DrawableResources.exportDataIcon)
        info.setOnConfirm { onExportSheetClicked(listener) }

        return info
    }

    private fun onExportSheetClicked(listener: ConfirmDialog.Listener) {
        // Same event as onDataUsageSheetClicked, but with buttonType "exportData".
        Analytics.trackEvent(
            "DataPrivacyButtonTapped",
            "buttonType",
            "exportData"
        )
        listener.onConfirm()
    }

    /**
     * Asks to confirm the family-account reset; confirming runs onOkClick, any other way out
     * onDismiss.
     */
    @Composable
    fun ResetAccountDialog(
        onDismiss: () -> Unit,
        onOkClick: () -> Unit = {}
    ) {
        // The message is a plain AnnotatedString with no spans.
        StandardConfirmDialog(
            stringResource(StringRes.RESET_MY_FAMILY_ACCOUNT),
            AnnotatedString(stringResource(R.string.settings_reset_account_message)),
            onOkClick,
            onDismiss = onDismiss
        )
    }

    /**
     * The how-is-my-data-used disclosure for the address in message; its button (retry) sends
     * the request.
     */
    @Composable
    fun HowIsDataUsedErrorDialog(
        message: String,
        onRetryClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // Reuses DataDisclosureDialog, so a retry logs the "dataUsage" event before onRetryClick
        // runs.
        DataDisclosureDialog(message, onRetryClick, onDismiss)
    }

    /**
     * A data-privacy request failed: shows message (or the standard failure text) with a retry
     * button.
     */
    @Composable
    fun DataPrivacyErrorDialog(
        message: String?,
        onRetryClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        StandardConfirmDialog(
            stringResource(StringResources.dataPrivacyFailureTitle),
            AnnotatedString(message ?: stringResource(StringResources.dataPrivacyFailureInfo)),
            onRetryClick,
            onDismiss = onDismiss
        )
    }
}
