/*
 * Asks the user to rate the app and offers three answers: rate, later and never ask again. Each
 * answer is reported to the host activity through DialogNavigationListener, which onAttach
 * requires. A reward line appears only when ProfileSettings gives a non-zero rewarded indications
 * count, and that count is formatted into a string resource. The close button is hidden, so the
 * three answers are the only buttons. onStart sets the width to 85% of the screen.
 */
package zalravik.wordmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.callback.DialogNavigationListener;

public class RateDialog extends DialogFragment {

	/**
	 * Holds the host activity, cast in onAttach; the click handlers still check it for null.
	 */
	public DialogNavigationListener listener;

	public static RateDialog newInstance() {
		return new RateDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// check that the containing activity implement our callback
		try {
			// Attaching to an activity that lacks DialogNavigationListener throws
			// ClassCastException with the activity's name.
			listener = (DialogNavigationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must RateDialogListener");
		}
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
		View rootView = inflater.inflate(R.layout.dialog_rate, container,
				false);

		((ImageView) rootView.findViewById(R.id.icon_popup_iv))
				.setImageResource(R.drawable.ic_like);

		((TextView) rootView.findViewById(R.id.title_popup_tv))
				.setText(getString(R.string.popup_rate_lbl_title));

		// A count of 0 hides the reward line; a count such as 3 is placed into the reward format
		// string.
		if (ProfileSettings.getRewardedIndicationsRatePopup() == 0) {
			rootView.findViewById(R.id.reward_rate_tv).setVisibility(View.GONE);
		} else {
			((TextView) rootView.findViewById(R.id.reward_rate_tv))
					.setText(getString(
							R.string.popup_rate_lbl_reward_format,
							ProfileSettings
									.getRewardedIndicationsRatePopup()));
		}

		TextView notAskMeTextView = (TextView) rootView
				.findViewById(R.id.not_ask_me_tv);
		SpannableString str = new SpannableString(
				getString(R.string.popup_rate_lbl_not_ask_me));
		// The underline spans the whole text, from 0 to its length, and flags of 0 use the default
		// span behavior.
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		notAskMeTextView.setText(str);

		// Hiding the close button leaves the three answers as the only buttons.
		rootView.findViewById(R.id.close_ib).setVisibility(View.GONE);
		// The buttons call these methods: rate calls onRateClicked, later calls onRateLaterClicked
		// and "not ask me" calls onNeverRateClicked. Each dismisses before calling the listener.
		rootView.findViewById(R.id.rate_bt).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAllowingStateLoss();
						if (listener != null) {
							listener.onRateClicked();
						}
					}
				});

		rootView.findViewById(R.id.later_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAllowingStateLoss();
						if (listener != null) {
							listener.onRateLaterClicked();
						}
					}
				});

		notAskMeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if (listener != null) {
					listener.onNeverRateClicked();
				}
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

			// Width is 85% of the screen, so 720 px becomes 612 px, and the height wraps the text
			// and buttons.
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.85f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
