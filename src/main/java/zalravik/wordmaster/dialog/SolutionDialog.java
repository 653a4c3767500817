/*
 * Shows a no-title dialog that offers the current level's solution, with a button whose label
 * depends on the "solution_free_used" preference and, once that flag is set, on an optional price
 * string. onAttach requires the hosting Activity to be a SolutionDialogListener. onCreateView
 * binds the button, fills its label with no price and reports the opening to the host. A tap on
 * the solution button closes the dialog and tells the host whether the free try was still unused.
 * onStart then sizes the window to 85% of the screen width.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;
import zalravik.wordmaster.callback.SolutionDialogListener;

/**
 * Dialog offering the level solution to the player.
 */
public class SolutionDialog extends DialogFragment {

    /**
     * Button to display solution availability
     */
    private Button solutionButton;

    /**
     * Communication with Activity
     */
    private SolutionDialogListener listener;

    /**
     * Yummy static factory method.
     *
     * @return instance of dialog.
     */
    public static SolutionDialog newInstance() {
        return new SolutionDialog();
    }

    /**
     * Update the displayed text on button to determine solution availability.
     *
     * @param price [optional] price for the item
     */
    public void updateSolutionText(String price) {
        // While the free try is unused (the preference is absent or false), the free-try label
        // wins and any price passed in is ignored. solutionButton must already be bound by
        // onCreateView, or this call fails on a null field.
        if (!AppController.appPrefs.getBoolean("solution_free_used", false)) {
            solutionButton.setText(getString(R.string.popup_solution_btn_solution) + "\n" +
                    getString(R.string.popup_solution_lbl_free_try));
        } else if (price == null) {
            // The flag is set but no price is known yet, which is what onCreateView's own call
            // with null produces, so a generic buy label is shown until a price is passed in.
            solutionButton.setText(getString(R.string.popup_solution_btn_solution) + "\n(" +
                    getString(R.string.common_btn_buy) + ")");
        } else {
            // The price string is shown exactly as given, on a second line under the solution
            // label.
            solutionButton.setText(getString(R.string.popup_solution_btn_solution) + "\n" + price);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time, with its own
            // name in the rethrown message, rather than later on a click.
            listener = (SolutionDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must SolutionDialogListener " + "OnInAppSelectedListener");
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
        // The default window background is replaced by a transparent one, so only the inflated
        // layout draws anything around the dialog's content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_solution, container, false);
        ((ImageView) v.findViewById(R.id.icon_popup_iv)).setImageResource(R.drawable.ic_solution_popup);
        ((TextView) v.findViewById(R.id.title_popup_tv)).setText(getString(R.string.popup_solution_lbl_title));
        // The button must be assigned before updateSolutionText runs, because that method writes
        // its label.
        solutionButton = (Button) v.findViewById(R.id.get_solution_btn);
        // Null means no price is known, so the label shows either the free try or the generic buy
        // text.
        updateSolutionText(null);
        v.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });
        v.findViewById(R.id.i_understand_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAllowingStateLoss();
            }
        });
        solutionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is closed before the host is told. dismissAllowingStateLoss lets the
                // dismissal go ahead even if the Activity's state has already been saved.
                dismissAllowingStateLoss();
                if (listener != null) {
                    // The flag is read at click time and negated. If the preference was never set,
                    // it reads false and the host receives isFree = true.
                    listener.onFreeSolutionChosen(!AppController.appPrefs.getBoolean("solution_free_used", false));
                }
            }
        });
        if (listener != null) {
            // The host is told each time the view is created, so a recreated view reports the
            // opening again.
            listener.onSolutionDialogOpened();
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
            // For example, a screen 1080 px wide gives (int)(1080 × 0.85) = 918 px. The height
            // wraps the content.
            final int width = (int) (metrics.widthPixels * 0.85f);
            final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
