package timeline;

import com.britezo.ovia.timeline.datasource.TimelineModel;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

import javax.inject.Inject;

import app.model.options.ListPair;
import mapper.ModelListMapper;

/**
 * Maps a month of timeline cards for the calendar: the header cards (the child filter entries)
 * come first in the pair, the day cards second.
 */
public class TimelineMapper {

    private final ModelListMapper modelListMapper;

    @Inject
    public TimelineMapper(ModelListMapper modelListMapper) {
        this.modelListMapper = modelListMapper;
    }

    public ListPair<TimelineUiModel, TimelineUiModel> mapTimeline(List<TimelineModel> data) {
        ModelListMapper.MappedLists lists = modelListMapper.map(data);
        return ListPair.of(lists.getHeaderItems(), lists.getItems());
    }
}
