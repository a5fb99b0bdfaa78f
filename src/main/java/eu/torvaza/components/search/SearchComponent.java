/*
 * Builds a vertical search panel by inflating a layout with a text field, clear and cancel
 * buttons, a results list, an empty view and two buttons that switch the keyboard between text and
 * numbers. Text changes toggle the clear button and forward the current term. Done, cancel and
 * item taps close the surrounding SearchButtonComponent when the Activity holds one, and then
 * notify the matching listener. Results live in a SerializableListAdapter set on the list.
 * Listeners default to the hosting Activity on attach and can be replaced with setters. In the
 * layout editor's edit mode nothing is inflated or wired.
 */
package eu.torvaza.components.search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.torvaza.BaseApplication;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.SerializableListAdapter;
import unnamed.VersionUtils;

public class SearchComponent extends LinearLayout {
	/**
	 * Child views are found by id on first use and cached; a getter returns null if the layout
	 * lacks that view.
	 */
	private ImageButton clearButton;
	private Button cancelButton;
	// The EditText Views..
	private EditText searchEditText;
	private ListView resultsListView;
	private Button leftButton;
	private Button rightButton;
	// Android String Constants
	protected final String androidNamespace = "http://schemas.android.com/apk/res/android";
	// Parent
	private SearchButtonComponent searchButtonComponent;

	// Listener
	SearchTextChangedListener searchTextChangedListener;
	/**
	 * Any of these may be null, and every callback checks before calling.
	 */
	ItemSelectedListener itemSelectedListener;
	DoneClickedListener doneClickedListener;
	SearchTryAgainListener tryAgainListener;

