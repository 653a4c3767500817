/*
 * Binds in-app purchase items to list rows, showing each item's value as a count and its price
 * text, with a fallback label when no price is known. Rows are recycled through a view holder kept
 * in each row's tag.
 */
package zalravik.wordmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.model.item.InAppItem;

import java.util.List;

public class InAppAdapter extends ArrayAdapter<InAppItem> {

    private List<InAppItem> items;
    private int layoutResId;

    public InAppAdapter(Context context, int textViewResourceId, List<InAppItem> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        layoutResId = textViewResourceId;
    }

    /**
     * Linear search by equals; when nothing matches, the loop runs to the end and returns the list
     * size, e.g. 3 for a three-item list.
     */
    public int indexOf(InAppItem object) {
        int i = 0;
        for (InAppItem entry : items) {
            if (entry.equals(object)) {
                break;
            }
            i++;
        }
        return i;
    }

    @Override
    public int getPosition(InAppItem item) {
        return this.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        InAppViewHolder holder;
        if (row == null) {
            // The context must be an Activity for this cast; the holder caches both TextViews so
            // recycled rows skip findViewById.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, null);
            holder = new InAppViewHolder();
            holder.countView = (TextView) row.findViewById(R.id.count_indications_store_tv);
            holder.priceView = (TextView) row.findViewById(R.id.price_tv);
            row.setTag(holder);
        } else {
            holder = (InAppViewHolder) row.getTag();
        }
        holder.countView.setText(String.valueOf(getItem(position).getValue()));
        if (getItem(position).getPriceText() != null && !getItem(position).getPriceText().isEmpty()) {
            holder.priceView.setText(getItem(position).getPriceText());
        } else {
            holder.priceView.setText(getContext().getString(R.string.common_btn_buy));
            if (position == 0) {
                holder.priceView.setText("Free");
            }
        }

        return row;
    }

    static class InAppViewHolder {
        public TextView countView;
        public TextView priceView;

    }

}
