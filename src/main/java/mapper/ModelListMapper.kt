package mapper

import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import timelineitems.ItemTypeResolver
import javax.inject.Inject

/**
 * Turns the server's timeline models into card UI models: header cards (isHeader) go to
 * headerItems, all others to items, each list in the order received.
 */
open class ModelListMapper @Inject constructor(private val itemTypeResolver: ItemTypeResolver) {

    class MappedLists(val items: List<TimelineUiModel>, val headerItems: List<TimelineUiModel>)

    fun map(models: List<TimelineModel>): MappedLists {
        val items = ArrayList<TimelineUiModel>()
        val headerItems = ArrayList<TimelineUiModel>()
        for (model in models) {
            if (model.isHeader) headerItems.add(map(model)) else items.add(map(model))
        }
        return MappedLists(items, headerItems)
    }

    fun map(model: TimelineModel): TimelineUiModel {
        val category = TimelineColorCategory.fromCategory(model.colorCategory) ?: TimelineColorCategory.GENERAL
        return TimelineUiModel(
            internalId = "${model.type}:${model.childId}:${model.pId}:${model.timestamp}".hashCode(),
            backendFields = BackendFields(model.pId, model.subType, model.timestamp, model.date),
            id = model.id,
            childId = model.childId,
            viewType = itemTypeResolver.getItemType(model),
            userDataType = model.type,
            userDataSubType = model.subType,
            color = model.color,
            subtitle = model.subtitle,
            url = model.url,
            shareMessage = model.shareMessage,
            shareImage = model.shareImage,
            valueObject = model.value,
            alternativeValueObject = model.alternativeValue,
            isItemClickable = model.isItemClickable,
            isImageClickable = model.isImageClickable,
            headerUiModel = HeaderUiModel(title = model.title.orEmpty(), subtitle = model.subtitle.orEmpty(), category = category),
            bodyUiModel = BodyUiModel(
                text = model.text,
                imageUrl = model.imageUrl.orEmpty(),
                // A video card's media address is its video, which players read from secondLine.
                secondLine = model.imageUrl.takeIf { model.isVideo },
                isImageClickable = model.isImageClickable,
                isVideo = model.isVideo,
                colors = category,
            ),
            footerUiModel = FooterUiModel(actions = model.actions.orEmpty(), category = category),
            dateShortLabel = model.dateShortLabel,
            colorCategory = category,
        )
    }
}
