package zalravik.wordmaster.callback;

/**
 * Callbacks from the level menu to its host for the tutorial, the blocked help and the contact mail.
 */
public interface LevelMenuListener {

    /**
     * Callback when the tutorial is requested.
     */
    void onTutorialRequested();

    void showHelpBlockedDialog();

    void onContactRequested();

}
