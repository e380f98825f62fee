/*
 * Binds a timeline card model into a ComposeView inside a RecyclerView, building the UI from
 * optional header, body and footer parts and exposing TalkBack custom actions that resolve back to
 * the same footer actions the visual buttons use. bind stores the model, lets the subclass bind
 * its views, installs an accessibility delegate and then sets the Compose content. The model field
 * is shared by rendering, accessibility, visibility tracking and video playback, so none of those
 * may run before the first bind. Visibility callbacks from the impression tracker ping tracking
 * URLs, auto-play video, and save or restore the playback position across scroll-outs.
 */
package com.britezo.ovia.timeline.ui.viewholders

import app.ui.accessibility.setHeadingFlag
import analytics.Analytics
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.media.ui.ExoPlayerRecyclerView
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.media.domain.PlayState
import com.dordevan.media.handlers.AnalyticsHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.timeline.mvp.TimelineItemListener
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.ui.composable.TimelineBody
import com.britezo.ovia.timeline.ui.composable.TimelineCard
import com.britezo.ovia.timeline.ui.composable.TimelineFooter
import com.britezo.ovia.timeline.ui.composable.TimelineHeader
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.util.VideoTimelineListener
import androidx.compose.ui.res.stringResource
import tracking.ImpressionListener
import tracking.VisibilityAwareViewHolder
import kotlinx.collections.immutable.ImmutableMap as ReadOnlyMap
import kotlinx.collections.immutable.toImmutableMap as toReadOnlyMap
import resources.StringRes
import app.resources.ViewIds
import text.formatActionLabel
import theme.AppTheme
import tracking.MilestoneTrackingHandler
import video.VideoPlayer

