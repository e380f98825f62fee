/*
 * Color view model that also keeps a toggle state, taken from the element at construction and
 * changeable afterwards.
 */
package app.viewmodel;

import com.britezo.layoutapi.domain.model.Element;

public class ToggleViewModel extends ColorViewModel {

    private boolean toggled;

    public ToggleViewModel(Element element) {
        super(element);
        toggled = element.isToggled();
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }
}
