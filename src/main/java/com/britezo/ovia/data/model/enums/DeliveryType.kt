/*
 * Delivery-type options keyed by integer codes 1–4, with UNSPECIFIED at -1 as the fallback.
 */
package com.britezo.ovia.data.model.enums

import resources.LinkRouter

enum class DeliveryType(
    override val value: Int,
    override val stringResId: Int,
) : ConfigEnum {
    VAGINAL(1, LinkRouter.deliveryVaginal),
    UNPLANNED_C_SECTION(2, LinkRouter.deliveryUnplannedCSection),
    PLANNED_C_SECTION(3, LinkRouter.deliveryPlannedCSection),
    VBAC(4, LinkRouter.deliveryVbac),
    UNSPECIFIED(-1, LinkRouter.optionUnspecified);

    companion object {
        fun parse(value: Int): DeliveryType {
            return entries.find { it.value == value } ?: UNSPECIFIED
        }
    }
}
