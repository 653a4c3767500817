package zalravik.wordmaster.callback;

import zalravik.wordmaster.model.Pack;

/**
 * Abstract methods between Activity hosting Fragment and Fragment selecting data from {@link Pack} list.
 */
public interface PackListener {

    /**
     * Callback method when a {@link Pack} has been selected.
     *
     * @param pack Pack selected.
     */
    void onPackSelected(final Pack pack);
}
