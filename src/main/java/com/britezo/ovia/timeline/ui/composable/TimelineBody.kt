/*
 * Renders the body of one timeline item. First it shows either an inline video or a static image,
 * then a tappable column with an author chip, body text and a link. A video is shown only when the
 * model is a video and a player model is supplied. TimelineVideo swaps between the live ExoPlayer
 * surface and an image preview by comparing the shared currently playing position with this item's
 * position. It hands the preview's measured height to VideoPlayer so both take the same height.
 * One MutableInteractionSource is shared by the image, the text column and the link, so presses in
 * any of them are reported on the same source.
 */
package com.britezo.ovia.timeline.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.state.rememberPlayPauseButtonState
import androidx.media3.ui.compose.state.rememberPresentationState
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.branding.theme.views.BigPlayButton
import com.dordevan.branding.theme.views.MediaControls
import androidx.media3.ui.compose.state.rememberMuteButtonState
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.squareup.phrase.Phrase
import kotlinx.coroutines.launch
import resources.R
import video.VideoPlayerModel
import androidx.media3.ui.compose.modifiers.resizeWithContentScale

@Composable
fun TimelineBody(
    model: BodyUiModel,
    title: String,
    contentDesc: String,
    allowHardware: Boolean,
    isVideoMuted: Boolean,
    interactionSource: MutableInteractionSource,
    bottomPadding: Dp,
    videoPlayerModel: VideoPlayerModel?,
    position: Int,
    onClick: (isMuted: Boolean) -> Unit,
    onVideoExpandClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Both checks must pass for the video path. For example, isVideo true with a null
        // videoPlayerModel and hasMedia true falls through to TimelineImage with isVideo still
        // true, so the image gets the video content description and video semantics.
        if (model.isVideo && videoPlayerModel != null) {
            TimelineVideo(model, title, videoPlayerModel, position, onClick, onVideoExpandClick)
        } else {
            if(model.hasMedia) {
                // The image's own description wins, and the generic string resource is used only
                // when the model's description is null; isVideoMuted is passed as showVideoPlay,
                // which changes the image's accessibility actions.
                TimelineImage(
                    imageUrl = model.imageUrl,
                    title = title,
                    contentDesc = model.imageContentDescription
                        ?: stringResource(R.string.timeline_image_content_description),
                    allowHardware = allowHardware,
                    isClickable = model.isImageClickable,
                    isVideo = model.isVideo,
                    onClick = { onClick(false) },
                    interactionSource = interactionSource,
                    showVideoPlay = isVideoMuted,
                )
            }
        }
        // The text area detects taps itself through pointerInput instead of clickable, so taps on
        // the author, text or padding all report onClick(false).
        Column(
            modifier = Modifier
                .padding(bottom = bottomPadding)
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // The press is emitted in a separate coroutine, so tryAwaitRelease starts
                    // right away. The release is emitted whether the pointer was lifted or the
                    // gesture was cancelled, so the press never stays active on the shared source.
                    detectTapGestures(
                        // Mirror the press into the shared interaction source
                        onPress = {
                            val press = PressInteraction.Press(it)
                            scope.launch {
                                interactionSource.emit(press)
                            }
                            tryAwaitRelease()
                            interactionSource.emit(PressInteraction.Release(press))
                        },
                        onTap = { onClick(false) },
                    )
                },
        ) {
            // A null author name or description becomes an empty string; the image URL stays
            // nullable, and Author shows a placeholder drawable while it loads.
            if (model.hasAuthor) {
                Author(
                    imageUrl = model.authorImageUrl,
                    description = model.authorDescription ?: "",
                    name = model.authorName ?: "",
                    authorTextColor = model.colors.authorTextColor,
                    authorBackgroundColor = model.colors.authorBackgroundColor,
                )
            }
            // The non-null assertion depends on hasText being true only when text is set. The
            // semantics block makes accessibility services read contentDesc in place of the
            // visible text.
            if (model.hasText) {
                Text(
                    text = model.text!!,
                    color = model.colors.textColor,
                    modifier = Modifier
                        .padding(
                            start = AppDimens.contentPadding(),
                            top = AppDimens.spacing(),
                            end = AppDimens.contentPadding()
                        )
                        .semantics { contentDescription = contentDesc },
                    fontWeight = FontWeight.Companion.Normal,
                    lineHeight = AppDimens.bodyLineHeight(),
                    style = BrandedThemeAccessor.typography.body.primary
                )
            }
            // A null or empty link text falls back to the default string; linkDescription becomes
            // the link's spoken target.
            if (model.hasLink) {
                TextLink(
                    text = model.linkText.takeIf { !it.isNullOrEmpty() }
                        ?: stringResource(R.string.timeline_link_default_text),
                    target = model.linkDescription,
                    interactionSource = interactionSource,
                    onClick = { onClick(false) },
                )
            }
        }
    }
}

