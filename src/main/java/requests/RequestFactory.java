package requests;

import data.DataRequest;

/**
 * Each method builds a DataRequest; loadById takes the item's integer id.
 */
public interface RequestFactory {
   DataRequest loadAll();
   DataRequest loadNext();
   DataRequest refresh();
   DataRequest loadById(int id);
}
