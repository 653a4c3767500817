package zalravik.wordmaster.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;

import zalravik.wordmaster.fragment.HelpBlockedFragment;

public class HelpPagerAdapter extends q {
    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int b() {
        return 3;
    }

    /**
     * Never returns null: if filling in the arguments throws, a fresh HelpBlockedFragment without
     * the "arg_position" argument is returned instead.
     */
    @Override
    public Fragment a(int position) {
        HelpBlockedFragment fragment;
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
