package zalravik.wordmaster.callback;

/**
 * The share buttons of the unlocked-pack screen. rewarded decides whether the share adds hints;
 * endGame shares the end of the game instead of the completed pack.
 */
public interface ToggleListener {

    /**
     * Callback method when the Twitter share button is clicked.
     *
     * @param rewarded To add hints for the share.
     * @param endGame  To share the end of the game.
     */
    void onTwitterShareClicked(final boolean rewarded, final boolean endGame);

    /**
     * Callback method when the VK share button is clicked.
     *
     * @param rewarded To add hints for the share.
     * @param endGame  To share the end of the game.
     */
    void onVkShareClicked(final boolean rewarded, final boolean endGame);

    /**
     * Callback method when the Facebook share button is clicked.
     *
     * @param rewarded To add hints for the share.
     * @param endGame  To share the end of the game.
     */
    void onFacebookShareClicked(final boolean rewarded, final boolean endGame);

}
