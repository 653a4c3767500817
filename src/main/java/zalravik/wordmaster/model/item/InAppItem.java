/*
 * Holds an in-app product identifier, an optional integer value and a price text that is filled in
 * later through setPriceText.
 */
package zalravik.wordmaster.model.item;

public class InAppItem
{
	private String mProductId;
	public String mPriceText;
	public int mValue;

	/**
	 * With this constructor mValue stays at 0.
	 */
	public InAppItem(String productId)
	{
		mProductId = productId;
	}
	
	public InAppItem(String productId, int value)
	{
		mProductId = productId;
		mValue = value;
	}

	public String getPriceText()
	{
		return mPriceText;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public int getValue()
	{
		return mValue;
	}

	public void setPriceText(String priceText)
	{
		mPriceText = priceText;
	}
}
