/*
 * Pages through help for a player who is stuck, using a ViewPager whose pages come from
 * HelpPagerAdapter on the child fragment manager. A CircleIndicator is bound to the pager and
 * carries the page-change listener that relabels the single action button. The button moves
 * forward one page at a time and closes the dialog on the last page. onStart then sizes the window
 * to 85% of the screen width and a fixed height from a dimension resource.
 */
package zalravik.wordmaster.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import zalravik.wordmaster.R;
import zalravik.wordmaster.adapter.HelpPagerAdapter;
import zalravik.wordmaster.customview.CircleIndicator;

public class HelpBlockedDialog extends DialogFragment {

	public static HelpBlockedDialog newInstance() {
		return new HelpBlockedDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_help_blocked,
				container, false);
		final Button actionBtn = (Button) rootView.findViewById(R.id.action_btn);
		final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.help_blocked_vp);
		// The child fragment manager is used because the page fragments are nested inside this
		// dialog fragment.
		final HelpPagerAdapter adapter = new HelpPagerAdapter(
				getChildFragmentManager());
		viewPager.setAdapter(adapter);
		CircleIndicator indicator = (CircleIndicator) rootView
				.findViewById(R.id.circle_indicator);
		// The indicator is bound to the pager before its page-change listener is set, and that
		// listener is what updates the button label.
		indicator.setViewPager(viewPager);

		actionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// next page, or close on the last one
				if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				} else {
					dismissAllowingStateLoss();
				}
			}
		});

		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The label follows a fixed position rather than the adapter count: pages 0 and 1
				// show "next", and page 2 and above show "close".
				if (position < 2) {
					actionBtn.setText(getString(R.string.help_blocked_btn_next));
				} else {
					actionBtn.setText(getString(R.string.help_blocked_btn_close));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// change the dialog size during the dialog lifecycle and not on
		// creation
		if (getDialog() != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// Width is 85% of the screen, so a 1080 px screen gives 918 px; the height dimension
			// is already in pixels, and adding 0.5 before truncating rounds it, so 400.6 becomes
			// 401.
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.85f),
					(int) (getResources().getDimension(R.dimen.height_help_blocked_dialog) + 0.5f));
		}
	}
}
