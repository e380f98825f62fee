/*
 * Declares five void methods: one takes a String, one takes a boolean and three take nothing.
 */
package app.ui;

public interface Presenter {
    void showMessage(String message);

    void hide();

    void show();

    void setEnabled(boolean enabled);

    void refresh();
}
