/*
 * View model for spacing elements; its element type is forced to 7, the code that ViewModelFactory
 * maps to this class.
 */
package app.viewmodel;

import com.britezo.layoutapi.domain.model.Element;

public class SpacingViewModel extends BaseViewModel {

    private int spacing;

    public SpacingViewModel(Element spacing) {
        super(spacing);
        setElementType(7);
    }

    public int getSpacing() {
        return spacing;
    }
}
