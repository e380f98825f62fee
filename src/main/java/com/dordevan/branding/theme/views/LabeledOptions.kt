/*
 * Pairs each label with the value at the same index. At construction it builds a value-to-label
 * map and an immutable, ordered list of LabeledValue entries.
 */
package com.dordevan.branding.theme.views

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

class LabeledOptions(
    labels: List<String>,
    values: List<Any?>,
    defaultLabel: String,
) {
    private val values: List<Any?>
    private val defaultLabel: String
    private val labelByValue: Map<Any?, String>
    private val entries: ImmutableList<LabeledValue>

    constructor(labels: Array<String>, values: Array<Any?>, defaultLabel: String) : this(
        labels.asList(),
        values.asList(),
        defaultLabel,
    )

    init {
        this.values = values
        this.defaultLabel = defaultLabel

        // zip stops at the shorter of the two lists. When a value repeats, toMap keeps the label
        // of its last occurrence.
        labelByValue =
            values.zip(labels).toMap()

        val list = ArrayList<LabeledValue>(labels.size)
        // The loop walks the labels by index, so values needs at least as many elements as labels,
        // or indexing throws IndexOutOfBoundsException.
        for (i in labels.indices) {
            val item = LabeledValue(labels[i], this.values[i])
            list.add(item)
        }
        entries = list.toImmutableList()
    }
}
