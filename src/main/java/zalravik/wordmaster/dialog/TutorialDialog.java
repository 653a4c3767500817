/*
 * Shows tutorial pages in a ViewPager inside a no-title dialog, with a circle indicator and
 * previous and next buttons for paging. The pages come from a TutoPagerAdapter driven by the child
 * fragment manager. Page changes reach the code through the listener set on the indicator, which
 * hides the previous button on the first page and the next button on the last. Unlike the other
 * dialogs here, it talks to no host listener. onStart gives it a fixed height from a dimension
 * resource as well as 85% of the screen width.
 */
package zalravik.wordmaster.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.adapter.TutoPagerAdapter;
import zalravik.wordmaster.customview.CircleIndicator;

public class TutorialDialog extends DialogFragment {

    /**
     * Yummy static factory method.
     *
     * @return instance of dialog.
     */
    public static TutorialDialog newInstance() {
        return new TutorialDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_tuto, container, false);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // places that load the same resource.
        final Drawable tutoIcon = getResources().getDrawable(R.drawable.btn_tuto);
        // MULTIPLY mode tints the icon's pixels with the corail colour.
        tutoIcon.mutate().setColorFilter(getResources().getColor(R.color.corail), PorterDuff.Mode.MULTIPLY);
        ((ImageView) v.findViewById(R.id.icon_popup_iv)).setImageDrawable(tutoIcon);
        // The shared popup layout's title is hidden here, leaving only the icon at the top.
        v.findViewById(R.id.title_popup_tv).setVisibility(View.GONE);
        v.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });
        final ViewPager viewPager = (ViewPager) v.findViewById(R.id.tuto_vp);
        // Nested pages are managed by the child fragment manager, so their fragments follow this
        // dialog's lifecycle.
        final TutoPagerAdapter adapter = new TutoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        final CircleIndicator indicator = (CircleIndicator) v.findViewById(R.id.circle_indicator);
        // The indicator is bound to the pager, and the page listener below is registered on the
        // indicator rather than directly on the pager.
        indicator.setViewPager(viewPager);
        final View previousButton = v.findViewById(R.id.previous_tuto_ib);
        final View nextButton = v.findViewById(R.id.next_tuto_ib);
        // The pager opens on page 0, so the previous button starts hidden, since onPageSelected
        // does not fire for the initial page.
        previousButton.setVisibility(View.GONE);
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Going back is allowed only above page 0, so the index never becomes negative.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap asks for the next index with a smooth scroll while the current index is
                // below the adapter's page count.
                if (viewPager.getCurrentItem() < adapter.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int i) {
            }

            @Override
            public void onPageScrolled(final int page, final float positionOffset, final int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(final int page) {
                // With four pages, page 0 hides the previous button and page 3 hides the next
                // button. Pages 1 and 2 show both. Each edge branch touches only its own button.
                if (page == 0) {
                    previousButton.setVisibility(View.GONE);
                }
                else if (page == (adapter.getCount() - 1)) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    // Visibility is set only when the button is not already visible, which skips
                    // calls that would change nothing.
                    if (previousButton.getVisibility() != View.VISIBLE) {
                        previousButton.setVisibility(View.VISIBLE);
                    }
                    if (nextButton.getVisibility() != View.VISIBLE) {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // change dialog width
        if (getDialog() != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int width = (int) (metrics.widthPixels * 0.85f);
            // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 412.6
            // becomes 413.1 and then 413.
            final int height = (int) (getResources().getDimension(R.dimen.height_tuto_dialog) + 0.5f); // +0.5f to round float to int.
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