/**
 * Wraps the image in click handling and accessibility semantics only when isClickable is true;
 * otherwise it gets just its content description and layout. The chosen semantics depend on
 * isVideo and showVideoPlay, and more than one block can apply at once.
 */
@Composable
private fun TimelineImage(
    imageUrl: String,
    title: String,
    contentDesc: String,
    allowHardware: Boolean,
    isClickable: Boolean,
    isVideo: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource? = null,
    showVideoPlay: Boolean = false,
) {
    val context = LocalContext.current
    // For video, the title is put into the video description template through Phrase; for images,
    // the given description is used as is.
    val contentDescription =
        if (isVideo) {
            Phrase.from(context, R.string.timeline_video_content_description)
                .put("video_title", title)
                .format()
                .toString()
        } else {
            contentDesc
        }
    // The image keeps at least 256dp of height, even while loading. animateContentSize animates
    // the change once the loaded image sets its real height.
    var modifier1: Modifier = modifier
        .padding(
            top = AppDimens.spacing()
        ).fillMaxWidth()
        .animateContentSize()
        .heightIn(min = 256.dp)
    if (isClickable) {
        // A plain clickable image, with no video and no play overlay, replaces its semantics with
        // its description and an image role, which also hides the loading indicator from
        // accessibility services.
        if (!isVideo && !showVideoPlay) {
            modifier1 =
                modifier1.clearAndSetSemantics {
                    this.contentDescription = contentDescription
                    role = Role.Image
                }
        }
        // indication = null leaves no ripple. Presses go to the shared source when one is given,
        // and TimelineVideo's call passes none.
        modifier1 = modifier1.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
        // With a play overlay, the semantics are replaced by the description and a labelled click
        // action; the tap itself is still handled by the clickable above.
        if (showVideoPlay) {
            modifier1 = modifier1.clearAndSetSemantics {
                this.contentDescription = contentDescription
                this.onClick(label = context.getString(R.string.timeline_image_click_label)) { false }
            }
        }
        // Video images add a button role and the video click label on top of whatever semantics
        // were set before, since this uses semantics rather than clearAndSetSemantics.
        if (isVideo) {
            modifier1 = modifier1.semantics {
                role = Role.Button
                this.onClick(label = context.getString(R.string.timeline_video_click_label)) { false }
            }
        }
    }
    // SubcomposeAsyncImage lets the loading slot show the branded LoadingIndicator. FillWidth
    // scales the image to the full width, so its height follows the aspect ratio and stays at
    // least 256dp.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .allowHardware(allowHardware)
            .build(),
        contentDescription = contentDescription,
        modifier = modifier1,
        loading = { LoadingIndicator() },
        contentScale = ContentScale.FillWidth
    )
}

@Composable
private fun Author(
    imageUrl: String?,
    description: String,
    name: String,
    authorTextColor: Color,
    authorBackgroundColor: Color,
) {
    // The first padding is the outer margin outside the rounded background, and the second is the
    // inner padding of the chip, so their order decides which space is colored.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(
            AppDimens.spacing()
        ),
        modifier = Modifier
            // Hidden from accessibility services
            .clearAndSetSemantics { }
            .padding(
                start = AppDimens.contentPadding(),
                top = AppDimens.spacing()
            )
            .background(
                authorBackgroundColor,
                RoundedCornerShape(AppDimens.cornerRadius())
            )
            .padding(
                horizontal = AppDimens.spacing(),
                vertical = AppDimens.authorVerticalPadding()
            )
    ) {
        // The avatar is decorative (null description), clipped to a circle and shown at the avatar
        // size, with a placeholder drawable until the image loads.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(
                    AppDimens.avatarSize()
                )
                .clip(
                    CircleShape
                ),
            placeholder = painterResource(R.drawable.author_placeholder)
        )
        // The name is cut to one line and the description to two, both ending in an ellipsis, so
        // long author data cannot grow the chip without limit.
        Column(verticalArrangement = Arrangement.spacedBy(AppDimens.textSpacing())) {
            Text(
                text = name,
                color = authorTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = BrandedThemeAccessor.typography.label.primary
            )
            Text(
                text = description,
                color = authorTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = BrandedThemeAccessor.typography.label.secondary
            )
        }
    }
}

