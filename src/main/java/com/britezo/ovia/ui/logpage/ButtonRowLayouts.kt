package com.britezo.ovia.ui.logpage

import com.britezo.ovia.data.model.logpage.ButtonRowItem

// View type layout: bits 0-7 hold the marker, bits 8-9 the row style, bits 10 and up the item count
object ButtonRowLayouts {
    /**
     * An empty list yields the bare marker, which decodes as style 0 and count 0 and is built as a
     * flow row with no items.
     */
    private const val MARKER = 5
    private const val TAG_MASK = 0xFF
    private const val STYLE_SHIFT = 8
    private const val COUNT_SHIFT = 10

    @JvmStatic
    fun encodeButtonRow(serverModel: List<ButtonRowItem>): Int {
        if (serverModel.isEmpty()) return MARKER

        // 2: icon on top, 3: two items with short labels, 1: anything else
        val style = if (serverModel.first().iconPlacement == "top") {
            2
        } else if (serverModel.size == 2 && serverModel.first().primaryText.length <= 3 && serverModel.last().primaryText.length <= 3) {
            3
        } else {
            1
        }

        // For two short labels the code is 5 or (3 shl 8) or (2 shl 10) = 5 + 768 + 2048 = 2821.
        return MARKER or
                (style shl STYLE_SHIFT) or
                (serverModel.size shl COUNT_SHIFT)
    }

    @JvmStatic
    fun hasMarker(code: Int) = (code and TAG_MASK) == MARKER

    @JvmStatic
    fun decodeCount(code: Int) = (code ushr COUNT_SHIFT) and TAG_MASK

    @JvmStatic
    fun decodeStyle(code: Int) = (code ushr STYLE_SHIFT) and 3
}
