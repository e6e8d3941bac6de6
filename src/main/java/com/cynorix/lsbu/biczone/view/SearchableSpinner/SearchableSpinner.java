/*
 * Replaces the spinner's drop-down with a dialog that holds a search box above a filtered list.
 * performClick copies the adapter's items as strings, and each text change refilters them
 * case-insensitively. It also keeps a map from shown rows back to adapter positions, so a tapped
 * row selects that position and closes the dialog. Restoring the saved query before the dialog
 * shows runs the filter once, and that fills the list.
 */
package com.cynorix.lsbu.biczone.view.SearchableSpinner;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spinner that opens a list with a search box instead of the drop-down. The search text is kept
 * in the "SearchableSpinnerText" preference, so it is still there the next time the list opens;
 * the screen clears it when it stops.
 */
public class SearchableSpinner extends Spinner {
    private static final String PREF_SEARCH_TEXT = "SearchableSpinnerText";

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no adapter there is nothing to list, so the spinner's own click behaviour runs.
        if (adapter == null) {
            return super.performClick();
        }
        Context context = getContext();
        List<String> allItems = new ArrayList<>();
        // Items are copied once each time the list opens, and filtering only reads this copy.
        for (int i = 0; i < adapter.getCount(); i++) {
            allItems.add(String.valueOf(adapter.getItem(i)));
        }
        // shownPositions.get(row) is the adapter position of a list row. It and listAdapter are
        // cleared and refilled together, so they stay in step.
        List<Integer> shownPositions = new ArrayList<>();
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());

        EditText search = new EditText(context);
        search.setSingleLine(true);
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(listView);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // For example, with items A, Bb, Cb and the query "b", rows 0 and 1 map to positions 1
            // and 2, so tapping row 0 selects Bb.
            setSelection(shownPositions.get(position));
            dialog.dismiss();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                SharedPrefsUtils.setStringPreference(context, PREF_SEARCH_TEXT, query);
                // Locale.ROOT makes matching the same on every device locale. An empty query is
                // contained in every string, so it shows every item.
                String lower = query.toLowerCase(Locale.ROOT);
                shownPositions.clear();
                listAdapter.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).toLowerCase(Locale.ROOT).contains(lower)) {
                        shownPositions.add(i);
                        listAdapter.add(allItems.get(i));
                    }
                }
            }
        });
        // setText fires afterTextChanged, which saves the text and builds the first filtered list
        // before the dialog shows.
        search.setText(SharedPrefsUtils.getStringPreference(context, PREF_SEARCH_TEXT));
        dialog.show();
        // Returns true because the click has been handled by opening the dialog.
        return true;
    }
}
