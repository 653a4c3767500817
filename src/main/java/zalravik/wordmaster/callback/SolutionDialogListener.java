package zalravik.wordmaster.callback;

/**
 * The host activity of SolutionDialog must implement this, or attaching throws ClassCastException.
 */
public interface SolutionDialogListener {

    /**
     * Callback when {@link zalravik.wordmaster.dialog.SolutionDialog} is opened.
     */
    void onSolutionDialogOpened();

    /**
     * Callback method when free solution is selected.
     *
     * @param isFree indicating if the selected option is free or not.
     */
    void onFreeSolutionChosen(final boolean isFree);
}