abstract class TimelineItemVH(
    view: ComposeView,
    private val presenter: TimelineItemListener,
    private val videoExpander: VideoTimelineListener,
    private val player: VideoPlayer?
) : BaseTimelineViewHolder(view), VisibilityAwareViewHolder {

    private val context: Context = view.context
    private val composeView = view
    /**
     * Set only through setFlagged; when true it prefixes the spoken description and is passed to
     * the header as isAuthor.
     */
    private var flagged = false

    /**
     * Assigned in bind; every member that reads it throws UninitializedPropertyAccessException if
     * used before the first bind.
     */
    protected lateinit var model: TimelineUiModel

    private var listener: ImpressionListener? = null

    /**
     * Playback position saved when the card scrolls out while its video is current, and handed to
     * restorePosition when it becomes half visible again.
     */
    private var lastPosition: Long = 0

    protected val appContext: Context
        get() = context

    /**
     * Global visible bounds of the parent RecyclerView, or null when the item is detached;
     * getVisibilityFraction treats null as zero visibility.
     */
    protected val visibleRect: Rect?
        get() = itemView.parent?.let { parent ->
            val rect = Rect()
            val point = Point()
            (parent as View).getGlobalVisibleRect(rect, point)
            rect
        }

    protected val isFlagged: Boolean
        get() = flagged

    /**
     * Impressions are keyed by the model's hashCode, so equal models bound to different holders
     * share one id.
     */
    override fun getImpressionId(): Int = model.hashCode()

    /**
     * Joins the non-empty body texts with ", ", e.g. title "A", subtitle null and description "C"
     * give "A, C"; if all three are empty the result is "".
     */
    protected open fun getBodyText(bodyModel: BodyUiModel): String {
        val parts = buildList<CharSequence?> {
            if (!bodyModel.title.isNullOrEmpty()) {
                add(bodyModel.title)
            }
            if (!bodyModel.subtitle.isNullOrEmpty()) {
                add(bodyModel.subtitle)
            }
            if (!bodyModel.description.isNullOrEmpty()) {
                add(bodyModel.description)
            }
        }

        return parts.joinToString(", ")
    }

    /**
     * Builds the card's contentDescription in this order: flagged label, header subtitle, header
     * title, subtitle, skipping null or empty parts and joining with ", ".
     */
    protected open fun getAccessibilityText(model: TimelineUiModel): String {
        val parts = buildList<CharSequence?> {
            if (isFlagged) {
                add(composeView.context.getString(StringRes.flagged))
            }
            if (!model.headerSubtitle.isNullOrEmpty()) {
                add(model.headerSubtitle)
            }
            if (!model.headerTitle.isNullOrEmpty()) {
                add(model.headerTitle)
            }
            if (!model.subtitle.isNullOrEmpty()) {
                add(model.subtitle)
            }
        }

        return parts.joinToString(", ")
    }

    override fun bind(data: Any?) {
        // Anything that is not a TimelineUiModel is ignored and leaves the previous model in
        // place.
        val model = data as? TimelineUiModel ?: return
        this.model = model
        // The model is assigned before bindViews so subclass binding can read it.
        bindViews()
        composeView.getChildAt(0)?.requestLayout()

        setupAccessibility()

        // The lambda reads this.model, so recomposition after a rebind renders the new model.
        composeView.setContent {
            AppTheme {
                renderTimelineItem(this.model)
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // Expects the parent to be a RecyclerView at attach time; the cast throws otherwise.
        listener?.onItemAttached(this, itemView.parent as RecyclerView)
    }

    override fun onViewDetached() {
        super.onViewDetached()

        listener?.onItemDetached(this)
    }

    /**
     * Reverse of addAccessibilityActions: a footer action id becomes a keyword, and the first
     * footer action whose deeplink contains it is sent to the presenter. For action_share with
     * deeplinks ".../favorite" and ".../share", the second is chosen. Returns false when no footer
     * action matches or the id is unknown, letting the delegate fall back to the default handling.
     */
    protected open fun handleAccessibilityAction(action: Int): Boolean {
        val footerActionType = when (action) {
            ViewIds.action_favorite -> "favorite"
            ViewIds.action_comment -> "comment"
            ViewIds.action_share -> "share"
            ViewIds.action_edit -> "edit"
            ViewIds.action_delete -> "delete"
            ViewIds.action_remove -> "remove"
            ViewIds.action_hide -> "hide"
            else -> ""
        }

        return if (footerActionType.isNotEmpty()) {
            model.footerActions
                .firstOrNull { action ->
                    action.deeplink.contains(footerActionType)
                }?.let { action ->
                    presenter.onCardAction(
                        context.resources,
                        model,
                        action,
                        layoutPosition
                    )
                    true
                } ?: false
        } else if (action == ViewIds.action_expand || action == ViewIds.action_open) {
            presenter.onCardClick(composeView, model, layoutPosition)
            true
        } else false
    }

    /**
     * Adds custom actions whose ids are exactly those handleAccessibilityAction recognises.
     */
    protected open fun addAccessibilityActions(info: AccessibilityNodeInfo) {
        val hasExpandAction = model.bodyUiModel?.isExpandable ?: false
        val hasPlayAction = model.bodyUiModel?.isPlayable ?: false

        if (hasPlayAction || hasExpandAction) {
            // Play and expand share the action_expand id; when the body is both expandable and
            // playable only the expand label is shown.
            val textId = if (hasExpandAction) StringRes.expand else StringRes.play
            val id = ViewIds.action_expand
            val resources = context.resources
            val string = formatActionLabel(resources.getString(textId))
            val accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(id, string)
            info.addAction(accessibilityAction)
        }

        // The open action is offered only for cards whose pId equals WELL_WOMAN.
        if (model.backendFields.pId == WELL_WOMAN) {
            val id = ViewIds.action_open
            val resources = context.resources
            val string = resources.getString(StringRes.open)
            val accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(id, string)
            info.addAction(accessibilityAction)
        }

        model.footerActions.forEach { action ->
            val id = when {
                action.deeplink.contains("favorite") -> ViewIds.action_favorite
                action.deeplink.contains("comment") -> ViewIds.action_comment
                action.deeplink.contains("share") -> ViewIds.action_share
                action.deeplink.contains("edit") -> ViewIds.action_edit
                action.deeplink.contains("delete") -> ViewIds.action_delete
                action.deeplink.contains("remove") -> ViewIds.action_remove
                action.deeplink.contains("hide") -> ViewIds.action_hide
                else -> -1
            }

            if (id != -1) {
                val resources = context.resources
                // Favorite uses an add or remove label depending on isFavorite, comment uses a
                // fixed label, and every other action speaks its own title.
                val string = if (id == ViewIds.action_favorite) {
                    resources.getString(
                        when {
                            action.isFavorite -> StringRes.remove_favorite
                            else -> StringRes.add_favorite
                        }
                    )
                } else if (id == ViewIds.action_comment) {
                    resources.getString(StringRes.comment)
                } else action.title
                // A null title for a non-favorite, non-comment action throws here.
                val accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(id, string!!)

                info.addAction(accessibilityAction)
            }
        }
    }

    protected fun setFlagged(flagged: Boolean) {
        this.flagged = flagged
    }

    override fun setImpressionListener(listener: ImpressionListener?) {
        this.listener = listener
    }

    /**
     * Work is done only when the reported ratio is exactly 0.5f: each visibility URL is pinged
     * with the shared ping client, and an auto-play video resumes from lastPosition. Visible calls
     * with any other ratio do nothing.
     */
    override fun setVisible(visible: Boolean, ratio: Float) {
        if (visible) {
            if (ratio == 0.5f) {
                if (model.visibilityTracking.isNotEmpty()) {
                    model.visibilityTracking.forEach { url ->
                        NetworkUtils.pingUrl(BaseApplication.getInstance().okHttpClientForPing, url)
                    }
                }
                if (model.isVideoAutoPlay) {
                    player?.restorePosition(model.bodySecondLine, lastPosition)
                    player?.setPlayState(PlayState.PLAY)
                    startPlayback(
                        shouldAutoPlay = true
                    )
                }
            }
            return
        }
        // On becoming invisible the position is saved only when the player is still playing this
        // card's video, so another card's position never overwrites it.
        if (player?.isCurrentVideo(model.bodySecondLine) == true) {
            this.lastPosition = player.currentPosition
        }
    }

    /**
     * Divides the item's on-screen area by its full area, e.g. a 1000×400 item with 1000×200
     * visible gives 0.5. A zero-sized item counts as fully visible, and no parent or no overlap
     * gives 0.
     */
    override fun getVisibilityFraction(): Float {
        val itemRect: Rect = itemVisibleRect()
        val parentRect: Rect = visibleRect ?: return 0f
        // intersect shrinks parentRect in place, but only itemRect is used afterwards.
        if (parentRect.contains(itemRect) || parentRect.intersect(itemRect)) {
            val childVisibleArea = (itemRect.height() * itemRect.width()).toFloat()
            val totalViewArea = (itemView.width * itemView.height).toFloat()
            if (totalViewArea <= 0F) {
                return 1.0F
            }
            return childVisibleArea / totalViewArea
        }
        return 0F
    }

    private fun itemVisibleRect(): Rect {
        val rect = Rect()
        val point = Point()
        // When the item has no visible area, a one-shot layout listener re-reports the attach
        // after layout, and the rect is still returned for this call.
        if (!itemView.getGlobalVisibleRect(rect, point)) {
            // Not laid out yet: notify the listener once the layout pass is done.
            itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so each registered listener fires only once.
                    itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    listener?.onItemAttached(this@TimelineItemVH, itemView.parent as? RecyclerView)
                }
            })
        }
        return rect
    }

    /**
     * Pauses inline playback and hands the video, with its current position and duration, to the
     * full-screen expander.
     */
    private fun onExpandClick() {
        player?.pause()
        val position = player?.currentPosition ?: 0L
        val videoDescriptor = VideoDescriptor(
            model.bodySecondLine,
            model.bodySecondLine,
            model.bodyFirstLine,
            position,
            player?.duration ?: 0L,
            model.bodyHeading,
            model.videoPlayMilestones
        )
        videoExpander.onVideoSelected(videoDescriptor)
        // The tap is logged only when the position is zero, which includes the case where there is
        // no player.
        if (position == 0L) {
            Analytics.logEvent("TimelineVideoTapped", "itemId", model.id.toString())
        }
    }

    /**
     * Replaces the player's handlers before play so milestone and analytics tracking are tied to
     * this card's video.
     */
    private fun startPlayback(shouldAutoPlay: Boolean) {
        val videoDescriptor = VideoDescriptor.createInstance(model.bodySecondLine)
        val listeners = buildSet {
            // Milestone tracking is added only when the model has milestones; the analytics
            // handler is always added.
            model.videoPlayMilestones?.let { milestones ->
                add(
                    MilestoneTrackingHandler(
                        milestones,
                        BaseApplication.getInstance().okHttpClientForPing,
                        false
                    )
                )
            }
            add(
                AnalyticsHandler(
                    model.bodySecondLine,
                    AnalyticsHandler.Companion.PlayerType.TIMELINE
                )
            )
        }

        player?.setHandlers(listeners)
        player?.play(
            videoDescriptor,
            itemView,
            layoutPosition,
            shouldAutoPlay
        )
    }

    @Composable
    protected abstract fun renderCategory(category: TimelineColorCategory)

    protected abstract fun bindViews()

    /**
     * The delegate reads model on each call, so spoken text and actions follow the latest bind
     * without reinstalling it.
     */
    private fun setupAccessibility() {
        composeView.run {
            setHeadingFlag()
            accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.contentDescription = getAccessibilityText(model)
                    addAccessibilityActions(info)
                }

                override fun performAccessibilityAction(
                    host: View,
                    action: Int,
                    args: Bundle?
                ): Boolean {
                    if (handleAccessibilityAction(action)) {
                        return true
                    }
                    return super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }

    @Composable
    private fun renderTimelineItem(
        model: TimelineUiModel
    ) {
        // One remembered interaction source is passed to the card, header, body and footer so they
        // all share the same interaction state.
        val interactionSource = remember { MutableInteractionSource() }
        TimelineCard(source = interactionSource) {
            Column(content = {
                model.headerUiModel?.let { header ->
                    TimelineHeader(
                        model = header,
                        modifier = Modifier.clearAndSetSemantics {
                        },
                        isAuthor = flagged,
                        source = interactionSource,
                        onClick = {
                            if (model.isBodyLocked) {
                                // Locked bodies route header and footer taps to the expander and
                                // body taps to playback; otherwise every part opens the card
                                // through the presenter.
                                onExpandClick()
                            } else {
                                presenter.onCardClick(composeView, model, layoutPosition)
                            }
                        }
                    )
                }
                model.bodyUiModel?.let { body ->
                    TimelineBody(
                        model = body,
                        title = model.headline,
                        contentDesc = getBodyText(body),
                        allowHardware = !model.hasShareAction(),
                        isVideoMuted = body.isVideo,
                        interactionSource = interactionSource,
                        bottomPadding = AppDimens.bottomPadding,
                        videoPlayerModel = (player as? ExoPlayerRecyclerView)?.videoPlayerModel,
                        position = layoutPosition,
                        onClick = { autoPlay ->
                            if (model.isBodyLocked) {
                                startPlayback(autoPlay)
                            } else {
                                presenter.onCardClick(composeView, model, layoutPosition)
                            }
                        },
                        onVideoExpandClick = ::onExpandClick
                    )
                }
                model.footerUiModel?.let { footer ->
                    val resources = LocalContext.current.resources
                    TimelineFooter(
                        model = footer,
                        onActionClick = { action ->
                            presenter.onCardAction(resources, model, action, layoutPosition)
                        },
                        source = interactionSource,
                        onFooterClick = {
                            if (model.isBodyLocked) {
                                onExpandClick()
                            } else {
                                presenter.onCardClick(composeView, model, layoutPosition)
                            }
                        },
                        onCtaClick = {
                            presenter.onAccessibilityAction(model)
                        },
                        trailingContent = {
                            renderCategory(model.colorCategory)
                        }
                    )
                }
                if (presenter.isDebugEnabled() && model.debugMetadata != null) {
                    DebugMetadata(model.debugMetadata.toReadOnlyMap())
                }
            })
        }
    }

    @Suppress("FunctionName")
    @Composable
    private fun DebugMetadata(
        debugMetadata: ReadOnlyMap<String, String?>
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = ThemeColors.debugBackground())
                .padding(AppDimens.contentPadding())
        ) {
            Text(
                text = stringResource(StringRes.debug_metadata),
                style = BrandedThemeAccessor.typography.caption.semiBold
            )
            // Entries are printed in key order, and a null value renders as the text "null".
            for ((key, value) in debugMetadata.toSortedMap()) {
                Text(
                    text = "$key: $value",
                    style = BrandedThemeAccessor.typography.caption.default
                )
            }
        }
    }

    companion object {
        /**
         * Compared against backendFields.pId to decide whether the open accessibility action is
         * added.
         */
        private const val WELL_WOMAN = 267
        private const val SPECIAL_CONTENT = 267
    }
}
