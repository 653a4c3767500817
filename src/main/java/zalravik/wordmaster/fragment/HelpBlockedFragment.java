/*
 * Shows one page of a help sequence, chosen by an integer position read from the fragment
 * arguments. onCreate stores the position, which defaults to 0. onCreateView inflates one layout
 * and fills its title, text and image for pages 0, 1 and 2, and shows the retry block only on
 * pages 1 and 2.
 */
package zalravik.wordmaster.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;

public class HelpBlockedFragment extends Fragment {
    /**
     * Page index taken from the "arg_position" argument. It stays 0 when the argument is absent or
     * the arguments cannot be read.
     */
    private int mPosition = 0;

    /**
     * Construction called by the FragmentManager.
     */
    public HelpBlockedFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bundle, getArguments() returns null and containsKey throws. The catch
        // only logs the exception, so the fragment falls back to page 0 instead of failing to
        // create.
        try{
            if (getArguments().containsKey("arg_position")) {
                mPosition = getArguments().getInt("arg_position");
            }
        }catch(Exception e){
            Log.d("HelpBlockedFragment", "onCreate " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root =  inflater.inflate(R.layout.fragment_help_blocked, container, false);

        // A position other than 0, 1 or 2 matches no case, so the inflated layout is returned with
        // its default texts, image and retry visibility.
        switch(mPosition){
            case 0:
                ((TextView)root.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page1_title));
                ((TextView)root.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page1_content));
                ((ImageView)root.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_1);
                // Page 0 hides the retry block. Pages 1 and 2 set it visible explicitly rather
                // than relying on the layout default.
                root.findViewById(R.id.retry_ll).setVisibility(View.GONE);
                break;
            case 1:
                ((TextView)root.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page2_title));
                ((TextView)root.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page2_content));
                ((ImageView)root.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_2);

                root.findViewById(R.id.retry_ll).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((TextView)root.findViewById(R.id.title_tv)).setText(getString(R.string.help_blocked_page3_title));
                ((TextView)root.findViewById(R.id.content_tv)).setText(getString(R.string.help_blocked_page3_content));
                ((ImageView)root.findViewById(R.id.content_iv)).setImageResource(R.drawable.ic_tuto_aide_3);

                root.findViewById(R.id.retry_ll).setVisibility(View.VISIBLE);
                break;
        }

        return root;
    }

}
