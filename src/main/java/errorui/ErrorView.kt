package errorui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.torrera.ErrorScreen
import errordialog.ErrorMessage

/** A screen's error state: the error's title, picture and message, and retry. */
@Composable
fun ErrorView(error: ErrorMessage, modifier: Modifier = Modifier, onRetryClick: (() -> Unit)? = null) =
    ErrorScreen(error = error, modifier = modifier, onRetryClick = onRetryClick)
