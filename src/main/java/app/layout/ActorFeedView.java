/*
 * Joins the activeness, network-error and base view contracts with calls to fill, hide and rebind
 * both item lists.
 */
package app.layout;

import java.util.List;

import mvp.BaseView;

public interface ActorFeedView extends Activeness, NetworkErrorListener, BaseView {

    void showItems(List items);

    void hideContent();

    void refreshPrimaryList();

    void refreshSecondaryList();

    void setActorName(String actorName);

    void showSecondaryItems(List items);
}