	//
	// Constructor
	//
	public SearchComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only render the actual view and click-able elements if not in edit mode (otherwise it is not obviously previewed in the XML editor)
		if (!isInEditMode()){
			// Outer container layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with this as the root adds the layout's children to this view and returns
			// this view, so localView is the component itself.
			View localView = inflater.inflate(ResourceIds.Layout.search_component, this);
			requestLayout();

			// SearchButtonComponent finds the panel through this id and casts it to this class.
			this.setId(ResourceIds.Id.search_component);
			this.setOrientation(LinearLayout.VERTICAL);

			// Set the empty view only if the "2.3" version check passes
			if ( !VersionUtils.isAtLeast(BaseApplication.getInstance().getApplicationContext(), "2.3") ){
				localView.findViewById(android.R.id.empty).setVisibility(View.GONE);
			} else {
				// Registered as the list's empty view only when the version check passes;
				// otherwise it is simply hidden.
				getResultsListView().setEmptyView(localView.findViewById(android.R.id.empty));
			}
			// Hidden in both branches, so it starts hidden; where it was registered, the list may
			// show it again when its adapter's data changes.
			localView.findViewById(android.R.id.empty).setVisibility(View.GONE);
			initListeners();
		}
	}


	private void initListeners() {
		View localView = findViewById(ResourceIds.Id.footer_search_layout);
		// The keyboard-mode buttons live inside the footer layout rather than directly under this
		// view.
		leftButton = (Button) localView.findViewById(ResourceIds.Id.btnLeft);
		leftButton
		.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ABC switches the field to plain text input and forces the soft keyboard open so
				// the new input type is shown at once.
				getSearchEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				((InputMethodManager)((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getSearchEditText(), InputMethodManager.SHOW_FORCED);
			}
		});

		rightButton = (Button) localView.findViewById(ResourceIds.Id.btnRight);
		rightButton
		.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 123 switches the field to number input the same way.
				getSearchEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				((InputMethodManager)((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getSearchEditText(), InputMethodManager.SHOW_FORCED);
			}
		});

		leftButton.setText("ABC");
		rightButton.setText("123");

		// The whole box click
		if (findViewById(ResourceIds.Id.search_box_wrapper) != null) {
			// A tap anywhere in the box wrapper focuses the text field.
			findViewById(ResourceIds.Id.search_box_wrapper).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getSearchEditText().requestFocus();
				}
			});
		}

		// The edit text
		if (getSearchEditText() != null) {
			// Listener for text updates to show/hide the clear button
			getSearchEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The term is read from the field rather than from s; if the field or its text
					// is null, "" is used, which hides the clear button. Typing "a" shows the
					// button and reports "a".
					String searchTerm = "";
					if (getSearchEditText() != null 
							&& getSearchEditText().getText() != null) {
						searchTerm = getSearchEditText().getText().toString();
					}
					if (getClearButton() != null) {
						getClearButton().setVisibility(searchTerm.length() != 0 ? View.VISIBLE : View.GONE);
					} 
					if (searchTextChangedListener != null) {
						searchTextChangedListener.onSearchTextChanged(searchTerm);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Method not used
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Method not used
				}
			});
			// Update the the box if the keyboard "Done" is pressed
			getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean keyboardDonePressed = false;
					// Only the Done action is handled; the method returns true only when a done
					// listener received the term, so without one the default editor handling still
					// runs.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// Closes the keyboard
						Activity activity = (Activity) getContext();
						((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								activity.getWindow().getCurrentFocus().getWindowToken(), 0);
						/* If running in a SearchButtonComponent context, then hide/minimize the SearchButtonComponent */
						if (getSearchButtonComponent() != null) {
							// Closing starts from the full height because the panel is taken to be
							// fully open while its keyboard is in use.
							getSearchButtonComponent().closeSearch(getSearchButtonComponent().getSearchComponentMaxHeight());
						}
						if (doneClickedListener != null) {
							doneClickedListener.onDoneClicked(v.getText().toString());
							keyboardDonePressed = true;
						}
					}
					return keyboardDonePressed;
				}
			});
		}

		if (getClearButton() != null) {
			getClearButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Setting "" also fires the TextWatcher, which reports the empty term to the
					// text listener.
					getSearchEditText().setText("");
					getClearButton().setVisibility(View.GONE);
					getSearchEditText().requestFocus();
				}
			});
		}

		if (getCancelButton() != null) {
			getCancelButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Activity activity = (Activity) getContext();
					// Inside a SearchButtonComponent, cancel closes the panel; otherwise the panel
					// is its own screen and the Activity finishes with no transition animation.
					if (getSearchButtonComponent() != null) {
						getSearchButtonComponent().closeSearch(getSearchButtonComponent().getSearchComponentMaxHeight());
					} else {
						activity.finish();
						activity.overridePendingTransition(0, 0);
					}
				}
			});
		}

		if (getResultsListView() != null) {
			getResultsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					/* We're response to a list item selection - so close the SearchButtonComponent if we're in this context */
					if (getSearchButtonComponent() != null) {
						getSearchButtonComponent().closeSearch(getSearchButtonComponent().getSearchComponentMaxHeight()); // Finish animation to finished
					}

					if (itemSelectedListener != null) {
						// The listener receives the adapter's item at the tapped position rather
						// than the row view.
						itemSelectedListener.onItemSelected(adapter.getItemAtPosition(position));
					}
				}
			});
		}
		
		// Tapping the empty view asks the listener to try again with the current text.
		findViewById(android.R.id.empty).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tryAgainListener != null) {
					tryAgainListener.onSearchTryAgain(getSearchEditText().getText().toString());
				}
			}
		});
		// Hide the empty view if the "2.3" version check fails
		if ( !VersionUtils.isAtLeast(BaseApplication.getInstance().getApplicationContext(), "2.3") ){
			// The empty view is hidden again here, after its click listener has been set, when the
			// version check fails.
			findViewById(android.R.id.empty).setVisibility(View.GONE);
		}
	}
	
	private Button getCancelButton() {
		if (cancelButton == null) {
			View view = findViewById(ResourceIds.Id.search_box_cancel_button);
			if (view != null) {
				cancelButton = (Button) view;
			}
		}
		return cancelButton;
	}

	private ImageButton getClearButton() {
		if (clearButton == null) {
			View view = findViewById(ResourceIds.Id.search_box_clear_button);
			if (view != null) {
				clearButton = (ImageButton) view;
			}
		}
		return clearButton;
	}
	
	private SearchButtonComponent getSearchButtonComponent() {
		if (searchButtonComponent == null) {
			// The button is searched for in the whole Activity; it stays uncached while missing,
			// so each call looks again.
			View view = ((Activity) getContext()).findViewById(ResourceIds.Id.search_button_component);
			if (view != null) {
				searchButtonComponent = (SearchButtonComponent) view;
			}
		}
		return searchButtonComponent;
	}

	public void clear(){
		getSearchEditText().setText("");
		// The adapter's items are set to null before the adapter is detached; afterwards
		// getResults returns null.
		setResults(null);
		setAdapter(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Children handle the event first, and the keyboard check below does not change the
		// returned result.
		boolean value = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Activity activity = (Activity) getContext();
			View v = activity.getCurrentFocus();
			if (v instanceof EditText) {

				int scrcoords[] = new int[2];
				v.getLocationOnScreen(scrcoords);
				// Screen coordinates are mapped into the focused field's parent coordinates: with
				// the field at screen x 100 and left 20, a touch at raw x 150 gives x = 70, which
				// is inside when right is at least 70.
				float x = event.getRawX() + v.getLeft() - scrcoords[0];
				float y = event.getRawY() + v.getTop() - scrcoords[1];

				// Hide the keyboard when touching outside the focused text field
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y> v.getBottom())) {
					((InputMethodManager)((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
		return value;
	}

	@SuppressWarnings("rawtypes")
	public List getResults() {
		// Returns null when no adapter is set; any adapter present must be a
		// SerializableListAdapter, or the cast fails.
		return (getResultsListView().getAdapter() != null) ? 
				((SerializableListAdapter) getResultsListView().getAdapter()).getItems() : null;
	}

	public ListView getResultsListView() {
		if (resultsListView == null) {
			View view = findViewById(ResourceIds.Id.search_box_results_list);
			if (view != null) {
				resultsListView = (ListView) view;
			}
		}
		return resultsListView;
	}

	public EditText getSearchEditText() {
		if (searchEditText == null) {
			View view = findViewById(ResourceIds.Id.search_box_edit_view);
			if (view != null) {
				searchEditText = (EditText) view;
			}
		}
		return searchEditText;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Initiate search text changed interface implementation
		Activity activity = (Activity) getContext();
		if (activity instanceof SearchTextChangedListener) {
			searchTextChangedListener = (SearchTextChangedListener) activity;
		}
		if (activity instanceof ItemSelectedListener) {
			itemSelectedListener = (ItemSelectedListener) activity;
		}
		if (activity instanceof DoneClickedListener) {
			doneClickedListener = (DoneClickedListener) activity;
		}
		if (activity instanceof SearchTryAgainListener) {
			tryAgainListener = (SearchTryAgainListener) activity;
		}
	}

	public void setAdapter(SerializableListAdapter<?> adapter) {
		// A null adapter detaches the list's data, which clear relies on.
		getResultsListView().setAdapter(adapter);
	}

	public void setButtonsToKeyboard(Boolean keyboard) {
		// The argument must not be null, since it is unboxed, and the buttons exist only once
		// initListeners has run outside edit mode.
		if(keyboard) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}

	}
	
	//
	// Listeners
	//
	public void setOnDoneClickedListener(DoneClickedListener listener) {
		doneClickedListener = listener;
	}
	
	public interface DoneClickedListener {
		/**
		 * Receives the field's text at the moment Done is pressed.
		 */
		public void onDoneClicked(String searchTerm);
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public interface ItemSelectedListener {
		public void onItemSelected(Object item);
	}

	public void setOnSearchTextChangedListener(SearchTextChangedListener listener) {
		searchTextChangedListener = listener;
	}

	public interface SearchTextChangedListener {
		public void onSearchTextChanged(String text);
	}
	
	public void setOnSearchTryAgainListener(SearchTryAgainListener listener) {
		tryAgainListener = listener;
	}
	
	public interface SearchTryAgainListener {
		public void onSearchTryAgain(String term);
	}

	@SuppressWarnings("rawtypes")
	public void setResults(List results) {
		// Without an adapter, the results are silently ignored.
		if (getResultsListView().getAdapter() != null) {
			((SerializableListAdapter) getResultsListView().getAdapter()).setItems(results);
		}
	}
}
