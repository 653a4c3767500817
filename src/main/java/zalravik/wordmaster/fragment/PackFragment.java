/*
 * Lists the packs of the selected locale, marks which are playable and mixes one native
 * app-install ad into the list. A cursor loader started in onStart feeds onLoadFinished. That
 * method rebuilds mPackList through getPacks, puts the last ad back before the first locked pack
 * and then asks for a new ad. The ad callback swaps the old ad for the new one at that same index.
 * Taps on Pack rows go to the activity's PackListener, and the header title is set through
 * StringListener.
 */
package zalravik.wordmaster.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import zalravik.wordmaster.R;
import zalravik.wordmaster.ads.AdPolicy;
import zalravik.wordmaster.adapter.PackListAdapter;
import zalravik.wordmaster.callback.PackListener;
import zalravik.wordmaster.callback.StringListener;
import zalravik.wordmaster.common.nativeaction.NativeAction;
import zalravik.wordmaster.common.nativeaction.NativeActionAdapter;
import zalravik.wordmaster.common.tag.Tag;
import zalravik.wordmaster.common.tag.TagManager;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Pack;
import zalravik.wordmaster.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Fragment for pack selection.
 */
public class PackFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    // LISTVIEW
    private ListView mPackListView;
    private ProgressBar mLoaderProgressBar;

    // ADAPTER
    private PackListAdapter mPackAdapter;

    // LISTENER
    private PackListener mOnPackSelectedListener;
    private StringListener mHeaderCallback;

    /**
     * Holds Pack rows and at most one NativeAppInstallAd, so its items are typed Object. This is
     * the list passed to the adapter in onCreate, and it is only cleared and refilled, never
     * replaced.
     */
    private List<Object> mPackList;

    private AdLoader mAdLoader;
    private PublisherAdRequest mPublisherAdRequest;

    /**
     * Set when an AdMob request fails and cleared when one succeeds. While it is set,
     * loadAdmobNativeAd sends no new request.
     */
    private boolean mAdMobNativeAdLoadFailed = false;
    private boolean mMopubNativeAdLoadFailed = false;
    /**
     * Most recent ad received. It is kept so it can be put back into the list after each reload.
     */
    private Object mLastNativeAd;

    /**
     * Index in the pack list where the ad is inserted, which is the position of the first locked
     * pack. It keeps its old value when a load finds no locked pack.
     */
    private int mPositionNativeAd = 0;

    public PackFragment() {}

    /**
     * Returns null for a null cursor, which onLoadFinished treats as nothing to show.
     */
    private ArrayList<Object> getPacks(Cursor cursor) {
        ArrayList<Object> packs = null;

        if (cursor == null) {
            return null;
        }

        packs = new ArrayList<>(cursor.getCount());

        Pack pack;
        int index = 0;

        boolean isFirstLockedPackFound = false;

        while (cursor.moveToNext() && cursor != null) {
            pack = new Pack(
                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SIZE")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("POINTS")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("POSITION"))
            );

            pack.setCountLevelInPack(
                    cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK"))
            );

            // Permet d'afficher le premier pack comme étant disponible à jouer
            if (packs.size() == 0 || (packs.size() > 0 && ( (Pack)packs.get(packs.size()-1)).isCompleted())) {
                pack.setAvailable(true);
            }else{
                if (!isFirstLockedPackFound){
                    isFirstLockedPackFound = true;
                    mPositionNativeAd = index;
                }
            }

            packs.add(pack);
            index++;
        }

        return packs;
    }

    private void loadAdmobNativeAd() {
        // The loader and the request are built once and then reused. Without an activity nothing
        // is built and no request is sent.
        if(mAdLoader == null && getActivity() != null) {
            mAdLoader = new AdLoader.Builder(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                         @Override
                                         public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                                             Logger.logDebug("[NATIVE_AD_ADMOB] admob loaded");
                                             mAdMobNativeAdLoadFailed = false;

                                             // Remove previous ad
                                             Iterator<Object> iterator = mPackList.iterator();
                                             while (iterator.hasNext()) {
                                                 if (iterator.next() instanceof NativeAppInstallAd) {
                                                     iterator.remove();
                                                 }
                                             }

                                             mLastNativeAd = appInstallAd;

                                             // The ad is inserted only when the index lies
                                             // strictly inside the list. Otherwise it is only
                                             // stored in mLastNativeAd for the next reload.
                                             if (mPackList.size() > mPositionNativeAd) {
                                                 mPackList.add(mPositionNativeAd, mLastNativeAd);
                                                 mPackAdapter.notifyDataSetChanged();
                                             }
                                         }
                                     }

                    )
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.logDebug("[NATIVE_AD_ADMOB] onAdFailedToLoad");

                            // Marking the failure stops further AdMob requests in
                            // loadAdmobNativeAd, and loading passes to loadMopubNativeAd.
                            mAdMobNativeAdLoadFailed = true;

                            loadMopubNativeAd();
                        }
                    }).build();

            mPublisherAdRequest = new PublisherAdRequest.Builder().build();
        }

        if (mAdLoader != null && mPublisherAdRequest != null && !mAdMobNativeAdLoadFailed) {
            Logger.logDebug("[NATIVE_AD_ADMOB] loadAd admob");
            mAdLoader.loadAd(mPublisherAdRequest);
        }
    }

    private void loadMopubNativeAd() {
    }

    private void loadNativeAd() {
        // Ads are requested only when AdPolicy allows them. The Tag configuration is parsed from
        // TagManager's JSON, with a custom adapter registered for NativeAction fields.
        if (AdPolicy.shouldShowAds()) {
            String jsonTag = TagManager.getTags();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(NativeAction.class, new NativeActionAdapter());
            Tag tag = gsonBuilder.create().fromJson(jsonTag, Tag.class);

            int percentAdmob = 50;

            if(tag != null){
                percentAdmob = tag.getAdmobNativeAdPercent();
            }

            Random r = new Random();
            int loadAdmob = r.nextInt(101);

            if (loadAdmob <= percentAdmob) {
            }

            // AdMob is requested whatever the draw
            loadAdmobNativeAd();
        }
    }

    /**
     * Uses loader id 1 on the activity's loader manager, the same id LevelFragment uses. An
     * existing loader under that id is restarted, so this fragment's onCreateLoader builds it
     * anew.
     */
    public void initOrRestartLoader() {
        Loader loader =  getActivity().getSupportLoaderManager().getLoader(1);

        if (loader == null) {
            getActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity must implement both PackListener and StringListener. A cast failure on
            // either one ends in a ClassCastException.
            mOnPackSelectedListener = (PackListener) activity;

            try {
                mHeaderCallback = (StringListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement HeaderCallback");
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPackSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPackList = new ArrayList<>();

        mPackAdapter = new PackListAdapter(getActivity(), R.layout.item_pack, mPackList);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(mLoaderProgressBar != null) {
            mLoaderProgressBar.setVisibility(View.VISIBLE);
        }

        switch(id) {
            case 1 :
                // Projects each pack's columns plus a subquery that counts the LEVEL rows whose
                // PACK_ID matches the pack, read back as COUNT_LEVEL_BY_PACK. The subquery names
                // the pack table P, so the provider's query for this URI must use that alias. Rows
                // are limited to the selected locale and ordered by POSITION.
                return new CursorLoader(
                        getActivity(),
                        Uri.parse(ProviderContract.CONTENT_URI + "/pack"),
                        new String[] {
                                "_id",
                                "NAME",
                                "SIZE",
                                "POINTS",
                                "POSITION",
                                "STATUS",
                                "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK",
                        },
                        "LOCALE_ID = ?",
                        new String[] { String.valueOf(LocaleManager.getSelectedLocale().getId()) },
                        "POSITION ASC"
                );
            default :
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root;
        root =  inflater.inflate(R.layout.fragment_pack, container, false);

        mPackListView = (ListView) root.findViewById(R.id.pack_lv);
        mLoaderProgressBar = (ProgressBar) root.findViewById(R.id.loader_pb);

        mPackListView.setOnItemClickListener(this);

        // The adapter comes from onCreate, so a recreated view reattaches the same adapter and
        // list.
        mPackListView.setAdapter(mPackAdapter);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        try {
            // List positions include header views, so their count is subtracted to get the adapter
            // index. Rows that are not a Pack, such as the ad, are ignored.
            Object selected = mPackAdapter.getItem(position - mPackListView.getHeaderViewsCount());

            if (selected instanceof Pack) {
                mOnPackSelectedListener.onPackSelected((Pack)selected);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ArrayList<Object> packList = getPacks(data);

        if (packList != null) {
            mPackList.clear();
            mPackList.addAll(packList);

            // The last ad goes back at the first-locked index that getPacks just computed, before
            // a new ad is requested.
            if (mPackList.size() > mPositionNativeAd && mLastNativeAd != null) {
                mPackList.add(mPositionNativeAd,mLastNativeAd);
            }
            mPackAdapter.notifyDataSetChanged();
            loadNativeAd();
        }

        mLoaderProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mPackAdapter.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to this screen reloads the packs and recomputes their
        // availability and the ad position.
        initOrRestartLoader();

        if (mHeaderCallback != null) {
            mHeaderCallback.setHeaderTitle(getString(R.string.pack_lbl_title_upper));
        }
    }
}
