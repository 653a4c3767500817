/*
 * Renders settings rows with a title, an optional value text and an icon, then styles the row by
 * setting type: a tinted icon for one type, a blue or corail value color for two others. Rows are
 * reused through a holder in the view tag, and getPosition delegates to indexOf.
 */
package zalravik.wordmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.model.item.SettingItem;

import java.util.List;

public class SettingAdapter extends ArrayAdapter<SettingItem> {

    private List<SettingItem> settings;
    private int layoutResId;

    public SettingAdapter(Context context, int textViewResourceId, List<SettingItem> settingList) {
        super(context, textViewResourceId, settingList);
        this.settings = settingList;
        layoutResId = textViewResourceId;
    }

    /**
     * Returns the index of the first equal entry, or -1 when none matches.
     */
    public int indexOf(SettingItem object) {
        int i = 0;
        for (SettingItem entry : settings) {
            if (entry.equals(object)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public int getPosition(SettingItem item) {
        return this.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingViewHolder holder;
        if (row == null) {
            // Needs an Activity context for the layout inflater; the three views are found once
            // per new row.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, null);
            holder = new SettingViewHolder();
            holder.titleView = (TextView) row.findViewById(R.id.setting_title_tv);
            holder.valueView = (TextView) row.findViewById(R.id.setting_value_tv);
            holder.iconView = (ImageView) row.findViewById(R.id.setting_icon_iv);
            row.setTag(holder);
        } else {
            holder = (SettingViewHolder) row.getTag();
        }

        holder.titleView.setText(getItem(position).getTitle());

        // A null value becomes empty text so a reused row does not show the previous item's value.
        if (getItem(position).getValue() != null) {
            holder.valueView.setText(getItem(position).getValue());
        } else {
            holder.valueView.setText("");
        }
        // The icon is set before the type checks because the TYPE_TUTO branch tints the drawable
        // now held by the view.
        holder.iconView.setImageResource(getItem(position).getDrawableResource());

        if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_TUTO) {
            // mutate() gives this drawable its own state, so the multiply color filter does not
            // spill onto other drawables loaded from the same resource.
            holder.iconView.getDrawable().mutate().setColorFilter(getContext().getResources().getColor(R.color.orange), PorterDuff.Mode.MULTIPLY);
        } else if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_SOUND) {
            holder.valueView.setTextColor(getContext().getResources().getColor(R.color.blue));
        } else if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_LOCALE) {
            holder.valueView.setTextColor(getContext().getResources().getColor(R.color.corail));
        } else {
            // Other types copy the title's color list into the value text, undoing a blue or
            // corail color left on a reused row.
            holder.valueView.setTextColor(holder.titleView.getTextColors());
        }


        return row;
    }

    static class SettingViewHolder {
        public TextView titleView;
        public TextView valueView;
        public ImageView iconView;
    }

}
