/*
 * Callback the view implements so actions can show lists, items, a text area or a search, or
 * dismiss the page.
 */
package event;

import com.britezo.ovia.services.logpage.utils.SearchMetaData;
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;

import java.util.List;

public interface LogPageCallback {
    void showList(int start, int end, List items);
    /**
     * Takes only the start of the range, unlike showList.
     */
    void showItems(int start, List items);
    void showTextArea(TextAreaMetaData textAreaMetaData);
    void showSearch(SearchMetaData searchMetaData);
    void dismiss();
}
