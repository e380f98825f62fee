/*
 * Pairs a label and AppIcon with an untyped Any? action callback.
 */
package com.britezo.ovia.ui.fragment.more.debug

import com.britezo.ovia.utils.AppIcon

class DebugIconActionItem(val text: String, val icon: AppIcon, val action: (Any?) -> Any?)
