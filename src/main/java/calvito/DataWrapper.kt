package calvito

import com.britezo.ovia.data.model.logpage.RowItem

/**
 * The rows of a bottle-feeding block, as the log page's row models.
 */
typealias DataWrapper = RowItem
