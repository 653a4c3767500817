package zalravik.wordmaster.common.crosspromo;

import zalravik.wordmaster.common.tag.Tag;
import zalravik.wordmaster.common.tag.TagManager;

/**
 * Picks the cross promo to show from the kept tags.
 */
public class CrossPromoManager {

    /**
     * The first cross promo of the tags not displayed yet, or null (no tags, none left).
     */
    public static CrossPromo getCrossPromo() {
        Tag tag = TagManager.getTag();
        if (tag == null || tag.getCrossPromos() == null) {
            return null;
        }
        for (CrossPromo promo : tag.getCrossPromos()) {
            if (!promo.isDisplayed()) {
                return promo;
            }
        }
        return null;
    }
}
