package zalravik.wordmaster.callback;

/**
 * Audio and hint toggles. For music and sound, save decides whether the new state is persisted to
 * preferences. For hints, msg decides whether a message is displayed.
 */
public interface ToggleListener {

    /**
     * Callback method to enable/disable music.
     *
     * @param enabled To know the status of the audio.
     * @param save    To save the audio status in Shared Preferences.
     */
    void setMusicEnabled(final boolean enabled, final boolean save);

    /**
     * Callback method to enable/disable sound.
     *
     * @param enabled To know the status of the sound.
     * @param save    To save the sound status in Shared Preferences.
     */
    void setSoundEnabled(final boolean enabled, final boolean save);

    /**
     * Callback method to enable/disable the hints.
     *
     * @param enabled To know the status of the hints.
     * @param msg     To display a message in case of the status of the hints
     */
    void setHintsEnabled(final boolean enabled, final boolean msg);

}
