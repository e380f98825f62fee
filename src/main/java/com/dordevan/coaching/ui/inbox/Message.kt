/*
 * Renders one inbox row: a sender avatar with a status dot, then a column with the sender name and
 * date on one line, the subject, and a preview of up to three lines. The whole row is a single
 * click target that calls onClick. isCoach drives two things: the avatar's status-dot colour, and
 * the status phrase in the sender's accessibility label when hasCoachDescription is set. isUnread
 * switches the date, subject and preview to bold but leaves the sender name in its heading style.
 */
package com.dordevan.coaching.ui.inbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.coaching.data.model.SenderCategory
import com.britezo.ovia.utils.linkifyDeepLinks
import com.squareup.phrase.Phrase
import app.resources3.InboxIcons
import app.resources3.InboxStrings
import androidx.compose.ui.res.painterResource

@Composable
fun Message(
    senderName: String,
    senderCategory: SenderCategory,
    subject: String,
    previewText: String,
    date: String,
    isCoach: Boolean,
    hasCoachDescription: Boolean,
    isUnread: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // This is computed on every call even though it is only read when hasCoachDescription is true,
    // because it is also a key of the remember below.
    val descriptionId = if (isCoach) InboxStrings.coachStatusActive else InboxStrings.coachStatusInactive
    val textColor = ThemeColors.mutedText()
    val fontWeight =
        if (isUnread) FontWeight.Bold else FontWeight.Normal
    // Accessibility label for the sender, optionally including the coach's status
    val senderContentDescription = remember(senderName, descriptionId, hasCoachDescription) {
        if (hasCoachDescription) {
            // The template resource must contain both the coach_name and coach_status
            // placeholders, because Phrase rejects keys that are unknown or left unfilled.
            Phrase.from(context.getString(InboxStrings.coachContentDescription))
                .put("coach_name", senderName)
                .put(
                    "coach_status",
                    context.getString(descriptionId)
                )
                .format()
                .toString()
        } else {
            // With no coach description, screen readers hear only the plain sender name.
            senderName
        }
    }

    // clickable comes before padding, so the padded area is also part of the touch target.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = AppDimens.verticalPadding(), horizontal = AppDimens.standardSpacing())
    ) {
        // The category supplies the avatar's circle colour, while isCoach picks the dot colour
        // inside SenderAvatarAndStatus.
        SenderAvatarAndStatus(
            color = senderCategory.iconBackgroundColor,
            isCoach = isCoach
        )

        Spacer(modifier = Modifier.width(AppDimens.avatarSpacing()))

        // weight(1f) gives this column all the width left after the avatar and the spacer.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f)
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {

                // The name takes the leftover width and is cut to one ellipsized line, so a long
                // name cannot push the date off the row.
                Text(
                    text = senderName,
                    color = senderCategory.titleColor,
                    style = BrandedThemeAccessor.typography.headingSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .semantics {
                            // This replaces the spoken text of this Text with the label built
                            // above.
                            contentDescription = senderContentDescription
                        }
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = date,
                        modifier = Modifier.padding(end = AppDimens.dateIconSpacing()),
                        style = BrandedThemeAccessor.typography.bodySmall.default
                            .copy(color = textColor, fontWeight = fontWeight)
                    )

                    // The icon is decorative, so it has a null description and is tinted to match
                    // the date.
                    Icon(
                        painter = painterResource(InboxIcons.dateIcon),
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = textColor
                    )
                }
            }

            // The subject has no line limit, so it wraps in full.
            Text(
                text = subject,
                style = BrandedThemeAccessor.typography.bodySmall.default
                    .copy(color = textColor, fontWeight = fontWeight),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.subjectTopSpacing())
            )
            // This is not wrapped in remember, so the preview is re-linkified on every
            // recomposition.
            val annotatedString = previewText.linkifyDeepLinks(true)

            // The preview is capped at three lines, with an ellipsis after that.
            Text(
                text = annotatedString,
                style = BrandedThemeAccessor.typography.bodyBase.default
                    .copy(color = textColor, fontWeight = fontWeight),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.standardSpacing()),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )

        }
    }
}
