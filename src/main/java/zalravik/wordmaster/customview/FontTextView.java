/*
 * Sets a custom typeface on a text view once, when it is built. Each constructor calls init after
 * super; init asks the subclass for a font path and applies the typeface returned by
 * TypefaceCache. getFontPath runs inside the base constructor, so an override must not rely on its
 * own class's fields, which are not assigned yet.
 */
package zalravik.wordmaster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import zalravik.wordmaster.util.TypefaceCache;

public abstract class FontTextView extends TextView {

	//-------------------------------------------------------------------

	public FontTextView(final Context context) {
		super(context);
		init();
	}

	public FontTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FontTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	//-------------------------------------------------------------------

	/**
	 * The path of the font to use.
	 */
	protected abstract String getFontPath();

	//-------------------------------------------------------------------

	private void init() {
		// The layout editor preview and a null path both keep the default typeface.
		if (!isInEditMode() && getFontPath() != null) {
			setTypeface(TypefaceCache.getTypeface(getContext(), getFontPath()));
		}
	}

	//-------------------------------------------------------------------

}
