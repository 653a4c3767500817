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
     * Callback method when store is closed.
     */
    void onStoreClosed();

    /**
     * Callback method when store is displayed.
     */
    void onStoreShown();

    /**
     * Callback method to restore all purchases.
     */
    void onRestorePurchases();

    /**
     * Callback method to refresh store inventory.
     */
    void onStoreRefreshed();
}
