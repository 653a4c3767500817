package zalravik.wordmaster.callback;

/**
 * Callbacks from the level menu to its host for restart, onResume2 and onPause2.
 */
public interface LevelMenuListener {

    /**
     * Callback when restart level is requested.
     */
    void onRestart();

    void onResume2();

    void onPause2();

}
