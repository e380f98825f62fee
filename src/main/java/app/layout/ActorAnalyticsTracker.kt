/*
 * Sends an analytics event for an actor of a tracked type, named from the actor's tracking
 * namespace plus a caller-given or derived element name. Parameters are either supplied by the
 * caller or assembled from the element text, a numeric program id, URL query values and actor
 * messages, with webview and type 2 actors sharing the URL helpers.
 */
package app.layout

import android.text.TextUtils
import androidx.core.net.toUri
import analytics.Analytics
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.utils.DeepLinkUtils

/**
 * Caps the whole built parameter map, including text, program_id and url, not only copied query
 * and message values.
 */
private const val MAX_EXTERNAL_PARAMS = 10

// Actor types whose interactions are tracked
private val trackedActorTypes = setOf(1, 3, 2, 5)
/**
 * Keys never copied from query strings or messages.
 */
private val reservedQueryKeys = setOf("c", "mode", "user_type", "ut", "url64", "url")

fun trackActor(
    actor: OviaActor,
    namespace: String?,
    analyticsParams: HashMap<String, Any>?
) {
    // Type 5 passes this check but derives an empty element name, so without a namespace argument
    // its event name ends in an underscore.
    if (!actor.hasTrackableAnalyticsData() || actor.actorType !in trackedActorTypes) return
    val analytics = actor.analyticsData ?: return
    val eventName = "${analytics.trackingNamespace}_${
        namespace ?: deriveElementName(actor)
    }"

    // Caller-supplied params are sent unchanged; built ones come back null when empty, which sends
    // the event without parameters.
    val params = analyticsParams ?: buildAnalyticsParams(actor, analytics.elementText)

    if (params == null) {
        Analytics.trackEvent(eventName)
    } else {
        Analytics.trackEventWithParams(eventName, params)
    }
}

private fun deriveElementName(actor: OviaActor): String {
    val actionName = when (actor.actorType) {
        1, 3 -> {
            val uri = actor.actorName.toUri()
            if (uri.host == "webview") {
                webViewSourceLabel(
                    DeepLinkUtils.getWebViewUrl(
                        DeepLinkUtils.buildActorUrl(actor.actorName, actor.messages).toUri()
                    )
                )
            } else {
                (uri.path.orEmpty())
                    .let { if (it.contains("program-detail")) it.substringBeforeLast("/", "") else it }
                    .let { (uri.host ?: "") + it }
                    .trim()
                    .takeIf { it.isNotEmpty() }
                    ?.replace("/", "_")
                    ?.removePrefix("_")
                    ?.removeSuffix("_")
                    .orEmpty()
            }
        }

        2 -> webViewSourceLabel(actor.actorName)
        else -> ""
    }
    return actionName
}

private fun buildAnalyticsParams(
    actor: OviaActor,
    elementText: String?
): Map<String, Any>? {
    val params = HashMap<String, Any>()

    elementText?.let { params["text"] = it }

    if (actor.actorName.contains("program-detail")) {
        actor.actorName.substringAfterLast("/", "")
            .takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }
            ?.let { id -> params["program_id"] = id }
    }

    when (actor.actorType) {
        2 -> addUrlParams(params, actor.actorName)
        else -> {
            val host = actor.actorName.toUri().host
            if (host == "webview") {
                addUrlParams(
                    params,
                    DeepLinkUtils.getWebViewUrl(
                        DeepLinkUtils.buildActorUrl(actor.actorName, actor.messages).toUri()
                    )
                )
            }
        }
    }

    // A message is put only while the map size differs from MAX_EXTERNAL_PARAMS, and its key
    // overwrites any earlier entry of the same name.
    actor.messages
        ?.filter { it.property !in reservedQueryKeys }
        ?.forEach { message ->
            if (params.size != MAX_EXTERNAL_PARAMS) {
                params[message.property] = message.value
            }
        }

    return params.takeIf { it.isNotEmpty() }
}

private fun addUrlParams(
    params: HashMap<String, Any>,
    actorName: String?
) {
    actorName?.let {
        params["url"] = it.substringBefore("?")
        val uri = it.toUri()
        // Query values are copied only for non-external URLs; because forEach is inline, the
        // return leaves addUrlParams entirely once the cap is reached.
        uri.queryParameterNames.takeIf { names ->
            names.isNotEmpty() && !DeepLinkUtils.isExternalUrl(it)
        }?.filter { key -> key !in reservedQueryKeys }
            ?.forEach { key ->
                if (params.size == MAX_EXTERNAL_PARAMS) return
                uri.getQueryParameter(key)?.let { value ->
                    params[key] = value
                }
            }
    }
}

/**
 * Yields WebView_External or WebView_Internal by DeepLinkUtils.isExternalUrl, or an empty string
 * for a null URL.
 */
private fun webViewSourceLabel(rawUrl: String?): String = rawUrl?.let {
    val label = if (DeepLinkUtils.isExternalUrl(it)) "External" else "Internal"
    "WebView_$label"
}.orEmpty()
