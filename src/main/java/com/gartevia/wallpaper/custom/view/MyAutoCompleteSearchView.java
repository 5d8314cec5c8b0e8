package com.gartevia.wallpaper.custom.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obralix.tohseolib.R;

/**
 * An implementation of the SearchView as an auto complete text view
 * instead of expanding panel.
 */
public class MyAutoCompleteSearchView extends SearchView {

    /**
     * Inner text field of the SearchView, which is used directly as an auto-complete box.
     */
    private SearchView.SearchAutoComplete mSearchAutoComplete;

    public MyAutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MyAutoCompleteSearchView(Context context) {
        super(context);
        initialize();
    }

    public void initialize() {
        mSearchAutoComplete = (SearchView.SearchAutoComplete) findViewById(R.id.search_src_text);
        // Threshold 0 lets suggestions show before any character is typed.
        mSearchAutoComplete.setThreshold(0);
        mSearchAutoComplete.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        // Starts with no adapter or listener until the caller supplies them.
        setAdapter(null);
        setOnItemClickListener(null);
    }

    /**
     * Empty on purpose so SearchView's cursor suggestions never replace the ArrayAdapter set
     * through setAdapter.
     */
    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {

    }

    public void setText(String text) {
        mSearchAutoComplete.setText(text);
    }

    /**
     * Set the adapter for auto complete options
     *
     * @param adapter suggestions adapter
     */
    public void setAdapter(ArrayAdapter<?> adapter) {
        mSearchAutoComplete.setAdapter(adapter);
    }

    /**
     * Set the click listener for the auto complete options
     *
     * @param listener click listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mSearchAutoComplete.setOnItemClickListener(listener);
    }

}
