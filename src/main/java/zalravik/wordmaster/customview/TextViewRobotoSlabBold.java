/*
 * Text view that always uses the Roboto Slab Bold font, which FontTextView applies when the view
 * is constructed.
 */
package zalravik.wordmaster.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRobotoSlabBold extends FontTextView {

	//-------------------------------------------------------------------

	public TextViewRobotoSlabBold(final Context context) {
		super(context);
	}

	public TextViewRobotoSlabBold(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewRobotoSlabBold(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//-------------------------------------------------------------------

	@Override
	protected String getFontPath() {
		// The path is passed unchanged to TypefaceCache by the base class.
		return "font/RobotoSlab-Bold.ttf";
	}

	//-------------------------------------------------------------------

}
