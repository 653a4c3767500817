/*
 * Shows a one-time ordering tutorial overlay that ignores dismissal during its first second.
 * Creating the view records in the shared preferences that the tutorial was displayed, and it
 * locks touches. Two runnables posted with a 1000 ms delay then report onOrderTutoShown to the
 * activity and unlock. After that, a tap on the close button or anywhere on the root reports
 * onOrderTutoClosed.
 */
package zalravik.wordmaster.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;
import zalravik.wordmaster.callback.HintListener;

public class OrderTutoFragment extends Fragment {

    /**
     * True while taps must not close the overlay. It is set on every view creation and cleared by
     * the delayed runnable.
     */
    private boolean mLockTouch;
    private HintListener mOrderTutoFragmentCallback;

    /**
     * Construction called by the FragmentManager.
     */
    public OrderTutoFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement HintListener. Any other activity makes the attach
            // fail with a ClassCastException.
            mOrderTutoFragmentCallback = (HintListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OrderTutoFragmentCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_order_tuto, container, false);

        // Lock interractions
        AppController.appEditor.putBoolean("display_order_tuto", true).commit();
        mLockTouch = true;

        root.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button and the root click run the same check, so a tap made before the
                // unlock is dropped rather than queued.
                if (!mLockTouch && mOrderTutoFragmentCallback != null){
                    mOrderTutoFragmentCallback.onOrderTutoClosed();
                }
            }
        });

        // Notify the callback after one second
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderTutoFragmentCallback != null) {
                    mOrderTutoFragmentCallback.onOrderTutoShown();
                }
            }
        }, 1000);

        // Posted after the dismiss runnable with the same 1000 ms delay, so it runs just after
        // onOrderTutoShown.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLockTouch = false;
            }
        }, 1000);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLockTouch && mOrderTutoFragmentCallback != null){
                    mOrderTutoFragmentCallback.onOrderTutoClosed();
                }
            }
        });

        return root;
    }

}
