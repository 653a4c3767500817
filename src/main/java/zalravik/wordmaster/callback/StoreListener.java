package zalravik.wordmaster.callback;

import zalravik.wordmaster.common.nativeaction.NativeAction;
import zalravik.wordmaster.model.item.InAppItem;

/**
 * The host activity of StoreDialog must implement this, or attaching fails. StoreDialog calls
 * onStoreShown on each view creation, and onInAppItemSelected for taps on any row except the
 * first.
 */
public interface StoreListener {

    /**
     * Callback method to indicate we need a native components.
     *
     * @param action {@link NativeAction} to be displayed.
     */
    void onNativeAction(final NativeAction action);

    /**
     * Callback method when {@link InAppItem} is selected.
     *
     * @param item Selected {@link InAppItem}.
     */
    void onInAppItemSelected(final InAppItem item);

    /**
     * Callback method when store is opened.
     */
    void onStoreOpened();

    /**
     * Callback method when the VK share button is clicked.
     */
    void onVkShareRequested();

    /**
     * Callback method when store is displayed.
     */
    void onStoreShown();

    /**
     * Callback method when the Facebook share button is clicked.
     */
    void onFacebookShareRequested();

    /**
     * Callback method when the Twitter share button is clicked.
     */
    void onTwitterShareRequested();
}
