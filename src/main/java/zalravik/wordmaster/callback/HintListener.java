package zalravik.wordmaster.callback;

/**
 * List of hints actions.
 */
public interface HintListener {

    /**
     * This methods is called when hint is called.
     */
    void onHintRequested();

    /**
     * This methods is called when hint is finished.
     */
    void onHintDismissed();

}
