/*
 * A help menu dialog with three choices: tutorial, help when blocked, and contact. Each choice is
 * forwarded to the host activity through LevelMenuListener, and the dialog is then dismissed.
 * onAttach requires the activity to implement that interface, so the listener is in place before
 * any button can be tapped. The header icon is tinted, and onStart sets the window to 85% of the
 * screen width with a height that wraps its content.
 */
package zalravik.wordmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.callback.LevelMenuListener;

public class HelpDialog extends DialogFragment {

	/**
	 * Holds the host activity, cast in onAttach; each click handler still checks it for null
	 * before calling it.
	 */
	public LevelMenuListener listener;


	public static HelpDialog newInstance() {
		return new HelpDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// check that the containing activity implement our callback
		try {
			// A host that does not implement LevelMenuListener fails at attach time with its own
			// name in the ClassCastException message, not later on a click.
			listener = (LevelMenuListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must HelpDialogListener");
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
		// After inflating, the header icon is set and its drawable is mutated before tinting, so
		// the MULTIPLY color filter changes only this copy and not other views that share the same
		// drawable state.
		View rootView = inflater.inflate(R.layout.dialog_help, container,
				false);
		((ImageView) rootView.findViewById(R.id.icon_popup_iv))
				.setImageResource(R.drawable.btn_tuto);
		((ImageView) rootView.findViewById(R.id.icon_popup_iv)).getDrawable()
				.mutate()
				.setColorFilter(getResources().getColor(R.color.text_on_white), PorterDuff.Mode.MULTIPLY);
		((TextView) rootView.findViewById(R.id.title_popup_tv))
				.setText(getString(R.string.popup_help_lbl_title));
		rootView.findViewById(R.id.close_ib).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAllowingStateLoss();
					}
				});

		rootView.findViewById(R.id.how_to_play_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							// The listener is called before dismissal, so the host reacts while
							// this dialog is still attached and the close comes after.
							listener.onTutorialRequested();
						}
						dismissAllowingStateLoss();
					}
				});

		rootView.findViewById(R.id.blocked_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							// This lets the host open the paged blocked-help dialog in place of
							// this menu.
							listener.showHelpBlockedDialog();
						}
						dismissAllowingStateLoss();
					}
				});

		rootView.findViewById(R.id.contact_us_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onContactRequested();
						}
						dismissAllowingStateLoss();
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

			// Only the width is fixed, for example 720 px × 0.85 = 612 px; WRAP_CONTENT lets the
			// height follow the buttons.
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.85f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
