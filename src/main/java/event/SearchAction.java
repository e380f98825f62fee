/*
 * Opens a search view through the callback, taking its range from the search metadata.
 */
package event;

import com.britezo.ovia.services.logpage.utils.SearchMetaData;

public class SearchAction extends EditAction {

	private SearchMetaData searchData;
	private LogPageCallback view;

	public SearchAction(SearchMetaData searchData, LogPageCallback view) {
		// searchData must be non-null, since its start and end are read here.
		super(searchData.getStart(), searchData.getEnd());
		this.view = view;
		this.searchData = searchData;
	}

	@Override
	public void execute() {
		view.showSearch(searchData);
	}

}
