/*
 * Renders one parenting timeline card inside a ComposeView and adds the child the card belongs to.
 * bind looks up the child profile from the model's childId before the base binding runs. That
 * cached profile then phrases the body text with the child's name and draws the category row with
 * the name and an avatar. bindViews sets the flagged state from the model's pId. That flag, or pId
 * 531, decides whether favorite and comment states join the accessibility text. Holders are built
 * through create from the compose_view layout.
 */
package com.britezo.parenting.ui.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.Avatar as avatar
import com.britezo.ovia.timeline.mvp.TimelineItemListener2
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.ui.viewholders.TimelineItemVH
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.util.VideoTimelineListener
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import database.ParentingDatabase
import phrase.PhraseBuilder
import video.VideoPlayer
import java.util.Locale

class ParentingTimelineItemVH(
    view: ComposeView,
    presenter: TimelineItemListener2,
    videoExpander: VideoTimelineListener,
    player: VideoPlayer?
) : TimelineItemVH(view, presenter, videoExpander, player) {

    /**
     * Replaced on every bind; null when the bound object is not a TimelineUiModel or has no
     * childId.
     */
    private var childProfile: ChildProfile? = null

    override fun getBodyText(model: BodyUiModel): String {
        val text: String = super.getBodyText(model)
        val name = childProfile?.name

        // Without a child name the base text is returned unchanged; otherwise it is placed in the
        // paragraph_for_child phrase under the paragraph and child keys.
        return if (name.isNullOrEmpty()) {
            text
        } else {
            PhraseBuilder.from(appContext, R.string.paragraph_for_child)
                .put("paragraph", text)
                .put("child", name)
                .format()
                .toString()
        }
    }

    override fun getAccessibilityText(model: TimelineUiModel): String {
        val texts = mutableListOf<String>()
        texts.add(super.getAccessibilityText(model))

        // Each extra state is read from the first footer action whose deeplink contains the
        // keyword, and only for flagged cards or pId 531.
        if (isFlagged || model.backendFields.pId == 531) {
            if (model.footerActions.firstOrNull { it.deeplink.contains("favorite") }?.isFavorite == true) {
                texts.add(appContext.resources.getString(R.string.favorited))
            }

            if (model.footerActions.firstOrNull { it.deeplink.contains("comment") }?.hasComments == true) {
                texts.add(appContext.resources.getString(R.string.has_comments))
            }
        }

        // The parts are joined with the default ", " separator, with the base text first.
        return texts.toList().joinToString()
    }

    override fun bind(`object`: Any?) {
        // The profile is refreshed before super.bind, so it is current for this card by the time
        // the base binding runs on a recycled holder.
        childProfile = (`object` as? TimelineUiModel)
            ?.childId
            ?.let { cid ->
                ParentingDatabase.getInstance().getChildById(cid)
            }

        super.bind(`object`)
    }

    override fun bindViews() {
        // Only pId 546 or 549 marks the card flagged; every other value clears the flag.
        model.backendFields.pId.let { pId ->
            setFlagged((pId == 546) || (pId == 549))
        }
    }

    @Composable
    override fun renderCategory(colorCategory: TimelineColorCategory) {
        // No category row is drawn when no child profile is set.
        childProfile?.let { profile ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.spacing),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(end = AppDimens.endPadding)
            ) {
                Text(
                    text = profile.name.uppercase(Locale.ROOT),
                    color = colorCategory.childNameColor,
                    letterSpacing = AppDimens.letterSpacing,
                    style = BrandedThemeAccessor.typography.label.regular
                )

                avatar(
                    profile.image,
                    R.drawable.ic_default_avatar_child,
                    AppDimens.avatarSize,
                    cacheKey = "cacheChildAvatar-${profile.childIdCopy}",
                    enableCache = !model.hasShareAction()
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            presenter: TimelineItemListener2,
            videoExpander: VideoTimelineListener,
            player: VideoPlayer?
        ): ParentingTimelineItemVH {
            // The view is inflated unattached because RecyclerView attaches holders itself; the
            // layout root must be a ComposeView or the cast below throws.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.compose_view, parent, false)
            return ParentingTimelineItemVH(
                view as ComposeView, presenter, videoExpander, player
            )
        }
    }
}
