/*
 * Pairs a Locale with a flag saying whether it is selected; after construction only the flag can
 * change.
 */
package zalravik.wordmaster.model.item;

import zalravik.wordmaster.model.Locale;

/**
 * Represents a locale row with its selection state.
 */
public class LocaleItem 
{
	private Locale mLocale;
	private boolean mIsSelected;

	public LocaleItem(Locale locale, boolean isSelected)
	{
		mLocale = locale;
		mIsSelected = isSelected;
	}
	
	public Locale getLocale()
	{
		return mLocale;
	}
	
	public boolean isSelected()
	{
		return mIsSelected;
	}
	
	public void setIsSelected(boolean isSelected)
	{
		mIsSelected = isSelected;
	}
}
