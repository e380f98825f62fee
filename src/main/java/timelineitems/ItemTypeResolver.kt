package timelineitems

import com.britezo.ovia.timeline.datasource.TimelineModel
import javax.inject.Inject

/**
 * Picks the adapter item (view) type of a timeline card. The base keeps the view type the server
 * sent; app.di.modules.TimelineItemTypeResolver passes some user data types through instead.
 */
open class ItemTypeResolver @Inject constructor() {
    open fun getItemType(model: TimelineModel): Int = model.viewType
}
