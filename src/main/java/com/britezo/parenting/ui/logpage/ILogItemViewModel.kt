package com.britezo.parenting.ui.logpage

import com.britezo.ovia.data.model.logpage.RowItem

/**
 * The rows of a breastfeeding block, as the log page's row models.
 */
typealias ILogItemViewModel = RowItem
