/*
 * Text view whose typeface depends on the selected app locale; FontTextView applies it once, when
 * the view is built.
 */
package zalravik.wordmaster.customview;

import android.content.Context;
import android.util.AttributeSet;

import zalravik.wordmaster.manager.LocaleManager;

public class TextViewQuestrialRegular extends FontTextView {

	//-------------------------------------------------------------------

	public TextViewQuestrialRegular(final Context context) {
		super(context);
	}

	public TextViewQuestrialRegular(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewQuestrialRegular(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	//-------------------------------------------------------------------

	@Override
	protected String getFontPath() {
		// Turkish (tr) and Russian (ru), compared without regard to case, get Roboto Regular; any
		// other locale, or no selected locale, gets Questrial Regular.
		return LocaleManager.getSelectedLocale() != null && ("tr".equalsIgnoreCase(LocaleManager.getSelectedLocale().getIso()) || "ru".equalsIgnoreCase(LocaleManager.getSelectedLocale().getIso())) ? "font/Roboto-Regular.ttf" : "font/Questrial-Regular.ttf";
	}

	//-------------------------------------------------------------------

}
