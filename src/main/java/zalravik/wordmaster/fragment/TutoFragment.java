/*
 * Fills one page of the tutorial from an integer position passed in the arguments. onCreate reads
 * the position, and onCreateView sets the title, explanation, background colour and image of a
 * single inflated layout for positions 0 to 3.
 */
package zalravik.wordmaster.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.R;

/**
 * Tuto fragment for each tuto page.
 */
public class TutoFragment extends Fragment {
    /**
     * Defaults to 0 when "arg_position" is missing, so the first tutorial page is shown.
     */
    private int mPosition;

    public TutoFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here: unlike HelpBlockedFragment, this fragment has no
        // exception handling around the call.
        if (getArguments().containsKey("arg_position")) {
            mPosition = getArguments().getInt("arg_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;

        root =  inflater.inflate(R.layout.fragment_tuto, container, false);

        TextView tutoTitleTv = (TextView)root.findViewById(R.id.tuto_tile_tv);
        View backgroundImageFl = root.findViewById(R.id.background_image_tuto_fl);
        ImageView imageIv = (ImageView)root.findViewById(R.id.image_tuto_iv);
        TextView explainTv = (TextView)root.findViewById(R.id.explain_tuto_tv);

        // Positions 0 to 3 map to the page2 through page5 strings and the ic_tuto_2 to ic_tuto_5
        // images. Any other position leaves the inflated layout unchanged.
        switch(mPosition){
            case 0:
                tutoTitleTv.setText(getString(R.string.help_page2_title));
                explainTv.setText(getString(R.string.help_page2_content));
                // Only the first page uses the game background colour; the three later pages share
                // the blue one.
                backgroundImageFl.setBackgroundColor(getResources().getColor(R.color.game_bg));
                imageIv.setImageResource(R.drawable.ic_tuto_2);
                break;
            case 1:
            tutoTitleTv.setText(getString(R.string.help_page3_title));
            explainTv.setText(getString(R.string.help_page3_content));
            backgroundImageFl.setBackgroundColor(getResources().getColor(R.color.blue));
            imageIv.setImageResource(R.drawable.ic_tuto_3);
                break;
            case 2:
            tutoTitleTv.setText(getString(R.string.help_page4_title));
            explainTv.setText(getString(R.string.help_page4_content));
            backgroundImageFl.setBackgroundColor(getResources().getColor(R.color.blue));
            imageIv.setImageResource(R.drawable.ic_tuto_4);
                break;
            case 3:
            tutoTitleTv.setText(getString(R.string.help_page5_title));
            explainTv.setText(getString(R.string.help_page5_content));
            backgroundImageFl.setBackgroundColor(getResources().getColor(R.color.blue));
            imageIv.setImageResource(R.drawable.ic_tuto_5);
                break;
        }

        return root;
    }
}
