package zalravik.wordmaster.callback;

/**
 * Abstract listener for any kind of action returning a simple String.
 */
public interface StringListener {

    /**
     * Callback method when String value is selected.
     *
     * @param stringSelected String returned by called callback.
     */
    void setHeaderTitle(String stringSelected);

}
