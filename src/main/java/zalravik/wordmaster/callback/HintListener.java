package zalravik.wordmaster.callback;

/**
 * Callbacks of the order tutorial overlay.
 */
public interface HintListener {

    /**
     * This methods is called when the overlay is tapped to close it.
     */
    void onOrderTutoClosed();

    /**
     * This methods is called one second after the overlay is shown.
     */
    void onOrderTutoShown();

}
