/*
 * Supplies a pager with three help pages, each a new HelpBlockedFragment that receives its page
 * index under the "arg_position" argument key.
 */
package zalravik.wordmaster.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import zalravik.wordmaster.fragment.HelpBlockedFragment;

public class HelpPagerAdapter extends FragmentPagerAdapter {
    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        HelpBlockedFragment fragment;
        // If building the arguments throws, the fallback fragment is returned without arguments,
        // so it gets no page index.
        try {
            fragment = new HelpBlockedFragment();
            Bundle args = new Bundle(1);
            args.putInt("arg_position", position);
            fragment.setArguments(args);
        } catch (Exception e) {
            fragment = new HelpBlockedFragment();
        }
        return fragment;
    }
}
