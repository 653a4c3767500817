/*
 * Offers ways to get more indications: opening the store, plus either one NativeAction passed in
 * by the caller or social share buttons. newInstance adds arguments only for a non-null action,
 * and onCreateView picks its branch from whether that key is present. With an action, the share
 * buttons are hidden and a tappable panel shows the action's name and icon. Without one, the panel
 * is hidden and the Facebook, Twitter and optional VK buttons are wired. Every choice goes to the
 * host's StoreListener, bound in onAttach.
 */
package zalravik.wordmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;
import zalravik.wordmaster.common.nativeaction.NativeAction;
import zalravik.wordmaster.callback.StoreListener;
import zalravik.wordmaster.manager.LocaleManager;

import com.android.volley.toolbox.ImageLoader;

public class MoreIndicationsDialog extends DialogFragment {

	/**
	 * A null action leaves the dialog with no arguments bundle at all, which is why onCreateView
	 * checks getArguments for null.
	 */
	public static MoreIndicationsDialog newInstance(NativeAction nativeAction) {
		MoreIndicationsDialog dialog = new MoreIndicationsDialog();
		if (nativeAction != null) {
			Bundle args = new Bundle();
			args.putParcelable("native_action", nativeAction);
			dialog.setArguments(args);
		}
		return dialog;
	}

	private StoreListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// check that the containing activity implement our callback
		try {
			// The host must implement StoreListener, or attaching throws ClassCastException naming
			// the activity.
			listener = (StoreListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must StoreDialogListener");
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
		View rootView = inflater.inflate(R.layout.dialog_more_indications,
				container, false);
		((ImageView) rootView.findViewById(R.id.icon_popup_iv))
				.setImageResource(R.drawable.ic_indices_pop_up);
		((TextView) rootView.findViewById(R.id.title_popup_tv))
				.setText(getString(R.string.popup_indications_lbl_title));
		final TextView contentTextView = (TextView) rootView
				.findViewById(R.id.incentive_tv);
		final View nativeActionLayout = rootView
				.findViewById(R.id.native_action_fl);
		rootView.findViewById(R.id.close_ib).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAllowingStateLoss();
					}
				});

		rootView.findViewById(R.id.buy_indications_bt).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The store button dismisses before notifying, while the native-action and
						// share handlers notify first and dismiss after.
						dismissAllowingStateLoss();
						if (listener != null) {
							listener.onStoreOpened();
						}
					}
				});

		// Both checks are needed because getArguments is null when newInstance was given a null
		// action.
		if (getArguments() != null
				&& getArguments().containsKey("native_action")) {
			final NativeAction nativeAction = getArguments().getParcelable(
					"native_action");
			// hide share buttons
			rootView.findViewById(R.id.facebook_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.twitter_btn).setVisibility(View.GONE);
			rootView.findViewById(R.id.vk_btn).setVisibility(View.GONE);

			nativeActionLayout.setVisibility(View.VISIBLE);
			contentTextView.setText(nativeAction.getName());
			// getImageListener shows ic_indices as the placeholder while the icon loads and keeps
			// it if the load fails.
			AppController
					.getInstance()
					.getImageLoader()
					.get(nativeAction.getIconURL(),
							ImageLoader
									.getImageListener(
											(ImageView) rootView
													.findViewById(R.id.icon_native_action_iv),
											R.drawable.ic_indices,
											R.drawable.ic_indices));

			nativeActionLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The same parcelled action read from the arguments is passed back to the
						// host.
						listener.onNativeAction(nativeAction);
					}
					dismissAllowingStateLoss();
				}
			});
		} else {
			contentTextView
					.setText(getString(R.string.popup_indications_lbl_content));

			// In the plain branch the native-action panel is hidden and the generic incentive text
			// is shown instead.
			nativeActionLayout.setVisibility(View.GONE);
			// The share buttons call these StoreListener methods: facebook calls
			// onFacebookShareRequested, twitter calls onTwitterShareRequested and vk calls onVkShareRequested.
			rootView.findViewById(R.id.facebook_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onFacebookShareRequested();
							}
							dismissAllowingStateLoss();
						}
					});

			rootView.findViewById(R.id.twitter_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onTwitterShareRequested();
							}
							dismissAllowingStateLoss();
						}
					});

			// The VK button is shown and wired only when LocaleManager enables VK sharing;
			// otherwise it keeps the layout's visibility and gets no click handler.
			if (LocaleManager.isVkShareEnabled()) {
				rootView.findViewById(R.id.vk_btn).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.vk_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onVkShareRequested();
								}
								dismissAllowingStateLoss();
							}
						});
			}
		}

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

			// Width is 85% of the screen, for example 1080 px gives 918 px; the height wraps
			// whichever branch was built.
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.85f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
