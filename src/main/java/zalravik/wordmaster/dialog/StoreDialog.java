/*
 * Lists the purchasable hint items in a no-title dialog and forwards taps on them to the hosting
 * Activity, which onAttach requires to be a StoreListener. onCreateView copies the items from
 * InAppBillingManager.getHintsInAppItems into a list that both the adapter and setItemPrice use.
 * As a result, setItemPrice only changes the display once the view exists. The dialog reports
 * onStoreShown to the host when its view is built. onStart sets the window width to 85% of the
 * screen.
 */
package zalravik.wordmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.wordmaster.R;
import zalravik.wordmaster.adapter.InAppAdapter;
import zalravik.wordmaster.callback.StoreListener;
import zalravik.wordmaster.manager.InAppBillingManager;
import zalravik.wordmaster.model.item.InAppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In App Billing Store with search indicators.
 */
public class StoreDialog extends DialogFragment {

    /**
     * Context given to the factory method.
     */
    public static Context context;

    /**
     * Adapter for ListView
     */
    private InAppAdapter adapter;

    /**
     * List of Items
     */
    private List<InAppItem> items;

    /**
     * Communication with Activity
     */
    private StoreListener listener;

    /**
     * Yummy static factory method.
     *
     * @param cntx context kept by the dialog.
     * @return instance of dialog.
     */
    public static StoreDialog newInstance(final Context cntx) {
        // The given context goes into a static field that every instance shares, and each call
        // overwrites the previous value.
        context = cntx;
        return new StoreDialog();
    }

    /**
     * Updates price text for item with given Product ID
     *
     * @param productId Product ID.
     * @param priceText Price text to display.
     */
    public void setItemPrice(final String productId, final String priceText) {
        // items stays null until onCreateView runs, so a price that arrives before then is
        // silently dropped.
        if (items != null) {
            // The product ID is compared ignoring case. Only the first matching item gets the new
            // price text and triggers a refresh, because the method returns right after it; an
            // unknown ID changes nothing.
            for (InAppItem item : items) {
                // Looking for Product ID
                if (item.getProductId().equalsIgnoreCase(productId)) {
                    // setting price text of concerning item
                    item.setPriceText(priceText);
                    // notifying adapter data changed
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement StoreListener fails immediately at attach time with
            // its own name in the message.
            listener = (StoreListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must StoreListener " + "OnInAppSelectedListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background leaves only the inflated layout visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_store, container, false);
        ((ImageView) v.findViewById(R.id.icon_popup_iv)).setImageResource(R.drawable.ic_indices_pop_up);
        ((TextView) v.findViewById(R.id.title_popup_tv)).setText(getString(R.string.popup_indications_lbl_title));
        final ListView listView = (ListView) v.findViewById(R.id.store_lv);
        // A new list is built here on each view creation, so prices set on an earlier view's list
        // do not carry over.
        items = new ArrayList<InAppItem>(InAppBillingManager.getHintsInAppItems());
        // The adapter wraps this same list object, so notifyDataSetChanged in setItemPrice shows
        // the edited price text.
        adapter = new InAppAdapter(getActivity(), R.layout.item_store, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
                if (listener != null) {
                    // Row positions map directly to list indexes. Position 0 shows a short toast
                    // and never reaches the host, while every other row passes items.get(position)
                    // to onInAppItemSelected.
                    if (position == 0) {
                        Toast.makeText(getActivity(), "No money", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onInAppItemSelected(items.get(position));
                    }
                }
            }
        });
        v.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });
        if (listener != null) {
            // Called on every view creation, so a recreated view reports the store as shown again.
            listener.onStoreShown();
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // change dialog width
        if (getDialog() != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, 720 px of screen width gives (int)(720 × 0.85) = 612 px. The height
            // wraps the list content.
            final int width = (int) (metrics.widthPixels * 0.85f);
            final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
