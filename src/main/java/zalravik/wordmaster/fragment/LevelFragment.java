/*
 * Lists the levels of one pack in a grid and reports a tapped level, with its pack, to the hosting
 * activity. onStart or setPack starts or restarts a cursor loader over the level progression rows
 * of mPack. onLoadFinished turns the rows into Level objects in setLevels, copies them into the
 * pack and refreshes the adapter. The activity must implement both LevelPackListener and
 * StringListener, and mPack must be set before the view and the loader are created.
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
import android.widget.GridView;
import android.widget.ProgressBar;

import zalravik.wordmaster.R;
import zalravik.wordmaster.adapter.LevelAdapter;
import zalravik.wordmaster.callback.LevelPackListener;
import zalravik.wordmaster.callback.StringListener;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

import java.util.ArrayList;
import java.util.List;

public class LevelFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    // CONTENT
    private GridView mLevelGridView;
    private ProgressBar mLoaderProgressBar;

    // ADAPTER
    private LevelAdapter mLevelAdapter;

    // LISTENER
    private LevelPackListener mOnLevelSelectedListener;
    private StringListener mHeaderCallback;

    /**
     * Built once in onCreate and afterwards only cleared and refilled, never replaced, so the
     * reference handed to LevelAdapter stays the one that setLevels fills.
     */
    private List<Level> mLevelList;

    private Pack mPack;

    public LevelFragment() {}

    /**
     * Id 1 on the activity's loader manager is also the id PackFragment uses. If a loader already
     * holds it, restartLoader rebuilds it through this fragment's onCreateLoader, so the query
     * uses the current mPack.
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
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        mLevelAdapter = new LevelAdapter(getActivity(), R.layout.item_level, mLevelList);

        mLevelGridView.setAdapter(mLevelAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement both LevelPackListener and StringListener; each failure names
        // its own interface.
        try {
            mOnLevelSelectedListener = (LevelPackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLevelSelectedListener");
        }

        try {
            mHeaderCallback = (StringListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLevelList = new ArrayList<>();

        // getArguments() must be non-null here. Without "arg_pack", mPack stays null, and
        // onCreateView and onCreateLoader would throw when they read it unless setPack is called
        // first.
        if (getArguments().containsKey("arg_pack")) {
            mPack = getArguments().getParcelable("arg_pack");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLoaderProgressBar.setVisibility(View.VISIBLE);

        switch(id) {
            case 1 :
                // Selects only the progression rows of the current pack, ordered by their POSITION
                // column, so setLevels numbers and unlocks them in play order.
                return new CursorLoader(
                        getActivity(),
                        Uri.parse(ProviderContract.CONTENT_URI + "/level_progression"),
                        null,
                        "PACK_ID = ?",
                        new String[]{ String.valueOf(mPack.getId()) },
                        "POSITION ASC"
                );
            default :
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root =  inflater.inflate(R.layout.fragment_level, container, false);

        mLevelGridView = (GridView) root.findViewById(R.id.level_gv);
        mLoaderProgressBar = (ProgressBar) root.findViewById(R.id.loader_pb);

        if (mHeaderCallback != null) {
            mHeaderCallback.setHeaderTitle(mPack.getName());
        }

        mLevelGridView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Level level = mLevelAdapter.getItem(position);

        mOnLevelSelectedListener.onLevelSelected(level, mPack);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setLevels(data);
        // The pack's level list is cleared and replaced with the freshly loaded levels, so mPack
        // carries the new positions and availability when it is passed to onLevelSelected.
        mPack.clearLevels();
        mPack.addLevels(mLevelList);
        mLoaderProgressBar.setVisibility(View.GONE);
        mLevelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mLevelAdapter.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        initOrRestartLoader();
    }

    public void setLevels(Cursor cursor) {
        mLevelList.clear();

        Level level;
        int index = 0;

        while (cursor.moveToNext()) {
            // Incremented before use, so positions are 1-based: the first row gets position 1.
            index++;
            level = new Level(
                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("GRID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("WORDS")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("INDICATIONS")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("FIND_BY")),
                    cursor.getString(cursor.getColumnIndexOrThrow("SOLUTION")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SOLUTION_USED")) == 1
            );
            level.setPosition(index);

            // Permet d'afficher la première grille comme étant disponible à jouer
            if (mLevelList.size() == 0 || (mLevelList.size() > 0 && mLevelList.get(mLevelList.size()-1).isResolved())) {
                level.setAvailable(true);
            }

            mLevelList.add(level);
        }
    }

    public void setPack(Pack pack) {
        mPack = pack;
        if (mHeaderCallback != null) {
            mHeaderCallback.setHeaderTitle(mPack.getName());
        }
        // A reload is needed because the loader's selection argument is read from mPack only when
        // onCreateLoader builds a new loader.
        initOrRestartLoader();
    }

}
