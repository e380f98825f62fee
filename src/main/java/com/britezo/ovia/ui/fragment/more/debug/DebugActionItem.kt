/*
 * Pairs a label with an untyped action callback taking and returning Any?.
 */
package com.britezo.ovia.ui.fragment.more.debug

class DebugActionItem(val text: String, val action: (Any?) -> Any?)
