/*
 * Stores the chosen game language as Gson JSON in AppController.gamePrefs and picks a default one
 * on first run. Also holds the sound-effects switch and the VK share toggle.
 */
package zalravik.wordmaster.manager;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.model.Locale;

import com.google.gson.Gson;

import java.util.List;

public class LocaleManager
{
  public static Locale getSelectedLocale()
  {
    // Returns null when nothing is stored; each call parses a new Locale object from the JSON.
    return (AppController.gamePrefs.getString("locale_selected", null) != null) ?
            new Gson().fromJson(AppController.gamePrefs.getString("locale_selected", null), Locale.class) : null;
  }

  public static boolean setSelectedLocale(Locale locale)
  {
    AppController.gameEditor.putString("locale_selected", new Gson().toJson(locale)).commit();
    return true;
  }

  /**
   * Returns false without changes when a locale is already stored. Otherwise it prefers the locale
   * matching the device language, then English, and returns false if the list has neither.
   */
  public static boolean selectDefaultLocale(List<Locale> locales)
  {
    if (getSelectedLocale() == null)
    {
      Locale defaultLocale = null;
      Locale selectedLocale = null;
      Locale englishLocale = null;

      String systemDefaultLocaleLanguage = java.util.Locale.getDefault().getLanguage();

      // Norwegiec (norsk / 挪威语) or
      // Norwegian Nynorsk (nynorsk / 挪威尼诺斯克语):
      if (systemDefaultLocaleLanguage.equalsIgnoreCase("nb") || systemDefaultLocaleLanguage.equalsIgnoreCase("nn"))
      {
        // Both Norwegian codes map to "no", so a device set to "nb" selects a locale whose iso is
        // "no".
        systemDefaultLocaleLanguage = "no";
      }

      for (Locale locale : locales)
      {
        String iso = locale.getIso();
        if (iso.equalsIgnoreCase("en"))
        {
          englishLocale = locale;
        }

        // If several locales share an iso, the last one in the list wins.
        if (iso.equalsIgnoreCase(systemDefaultLocaleLanguage))
        {
          defaultLocale = locale;
        }
      }

      if (defaultLocale != null)
      {
        selectedLocale = defaultLocale;
        setSelectedLocale(selectedLocale);

        return true;
      }
      else if (englishLocale != null)
      {
        selectedLocale = englishLocale;
        setSelectedLocale(selectedLocale);

        return true;
      }
    }

    return false;
  }

  public static boolean isVkShareEnabled() {
    return true;
  }

  public static boolean isSoundEffectsOn()
  {
    return AppController.gamePrefs.getBoolean("sound_effects_state", true);
  }

  public static boolean toggleSoundEffects()
  {
    // Reads, inverts, then reads back, e.g. stored true becomes false and false is returned.
    AppController.gameEditor.putBoolean("sound_effects_state", !isSoundEffectsOn()).commit();
    return isSoundEffectsOn();
  }
}
