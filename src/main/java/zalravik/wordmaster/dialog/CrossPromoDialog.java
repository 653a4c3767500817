/*
 * Shows one cross-promotion image in a borderless dialog and sends the user to the promoted app if
 * they accept. newInstance puts the CrossPromo into the fragment arguments, and onCreateView reads
 * it back before asking the app-wide Volley ImageLoader for its image. The promo is marked
 * displayed only once a bitmap arrives, and it is marked not displayed and the dialog closed if
 * loading fails. Tapping the image or the validate button calls downloadApp and then dismisses.
 */
package zalravik.wordmaster.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;
import zalravik.wordmaster.common.crosspromo.CrossPromo;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class CrossPromoDialog extends DialogFragment {

	/**
	 * The promo is stored under "cross_promo" so it survives fragment recreation; onCreateView
	 * must read it back with the same key.
	 */
	public static CrossPromoDialog newInstance(CrossPromo promo) {
		CrossPromoDialog dialog = new CrossPromoDialog();
		Bundle args = new Bundle();
		args.putParcelable("cross_promo", promo);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog window exists by onActivityCreated, so the keyboard mode is set here to leave
		// the soft keyboard as it was when the dialog opened.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Replaces the default dialog frame with a transparent one, so only the inflated layout's
		// own background is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_crosspromo, container,
				false);
		final ImageView imageView = (ImageView) rootView
				.findViewById(R.id.iv_cross_promo);

		final ImageButton validateButton = (ImageButton) rootView
				.findViewById(R.id.ib_validate);
		final ImageButton closeButton = (ImageButton) rootView
				.findViewById(R.id.ib_close);

		Bundle args = getArguments();
		final CrossPromo promo = args
				.getParcelable("cross_promo");

		AppController.getInstance().getImageLoader()
				.get(promo.getUrlImage(), new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a failed image load the promo is flagged as not shown and the dialog
						// closes; dismissAllowingStateLoss lets this run even after the activity
						// has saved its state.
						promo.setNoDisplayed();
						dismissAllowingStateLoss();
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// buttons stay hidden until the promo image is loaded
						if (response.getBitmap() != null) {
							// Volley may call onResponse first with a null bitmap while the image
							// is still loading, so the promo counts as displayed only once a real
							// bitmap is set.
							promo.setDisplayed();
							imageView.setImageBitmap(response.getBitmap());
							validateButton.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.VISIBLE);
						}
					}
				});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		validateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity is the host the dialog is attached to; downloadApp runs before the
				// dialog closes.
				promo.downloadApp(getActivity());
				dismissAllowingStateLoss();
			}
		});

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promo.downloadApp(getActivity());
				dismissAllowingStateLoss();
			}
		});

		return rootView;
	}
}
