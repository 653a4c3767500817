/*
 * Supplies a pager with four pages, each a new TutoFragment given its page index under the
 * "arg_position" argument key.
 */
package zalravik.wordmaster.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import zalravik.wordmaster.fragment.TutoFragment;

public class TutoPagerAdapter extends FragmentPagerAdapter {
    public TutoPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    /**
     * The count fixes the valid positions at 0 to 3, the only indexes the pager asks getItem for.
     */
    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        TutoFragment fragment = new TutoFragment();
        Bundle args = new Bundle(1);
        args.putInt("arg_position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
