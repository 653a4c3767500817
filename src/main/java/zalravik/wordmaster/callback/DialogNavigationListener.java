package zalravik.wordmaster.callback;

/**
 * Abstract class to communicate between a Dialog and Activity.
 */
public interface DialogNavigationListener {

    /**
     * Callback method when user pressed previous navigation button.
     */
    void onPreviousPressed();

    /**
     * Callback method when user pressed next navigation button.
     */
    void onNextPressed();

    /**
     * Callback method when user pressed finish navigation button.
     */
    void onFinishPressed();
}
