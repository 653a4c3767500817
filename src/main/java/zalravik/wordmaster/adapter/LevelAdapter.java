/*
 * Binds Level objects to list rows: a title formatted from the level's position, a PreviewGrid
 * drawn from its grid, and half opacity for levels that are not available. Row views and their
 * holders are reused through the row's tag.
 */
package zalravik.wordmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.customview.PreviewGrid;
import zalravik.wordmaster.model.Level;

import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<Level> {

    private List<Level> levels;
    private int layoutResId;

    public LevelAdapter(Context context, int textViewResourceId, List<Level> levelList) {
        super(context, textViewResourceId, levelList);
        this.levels = levelList;
        layoutResId = textViewResourceId;
    }

    /**
     * Returns the index of the first equal level, or the list size when none matches.
     */
    public int indexOf(Level object) {
        int i = 0;
        for (Level entry : levels) {
            if (entry.equals(object)) {
                break;
            }
            i++;
        }
        return i;
    }

    @Override
    public int getPosition(Level item) {
        return this.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LevelViewHolder holder;
        if (row == null) {
            // The adapter's context must be an Activity for this cast; the title and grid views
            // are looked up once per inflated row.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, null);
            holder = new LevelViewHolder();
            holder.levelTitle = (TextView) row.findViewById(R.id.level_tv);
            holder.previewGrid = (PreviewGrid) row.findViewById(R.id.preview_grid);
            row.setTag(holder);
        } else {
            holder = (LevelViewHolder) row.getTag();
        }

        // The level's own position value fills the title format string, and it may differ from the
        // row index.
        holder.levelTitle.setText(getContext().getString(R.string.levels_lbl_title_format, getItem(position).getPosition()));
        holder.previewGrid.setGrid(getItem(position).getGrid());
        // Both branches set alpha through ViewHelper because a recycled row may still carry 0.5
        // from an unavailable level.
        if (getItem(position).isAvailable()) {
            ViewHelper.setAlpha(row, 1f);
        } else {
            ViewHelper.setAlpha(row, 0.5f);
        }
        return row;
    }

    static class LevelViewHolder {
        public TextView levelTitle;
        public PreviewGrid previewGrid;
    }

}
