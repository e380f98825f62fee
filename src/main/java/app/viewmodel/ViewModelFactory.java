/*
 * Picks a view model class from an element's type code, and wraps cell elements together with
 * their child view models.
 */
package app.viewmodel;

import com.britezo.layoutapi.domain.model.CellElement;
import com.britezo.layoutapi.domain.model.Element;

import java.util.List;

import timber.log.Timber;

public abstract class ViewModelFactory {

    public BaseViewModel createViewModel(Element element) {
        final int type = element.getType();

        // Types 4 and 6, and any other code not listed, fall to the default.
        switch (type) {
            case 1:
                return new ElementLayout(element);
            case 3:
                return new ColorViewModel(element);
            case 2:
                return new SizedElement(element);
            case 5:
                return new ToggleViewModel(element);
            case 7:
                return new SpacingViewModel(element);
            default:
                Timber.e("No suitable element viewModelType found");
                // An unknown type is logged and still produces an empty ElementLayout, so this
                // method never returns null.
                return new ElementLayout();
        }
    }

    public CellViewModel createCellViewModel(CellElement cellElement, List viewModels) {
        return new CellViewModel(cellElement, viewModels);
    }
}
