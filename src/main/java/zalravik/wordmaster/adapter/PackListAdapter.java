/*
 * Feeds a list mixing Pack objects with native ads, choosing a row layout and holder per item
 * kind. getItemViewType sorts each item into one of three kinds, getViewTypeCount tells the list
 * how many kinds exist, and getView inflates or reuses a row for that kind and binds its data.
 * Packs show name, grid size, points, icon and an availability fade; app install ads are bound
 * into a NativeAppInstallAdView from the Google Mobile Ads library.
 */
package zalravik.wordmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.model.Pack;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class PackListAdapter extends ArrayAdapter<Object> {
    private List<Object> items;
    private int layoutResId;

    public PackListAdapter(Context context, int textViewResourceId, List<Object> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        layoutResId = textViewResourceId;
    }

    /**
     * Must match the number of values getItemViewType can return, since the list keeps a separate
     * pool of recycled views per type and hands getView only a convertView of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    // 0: pack row, 1: other native ad format, 2: app install ad
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither ad class counts as a pack row, including objects that are not
        // Pack instances.
        if (getItem(position) instanceof com.google.android.gms.ads.formats.NativeContentAd) {
            return 1;
        } else if (getItem(position) instanceof NativeAppInstallAd) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Scans with equals and stops at the first match; with no match the returned value is the list
     * size.
     */
    @Override
    public int getPosition(Object item) {
        int i = 0;
        for (Object entry : items) {
            if (entry.equals(item)) {
                break;
            }
            i++;
        }
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // The view type decides both the inflated layout and the holder class stored in the tag,
        // so with per-type recycling the tag cast matches the row it comes from.
        switch (this.getItemViewType(position)) {
            case 0:
                PackViewHolder packHolder;
                if (row == null) {
                    row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, null);
                    packHolder = new PackViewHolder();
                    packHolder.nameView = (TextView) row.findViewById(R.id.name_pack_tv);
                    packHolder.sizeView = (TextView) row.findViewById(R.id.size_pack_tv);
                    packHolder.pointsView = (TextView) row.findViewById(R.id.point_pack_tv);
                    packHolder.iconView = (ImageView) row.findViewById(R.id.icon_pack_iv);
                    row.setTag(packHolder);
                } else {
                    packHolder = (PackViewHolder) row.getTag();
                }
                // Type 0 also covers non-Pack objects; for those the row is inflated or reused but
                // no field is set.
                if (this.getItem(position) instanceof Pack) {
                    packHolder.nameView.setText(((Pack) this.getItem(position)).getName());
                    // The pack size is passed as both format arguments, so a size of 5 fills both
                    // slots with 5.
                    packHolder.sizeView.setText(
                            getContext().getString(R.string.pack_lbl_size_grid_format,
                                    ((Pack) this.getItem(position)).getSize(),
                                    ((Pack) this.getItem(position)).getSize()));
                    packHolder.pointsView.setText(String.valueOf(((Pack) this.getItem(position)).getTotalPoints()));
                    // The icon is looked up by drawable name from the pack's resource id string;
                    // getIdentifier returns 0 when no drawable has that name.
                    packHolder.iconView.setImageResource(getContext().getResources()
                            .getIdentifier(((Pack) this.getItem(position)).getResourceId(),
                                    "drawable", getContext().getPackageName()));
                    // Alpha is set in both branches so a reused row does not keep the faded look
                    // of an unavailable pack.
                    if (((Pack) this.getItem(position)).isAvailable()) {
                        ViewHelper.setAlpha(row, 1f);
                    } else {
                        ViewHelper.setAlpha(row, 0.5f);
                    }
                }
                break;
            case 1:
                // Builds and caches the holder for the title, button, icon and rating views of
                // this layout.
                AdViewHolder adHolder;
                if (row == null) {
                    row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_native_ad_mopub, null);
                    adHolder = new AdViewHolder();
                    adHolder.titleView = (TextView) row.findViewById(R.id.native_title);
                    adHolder.ctaButton = (Button) row.findViewById(R.id.native_cta);
                    adHolder.iconView = (ImageView) row.findViewById(R.id.native_icon_image);
                    adHolder.ratingBar = (RatingBar) row.findViewById(R.id.stars);
                    row.setTag(adHolder);
                } else {
                    adHolder = (AdViewHolder) row.getTag();
                }
                break;
            case 2:
                // Casting null yields null, so a missing convertView passes this cast and is
                // inflated below.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) row;
                AppInstallAdViewHolder appInstallAdHolder;
                if (row == null) {
                    adView = (NativeAppInstallAdView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_native_ad_app_admob, null);
                    appInstallAdHolder = new AppInstallAdViewHolder();
                    appInstallAdHolder.titleView = (TextView) adView.findViewById(R.id.native_title);
                    appInstallAdHolder.ctaButton = (Button) adView.findViewById(R.id.native_cta);
                    appInstallAdHolder.iconView = (ImageView) adView.findViewById(R.id.native_icon_image);
                    appInstallAdHolder.ratingBar = (RatingBar) adView.findViewById(R.id.stars);
                    adView.setTag(appInstallAdHolder);
                    row = adView;
                } else {
                    appInstallAdHolder = (AppInstallAdViewHolder) adView.getTag();
                }

                if (this.getItem(position) instanceof NativeAppInstallAd) {
                    NativeAppInstallAd appInstallAd = (NativeAppInstallAd) this.getItem(position);
                    appInstallAdHolder.titleView.setText(appInstallAd.getHeadline());
                    // Each asset view is registered on the ad view right after its content is set,
                    // so the ad view knows which child shows which asset.
                    adView.setHeadlineView(appInstallAdHolder.titleView);
                    appInstallAdHolder.ctaButton.setText(appInstallAd.getCallToAction());
                    adView.setCallToActionView(appInstallAdHolder.ctaButton);
                    appInstallAdHolder.iconView.setImageDrawable(appInstallAd.getIcon().getDrawable());
                    adView.setIconView(appInstallAdHolder.iconView);
                    // The rating bar is shown and registered only when the ad has a star rating;
                    // otherwise it is hidden.
                    if (appInstallAd.getStarRating() != null) {
                        appInstallAdHolder.ratingBar.setRating(appInstallAd.getStarRating().floatValue());
                        appInstallAdHolder.ratingBar.setVisibility(View.VISIBLE);
                        adView.setStarRatingView(appInstallAdHolder.ratingBar);
                    } else {
                        appInstallAdHolder.ratingBar.setVisibility(View.GONE);
                    }
                    // setNativeAd comes after the asset views are registered, handing the ad to a
                    // view that already knows them.
                    adView.setNativeAd(appInstallAd);
                }
                break;
        }
        return row;
    }

    static class PackViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView pointsView;
        public ImageView iconView;
    }

    static class AdViewHolder {
        public TextView titleView;
        public Button ctaButton;
        public ImageView iconView;
        public RatingBar ratingBar;
    }

    static class AppInstallAdViewHolder {
        public TextView titleView;
        public Button ctaButton;
        public ImageView iconView;
        public RatingBar ratingBar;
    }
}
