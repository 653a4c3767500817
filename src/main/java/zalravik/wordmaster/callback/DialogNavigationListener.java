package zalravik.wordmaster.callback;

/**
 * Abstract class to communicate between a Dialog and Activity.
 */
public interface DialogNavigationListener {

    /**
     * Callback method when user pressed the rate button.
     */
    void onRateClicked();

    /**
     * Callback method when user pressed the later button.
     */
    void onRateLaterClicked();

    /**
     * Callback method when user pressed the never ask again button.
     */
    void onNeverRateClicked();
}
