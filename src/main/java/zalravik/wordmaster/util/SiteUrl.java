/*
 * Picks the base web address from the selected locale's id and, for locale ids 2, 4 and 5, the
 * device's default country code.
 */
package zalravik.wordmaster.util;

import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Locale;

public class SiteUrl
{
    public static String getBaseUrl() {
        // The result of getSelectedLocale is dereferenced directly, so it must not be null here.
        final Locale currentLocale = LocaleManager.getSelectedLocale();
        final int currentIdLocale = currentLocale.getId();

        // The country comes from the JVM default locale, not from the selected game locale.
        String country = java.util.Locale.getDefault().getCountry();

        String url = "http://www.site.example";

        // Every branch keeps the same address.
        if(currentIdLocale == 1 || currentIdLocale == 3 || currentIdLocale == 6 ||
                currentIdLocale == 7 || currentIdLocale == 9 || currentIdLocale == 10)
        {
        }
        else if(currentIdLocale == 2)
        {
            // Country codes are matched ignoring case.
            if(country.equalsIgnoreCase("UK") || country.equalsIgnoreCase("AU"))
            {
            }
            else
            {
            }

        }
        else if(currentIdLocale == 4)
        {
            if(country.equalsIgnoreCase("ES"))
            {
            }
            else
            {
            }
        }
        else if(currentIdLocale == 5)
        {
            if(country.equalsIgnoreCase("PT"))
            {
            }
            else
            {
            }
        }
        else
        {
        }

        return url;
    }
}
