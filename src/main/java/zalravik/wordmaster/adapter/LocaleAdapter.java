/*
 * Lists selectable locales, each row showing the language name, a flag picked from the locale's
 * ISO code, and a highlighted look for the selected entry. getView reuses rows through a tag-held
 * holder, sets the text and selection styling, then calls setFlag to choose the flag drawable.
 */
package zalravik.wordmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.model.item.LocaleItem;

import java.util.List;

public class LocaleAdapter extends ArrayAdapter<LocaleItem> {

    private List<LocaleItem> locales;
    private int layoutResId;

    public LocaleAdapter(Context context, int textViewResourceId, List<LocaleItem> locales) {
        super(context, textViewResourceId, locales);
        this.locales = locales;
        layoutResId = textViewResourceId;
    }

    /**
     * Returns the first index whose entry equals the argument; with no match the loop finishes and
     * the result is the list size.
     */
    public int indexOf(LocaleItem object) {
        int i = 0;
        for (LocaleItem entry : locales) {
            if (entry.equals(object)) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Maps ten two-letter codes to flag drawables; a null code throws a NullPointerException from
     * the string switch, and any other code leaves the ImageView's current drawable untouched, so
     * a recycled row keeps whatever flag it showed before.
     */
    public void setFlag(ImageView imageView, String iso) {
        switch (iso) {
            case "en":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_en));
                break;
            case "fr":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_fr));
                break;
            case "es":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_es));
                break;
            case "it":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_it));
                break;
            case "ru":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_ru));
                break;
            case "tr":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_tr));
                break;
            case "sv":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_sv));
                break;
            case "no":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_no));
                break;
            case "de":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_de));
                break;
            case "pt":
                imageView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.flag_pt));
                break;
        }
    }

    @Override
    public int getPosition(LocaleItem item) {
        return this.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LocaleViewHolder holder;
        if (row == null) {
            // The cast requires the adapter's context to be an Activity; the holder stores the
            // name and flag views found once per inflated row.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, null);
            holder = new LocaleViewHolder();
            holder.localeName = (TextView) row.findViewById(R.id.locale_tv);
            holder.flagView = (ImageView) row.findViewById(R.id.locale_fl);
            row.setTag(holder);
        } else {
            holder = (LocaleViewHolder) row.getTag();
        }

        // The label is the locale's language value, not its ISO code; the ISO code only drives the
        // flag.
        holder.localeName.setText(getItem(position).getLocale().getLanguage());

        // Selected rows get the corail text color and a selected background; the else branch
        // resets both to the normal color and a transparent background, which matters because
        // convertView may come from a previously selected row.
        if (getItem(position).isSelected()) {
            holder.localeName.setTextColor(getContext().getResources().getColor(R.color.corail));
            holder.localeName.setBackgroundResource(R.drawable.bg_locale_selected);
        } else {
            holder.localeName.setTextColor(getContext().getResources().getColor(R.color.text_on_white));
            holder.localeName.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        setFlag(holder.flagView, getItem(position).getLocale().getIso());

        return row;
    }

    static class LocaleViewHolder {
        public TextView localeName;
        public ImageView flagView;
    }

}