@Composable
private fun TextLink(
    text: String,
    target: String?,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
) {
    // Needed for Phrase; putOptional fills the description from the target, or from the visible
    // text when the target is null.
    val context = LocalContext.current
    // Padding comes before clickable, so only the text area itself takes the link click; the
    // padding around it is not part of this clickable.
    Text(
        text = text,
        modifier = Modifier
            .semantics {
                contentDescription = Phrase.from(context, R.string.timeline_link_content_description)
                    .putOptional("description", target ?: text).format().toString()
            }
            .padding(
                start = AppDimens.contentPadding(),
                top = AppDimens.contentPadding(),
                end = AppDimens.contentPadding()
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        lineHeight = AppDimens.bodyLineHeight(),
        style = AppTypography.link())
}

/**
 * Reads the shared player and playing position from videoPlayerModel and shows the live
 * VideoPlayer only for the item at the playing position. Every other item gets the preview image
 * plus mute and fullscreen controls once a player exists.
 */
@Composable
private fun TimelineVideo(
    model: BodyUiModel,
    title: String,
    videoPlayerModel: VideoPlayerModel,
    position: Int,
    onClick: (isMuted: Boolean) -> Unit,
    onFullscreenClick: () -> Unit,
) {
    val density = LocalDensity.current
    // The player box uses this height, which stays 0.dp until the preview has been measured while
    // in this composition.
    var height by remember { mutableStateOf(0.dp) }
    // remember keeps the first state object the model returns, and the delegates then read and
    // write that shared state, so a player change recomposes every item that reads it.
    var player by remember { videoPlayerModel.exoPlayerMutableState }
    val currentlyPlayingPosition by remember { videoPlayerModel.currentlyPlayingPosition }
    // The player is shown only when this item's position matches the playing position and the
    // player is non-null; let unwraps it for VideoPlayer.
    if (currentlyPlayingPosition == position && player != null) player?.let {
        VideoPlayer(
            player = it,
            height = height,
            backgroundColor = model.colors.backgroundColor,
            onClick = onFullscreenClick
        )
    } else {
        Box {
            // This state is remembered inside the preview branch, so it resets to muted whenever
            // the item leaves and re-enters that branch.
            var isMuted by remember { mutableStateOf(true) }
            TimelineImage(
                imageUrl = model.imageUrl,
                title = title,
                contentDesc = model.imageContentDescription
                    ?: stringResource(R.string.timeline_image_content_description),
                allowHardware = false,
                isClickable = model.isImageClickable,
                isVideo = model.isVideo,
                onClick = {
                    onClick(isMuted)
                    isMuted = true
                },
                modifier = Modifier.onSizeChanged { size ->
                    if (size.height > 0) {
                        // Zero heights are ignored, so a collapsed measurement never overwrites
                        // the last real height passed to VideoPlayer.
                        height = with(density) { size.height.toDp() }
                    }
                },
            )
            // Controls appear over the bottom-end corner of the preview only once a player exists,
            // even while this item is not the one playing.
            if (player != null) {
                MediaControls(
                    isMuted,
                    { isMuted = !isMuted },
                    onFullscreenClick,
                    Modifier.align(Alignment.BottomEnd)
                )
            }
        }
    }
}
/**
 * Shows the ExoPlayer surface in a box with the preview's height, with a large play/pause button,
 * media controls and a cover with a loading indicator layered on top. The media3 state holders
 * keep the buttons in sync with the player's playing and muted state.
 */
@Composable
private fun VideoPlayer(
    player: ExoPlayer,
    height: Dp,
    backgroundColor: Color,
    onClick: () -> Unit
) {
    val presentationState = rememberPresentationState(player)
    val playPauseButtonState = rememberPlayPauseButtonState(player)
    val muteButtonState = rememberMuteButtonState(player)
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
    ) {
        val density = LocalDensity.current
        var playerHeight by remember { mutableStateOf(0.dp) }
        // ContentScale.Fit keeps the video's aspect ratio inside the box. For example, 16:9 video
        // at 360dp width is 202.5dp tall, and that measured height is kept in playerHeight.
        PlayerSurface(
            player = player,
            modifier = Modifier
                .resizeWithContentScale(ContentScale.Fit, presentationState.videoSizeDp)
                .onSizeChanged { size ->
                    if (size.height > 0) {
                        playerHeight = with(density) { size.height.toDp() }
                    }
                },
        )
        // showPlay is true when the player is not playing, so it is negated to get isPlaying.
        BigPlayButton(
            isPlaying = !playPauseButtonState.showPlay,
            onClick = playPauseButtonState::onClick,
            modifier = Modifier.fillMaxSize(),
            size = AppDimens.playButtonSize()
        )
        // The controls take the measured surface height rather than the box height, so with the
        // box centering them they line up with the video frame, for example 202.5dp inside a
        // taller box.
        MediaControls(
            muteButtonState.showMuted,
            muteButtonState::onClick,
            onClick,
            Modifier
                .fillMaxWidth()
                .height(playerHeight),
            !playPauseButtonState.showPlay,
            playPauseButtonState::onClick
        )
        // While the presentation state says the surface should be covered, a background-colored
        // layer with a loading indicator fades over the video, and it fades out once the cover is
        // no longer needed.
        AnimatedVisibility(
            visible = presentationState.coverSurface,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxSize()
            ) {
                LoadingIndicator()
            }
        }
    }

}
