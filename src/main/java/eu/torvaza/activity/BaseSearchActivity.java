/*
 * Hosts a search screen made of a text box, a clear button, a cancel button and a result list.
 * Each edit of the box calls the abstract onSearchTextChanged, so a subclass can run its query and
 * push rows through setResults into the adapter it installed with setResultsAdapter. Tapping a row
 * returns that item as a Serializable extra with RESULT_OK and closes the screen; cancel closes it
 * without setting a result. The views holder is filled in onCreate, so every other method here
 * depends on onCreate having run first.
 */
package eu.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import unnamed.ResourceIds;
import unnamed.SerializableListAdapter;

/**
 * T is bounded by Serializable because the selected row is stored in the result Intent through
 * putExtra(String, Serializable).
 */
public abstract class BaseSearchActivity<T extends Serializable> extends Activity {
    /**
     * Stays null until findViews runs in onCreate, and each listener and public method reads it.
     */
    private SearchViews views;

    /**
     * Receives the full current text, not just the change, and is also called with "" when the
     * clear button empties the box.
     */
    public abstract void onSearchTextChanged(String changedText); // to use in subclasses.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.activity_base_search);

        // Must come before setUpListeners, which attaches listeners to the views this call looks
        // up.
        findViews();

        setUpListeners();

        // Keeps the soft keyboard open when the window gains focus, so the user can type straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUpListeners() {
        views.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentText = views.searchBox.getText().toString();

                // The clear button shows only while there is text; for example typing "a" shows
                // it, and deleting that character hides it again.
                views.clearButton.setVisibility(currentText.length() != 0 ? View.VISIBLE : View.GONE);

                BaseSearchActivity.this.onSearchTextChanged(currentText);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        views.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes every editor action, so the keyboard's action key
                // neither submits nor closes anything here.
                return true;
            }
        });

        views.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "" fires the text watcher, which reports the empty text to the subclass.
                views.searchBox.setText("");
                views.clearButton.setVisibility(View.GONE);
            }
        });

        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finish so it does not stay on screen after the
                // activity closes.
                hideKeyboard();
                finish();
                // Zero for both animation resources turns off the exit transition.
                overridePendingTransition(0, 0);
            }
        });

        views.resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The caller reads the chosen item back under this extra key; the cast to T is
                // unchecked.
                intent.putExtra("SEARCH_ACTION_SELECTED_ITEM", (T) adapterView.getItemAtPosition(position));
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Uses the search box's window token, so the views must still be attached to the window
        // when this runs.
        imm.hideSoftInputFromWindow(views.searchBox.getWindowToken(), 0);
    }

    private void findViews() {
        if (views == null) {
            views = new SearchViews();
        }

        views.searchBox = (BaseSearchEditText) findViewById(ResourceIds.Id.search_box_edit_view);
        views.searchBox.attachActivity(this);
        views.clearButton = (ImageButton) findViewById(ResourceIds.Id.search_box_clear_button);
        // Starts hidden because the box is empty when the screen opens.
        views.clearButton.setVisibility(View.GONE);
        views.cancelButton = (Button) findViewById(ResourceIds.Id.search_box_cancel_button);
        views.resultsList = (ListView) findViewById(ResourceIds.Id.search_box_results_list);
    }

    public void setResultsAdapter(SerializableListAdapter<T> adapter) {
        views.resultsList.setAdapter(adapter);
    }

    /**
     * Casts the list's current adapter, so setResultsAdapter must have been called first; with no
     * adapter set, getAdapter returns null and setItems throws.
     */
    public void setResults(List<T> items) {
        ((SerializableListAdapter<T>) views.resultsList.getAdapter()).setItems(items);
    }

    static class SearchViews {
        ListView resultsList;
        ImageButton clearButton;
        Button cancelButton;
        BaseSearchEditText searchBox;
    }
}
