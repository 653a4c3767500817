package zalravik.wordmaster.model.item;

/**
 * Represents an element displayed into the settings list.</br></br>
 * Each item contains a type, a title, an icon and an optional value.
 */
public class SettingItem 
{
	// Attributes
	private int mDrawableResource;
	private String mTitle;
	private String mValue;
	private TypeSettingItem mType;

	/**
	 * The type is the only field that tells rows apart beyond title and icon.
	 */
	public enum TypeSettingItem
	{
		TYPE_SOUND, TYPE_LOCALE, TYPE_TUTO, TYPE_SYNCHRO, TYPE_RATE_APP, TYPE_INVITE_APP, TYPE_CONTACT
	}

	/**
	 * Value starts null; getValue returns null for every item whose setValue has not been called.
	 */
	public SettingItem(TypeSettingItem type, String title, int drawableResource)
	{
		mType = type;
		mTitle = title;
		mDrawableResource = drawableResource;
		mValue = null;
	}

	public int getDrawableResource()
	{
		return mDrawableResource;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public TypeSettingItem getType()
	{
		return mType;
	}

	/**
	 * @return the mValue
	 */
	public String getValue() 
	{
		return mValue;
	}

	/**
	 * @param value the mValue to set
	 */
	public void setValue(String value) 
	{
		mValue = value;
	}
}
