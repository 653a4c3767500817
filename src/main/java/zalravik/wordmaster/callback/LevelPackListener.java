package zalravik.wordmaster.callback;

import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

/**
 * Abstract methods between Activity hosting Fragment and Fragment selecting data from {@link zalravik.wordmaster.model.Level} or {@link Pack} list.
 */
public interface LevelPackListener {

    /**
     * Callback method when a {@link Level} AND its {@link Pack} has been selected.
     *
     * @param level Level selected.
     * @param pack  Level's {@link Pack}.
     */
    void onLevelSelected(final Level level, final Pack pack);
}
