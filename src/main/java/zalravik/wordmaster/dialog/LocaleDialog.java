/*
 * Lets the user choose the app language from locale rows read through the content provider and
 * sorted by POSITION. onStart starts or restarts loader 1, and its cursor reaches loadLocales
 * through onLoadFinished. loadLocales rebuilds the items list, marks the row that matches
 * LocaleManager's current locale and scrolls to it. Taps move the selection only in memory;
 * validate stores the chosen locale in LocaleManager and asks MainActivity to reload. items and
 * adapter are created in onCreateView, which runs before onStart, so both exist when results
 * arrive.
 */
package zalravik.wordmaster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import zalravik.wordmaster.MainActivity;
import zalravik.wordmaster.R;
import zalravik.wordmaster.adapter.LocaleAdapter;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Locale;
import zalravik.wordmaster.model.item.LocaleItem;

import java.util.ArrayList;
import java.util.List;

public class LocaleDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>  {

	private ListView listView;
	/**
	 * Backed by items, so changes made to that list show up after notifyDataSetChanged.
	 */
	private LocaleAdapter adapter;
	private List<LocaleItem> items;
	/**
	 * Static, so every instance shares it; both newInstance and onAttach overwrite it, and the
	 * last writer wins.
	 */
	public static Context appContext;

	/**
	 * The context is held in a static field, set again to the activity that the dialog attaches
	 * to, and later cast to MainActivity on validate. Any other activity makes validate throw
	 * ClassCastException.
	 */
	public static LocaleDialog newInstance(Context context) {
		appContext = context;
		return new LocaleDialog();
	}

	/**
	 * Each cursor row becomes a Locale from its _id, ISO and LANGUAGE columns;
	 * getColumnIndexOrThrow throws if a column is missing. With ids 3, 5 and 7 and a current
	 * locale of 5, selectedIndex ends at 1. If no row matches, or the cursor is empty, it stays 0
	 * and the list scrolls to the top.
	 */
	public void loadLocales(Loader<Cursor> loader, Cursor data) {
		// The list is cleared first, so a restarted loader replaces the earlier rows instead of
		// adding to them.
		items.clear();
		int index = 0;
		int selectedIndex = 0;
		while (data.moveToNext()) {
			Locale locale = new Locale(
					data.getInt(data
							.getColumnIndexOrThrow("_id")),
					data.getString(data
							.getColumnIndexOrThrow("ISO")),
					data.getString(data
							.getColumnIndexOrThrow("LANGUAGE")));
			LocaleItem item = new LocaleItem(locale, LocaleManager
					.getSelectedLocale().getId() == locale.getId());
			if (item.isSelected()) {
				selectedIndex = index;
			}
			items.add(item);
			index++;
		}
		adapter.notifyDataSetChanged();
		// The list view is only scrolled if a view has been created, since listView is assigned in
		// onCreateView.
		if (listView != null) {
			listView.smoothScrollToPosition(selectedIndex);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle arg1) {
		Uri queryUri;
		String[] projection;
		String where;
		String[] whereArgs;
		String sortOrder;

		switch (loaderID) {
		case 1:
			queryUri = Uri.parse(ProviderContract.CONTENT_URI
					+ "/locale");
			projection = null;
			where = null;
			whereArgs = null;
			sortOrder = "POSITION ASC";

			return new CursorLoader(getActivity(), queryUri,
					projection, where, whereArgs, sortOrder);
		default:
			throw new UnsupportedOperationException("Unknown loader id: "
					+ loaderID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_select_locale,
				container, false);

		((TextView) rootView.findViewById(R.id.title_popup_tv))
				.setText(getString(R.string.popup_locales_lbl_title));

		listView = (ListView) rootView.findViewById(R.id.locale_lv);
		// A fresh list is made on each view creation and shared by the adapter, the click handlers
		// and loadLocales.
		items = new ArrayList<LocaleItem>();
		adapter = new LocaleAdapter(getActivity(), R.layout.item_locale, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Exactly the tapped row ends up selected: tapping position 2 of 4 rows leaves
				// false, false, true, false.
				int index = 0;
				for (LocaleItem item : items) {
					if (index == position) {
						item.setIsSelected(true);
					} else {
						item.setIsSelected(false);
					}
					index++;
				}
				adapter.notifyDataSetChanged();
			}

		});

		rootView.findViewById(R.id.close_ib).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissAllowingStateLoss();
					}
				});

		rootView.findViewById(R.id.validate_bt).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes first; then the loop keeps the last selected item it
						// finds, which is the only one while onItemClick keeps a single selection.
						// If none is selected, for example on an empty list, nothing is stored and
						// there is no reload.
						dismissAllowingStateLoss();

						Locale selectedLocale = null;
						for (LocaleItem item : items) {
							selectedLocale = item.isSelected() ? item
									.getLocale() : selectedLocale;
						}
						if (selectedLocale != null) {
							LocaleManager.setSelectedLocale(selectedLocale);
							((MainActivity) appContext).reload();
						}
					}
				});

		return rootView;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader's cursor is being released, so the rows shown from it are dropped.
		adapter.clear();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		loadLocales(loader, data);
	}

	@Override
	public void onStart() {
		super.onStart();

		// start the locale loader, or restart it if it already exists
		Loader<Cursor> loader = getLoaderManager().getLoader(1);
		// Uses the dialog's own loader manager, so its id 1 is not MainActivity's loader 1.
		// Restarting an existing loader makes a reopened dialog query again instead of reusing
		// earlier results.
		if (loader == null) {
			getLoaderManager().initLoader(
					1, null, this);
		} else {
			getLoaderManager().restartLoader(
					1, null, this);
		}

		// change the dialog size during the dialog lifecycle and not on
		// creation
		if (getDialog() != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			// Width is 85% of the screen, so 1440 px becomes 1224 px; the height wraps the list
			// and buttons.
			getDialog().getWindow().setLayout(
					(int) (metrics.widthPixels * 0.85f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
