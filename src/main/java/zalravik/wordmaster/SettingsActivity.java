/*
 * Shows a settings list. buildSettingItems fills settingItems, and SettingAdapter displays them in
 * the ListView. The list holds help, rate and contact, plus an invite entry only when the Facebook
 * app is installed. onItemClick routes each tap by the item's type to a dialog, the store, the
 * invite dialog or a prefilled contact email. The list is built in onCreate before the adapter is
 * created from it.
 */
package zalravik.wordmaster;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import zalravik.wordmaster.adapter.SettingAdapter;
import zalravik.wordmaster.dialog.LocaleDialog;
import zalravik.wordmaster.dialog.TutorialDialog;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.item.SettingItem;
import zalravik.wordmaster.util.AppInfo;
import zalravik.wordmaster.util.Logger;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SocialShareActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled only by buildSettingItems; SettingAdapter is created from this list in onCreate.
     */
    private List<SettingItem> settingItems;

    private SettingAdapter adapter;
    private ListView settingsListView;

    /**
     * Build available setting items depending on the application and device status
     */
    private void buildSettingItems() {
        // An existing list is cleared and refilled rather than replaced; onCreate creates it
        // first, so the clear branch runs there.
        if(settingItems == null) {
            settingItems = new ArrayList<>(5);
        }
        else {
            settingItems.clear();
        }

        // Help
        settingItems.add(new SettingItem(SettingItem.TypeSettingItem.TYPE_TUTO,
                getString(R.string.settings_lbl_help_title),
                R.drawable.btn_tuto));

        // Rate
        settingItems.add(new SettingItem(SettingItem.TypeSettingItem.TYPE_RATE_APP,
                getString(R.string.settings_lbl_rate_title),
                R.drawable.ic_parametres_note));

        // AppInvites
        if (AppInfo.isPackageInstalled(this, "com.facebook.katana")) {
            settingItems.add(new SettingItem(SettingItem.TypeSettingItem.TYPE_INVITE_APP,
                    getString(R.string.settings_lbl_app_invites),
                    R.drawable.ic_invite_friends));
        }

        // Contact
        settingItems.add(new SettingItem(SettingItem.TypeSettingItem.TYPE_CONTACT,
                getString(R.string.settings_lbl_contact_title),
                R.drawable.ic_parametres_mail));
    }

    /**
     * Toggle the sound and update the action for the sound setting item
     */
    private void updateSoundSetting() {
        // Toggles the stored setting and writes the label for the new state into the first item of
        // the sound type, then redraws the list. If no such item is in the list, nothing is
        // toggled.
        for(SettingItem item : settingItems) {
            if(item.getType() == SettingItem.TypeSettingItem.TYPE_SOUND) {
                item.setValue(LocaleManager.toggleSoundEffects() ? getString(R.string.settings_lbl_sound_on_action) :
                        getString(R.string.settings_lbl_sound_off_action));

                adapter.notifyDataSetChanged();

                break;
            }
        }
    }

    /**
     * Open locale dialog
     */
    private void openLocaleDialog() {
        LocaleDialog localeDialog = LocaleDialog.newInstance(this);
        localeDialog.show(getSupportFragmentManager(), "select_locale_fragment");
    }

    /**
     * Open the tutorial dialog
     */
    private void openTutorial() {
        TutorialDialog tutoDialog = TutorialDialog.newInstance();
        tutoDialog.show(getSupportFragmentManager(), "tuto_fragment");
    }

    /**
     * Open facebook app invite
     */
    private void openInviteDialog() {
        // Does nothing when the invite dialog cannot be shown.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Send a contact mail
     */
    private void sendContactEmail() {
        String contact = getString(R.string.variables_contact_email);
        String subject = getString(R.string.contact_subject);

        // The blank lines leave room for the user's message above a footer. The footer holds
        // version name and code, locale id and ISO, SDK level and release, and device model. %2$d
        // and %5$d take ints, and getSelectedLocale must be non-null here.
        String body = String.format("<br/><br/><br/><br/>=================<br/>"
                + "v: %1$s (%2$d)<br/>l: %3$d (%4$s)<br/>s: %5$d (%6$s)<br/>m: %7$s<br/>=================",
        AppInfo.getVersionName(this), AppInfo.getVersionCode(this),
        LocaleManager.getSelectedLocale().getId(), LocaleManager.getSelectedLocale().getIso(),
                Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL);

        shareByEmail(contact, subject, body,  null);
    }

    /**
     * onClick handler for the back button
     */
    public void backOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Created here, then cleared and filled by buildSettingItems.
        settingItems = new ArrayList<>(5);

        ((TextView)findViewById(R.id.title_header_tv)).setText(getString(R.string.settings_lbl_title));

        settingsListView = (ListView)findViewById(R.id.settings_lv);

        // Must come before the adapter is built from settingItems.
        buildSettingItems();

        adapter = new SettingAdapter(this, R.layout.item_setting, settingItems);

        settingsListView.setAdapter(adapter);
        settingsListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's type, not its position, decides the action, so the optional invite row does
        // not shift the other actions.
        SettingItem item = (SettingItem)parent.getItemAtPosition(position);

        switch(item.getType()) {
            case TYPE_SOUND:
                updateSoundSetting();
                break;
            case TYPE_LOCALE:
                openLocaleDialog();
                break;
            case TYPE_TUTO:
                openTutorial();
                break;
            case TYPE_RATE_APP:
                rateApp();
                break;
            case TYPE_INVITE_APP:
                openInviteDialog();
                break;
            case TYPE_CONTACT:
                sendContactEmail();
                break;
            default:
                // Types with no handler here are only logged.
                Logger.logWarning("Warning! Unknown setting item: " + item.getType());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
