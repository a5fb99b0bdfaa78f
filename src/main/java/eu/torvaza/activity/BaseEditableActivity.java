/*
 * Adds photo and video capture and required-field validation to BaseActivity. takePhoto and
 * takeVideo start the capture apps, and onActivityResult puts what comes back (a bitmap, a file
 * name or a video path) into the result Intent as extras, so a subclass override that calls super
 * first can read them. Required fields are registered in groups after onCreate and wired to
 * listeners by createValidation. After that, each text, selection or check change reruns validate,
 * which sends one pass or fail flag to the listener set with setValidationListener.
 */
package eu.torvaza.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.BooleanListener;
import unnamed.EditTextUtils;
import unnamed.ResourceIds;

public class BaseEditableActivity extends BaseActivity {

	/**
	 * Set by takePhoto and saved across re-creation; when the camera returns no intent, the photo
	 * is read from this path.
	 */
	String		mPhotoFileName;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The photo branches handle three results: a Uri in the intent, a small bitmap in the
			// "data" extra, or no intent when the picture went to mPhotoFileName.
			if (requestCode == ResourceIds.Id.CAMERA_PHOTO_REQUEST) {
				//do I get an intent back?
				if (data != null) {
					//is this from the image gallery?
					if (data.getData() != null) {
						Uri imageUri = data.getData();
						try {
							// Reads the full image from the Uri; a failed read is only printed,
							// and the extra is then missing.
							data.putExtra("CAMERA_ACTION_PHOTO_BITMAP", MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// was this from a fast capture?
						if (data.getExtras() == null || data.getExtras().get("data") == null) {
							return;
						}
						data.putExtra("CAMERA_ACTION_PHOTO_BITMAP", (Bitmap) data.getExtras().get("data"));
						// The bitmap is moved rather than copied, so subclasses find it only under
						// CAMERA_ACTION_PHOTO_BITMAP.
						data.removeExtra("data");
					}
				} else if (data == null && mPhotoFileName != null) {
					// With no intent, the picture is read from mPhotoFileName, which takePhoto
					// sets, and handed to onActivityResult again in a new Intent, as the caller's
					// data stays null. A missing name or file is ignored.
					Uri imageUri = Uri.fromFile(new File(mPhotoFileName));
					ContentResolver cr = getContentResolver();
					InputStream in;
					try {
						in = cr.openInputStream(imageUri);
						// If decoding fails the bitmap is null, and that null is still put in the
						// extra.
						Bitmap thumbnail = BitmapFactory.decodeStream(in);
						data = new Intent();
						data.putExtra("CAMERA_ACTION_PHOTO_BITMAP", thumbnail);
						data.putExtra("CAMERA_ACTION_PHOTO_FILE_NAME", mPhotoFileName);
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Because onActivityResult can be overridden, this call reaches the
						// subclass override with the new extras; in this class the new intent has
						// no data and no "data" extra, so it returns at once.
						onActivityResult(requestCode, resultCode, data);
					} catch (FileNotFoundException e) {
					}
				}

			} else if (requestCode == ResourceIds.Id.CAMERA_VIDEO_REQUEST && data != null && data.getData() != null) {
				Uri videoUri = data.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };

				// Looks up the recorded video's file path in the media store; only the first row
				// is used.
				Cursor cursor = managedQuery(videoUri, filePathColumn, // Which
																				// columns
																				// to
																				// return
						null, // WHERE clause; which rows to return (all rows)
						null, // WHERE clause selection arguments (none)
						null); // Order-by clause (default order)

				if (cursor.moveToFirst()) {
					String fileName = cursor.getString(0);
					data.putExtra("CAMERA_ACTION_VIDEO_FILE_NAME", fileName);
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, so fields can be added only after super.onCreate has run.
		_requiredFields = new ArrayList<ArrayList<View>>();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result that arrives after the activity was re-created.
		outState.putString("mPhotoFileName", mPhotoFileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the name saved above, so a photo result after re-creation still finds its file.
		mPhotoFileName = savedInstanceState.getString("mPhotoFileName");
	}

	/**
	 * Each inner list is one rule: a single view must be filled, checked or chosen, while several
	 * views form an OR group of check boxes.
	 */
	private ArrayList<ArrayList<View>>	_requiredFields;
	/**
	 * Receives the outcome of every validate call, whether or not it changed.
	 */
	private BooleanListener				mOnValidationListener;

	/**
	 * For an empty EditText without focus, the icon is shown at once; listeners are attached only
	 * later by createValidation.
	 */
	protected void addRequiredField(View requiredField) {
		ArrayList<View> field = new ArrayList<View>();
		field.add(requiredField);
		_requiredFields.add(field);
		if (requiredField instanceof EditText) {
			EditText editText = ((EditText) requiredField);
			if (!editText.hasFocus() && TextUtils.isEmpty(editText.getText().toString())) {
				addRequiredIcon(editText);
			}
		}
	}

	/**
	 * The list is kept as given and becomes an OR group in which only CheckBox entries count; no
	 * icon is shown.
	 */
	protected void addRequiredFields(ArrayList<View> requiredFields) {
		_requiredFields.add(requiredFields);
	}

	protected void addRequiredIcon(EditText editText) {
		editText.setCompoundDrawablesWithIntrinsicBounds(editText.getContext().getResources().getDrawable(ResourceIds.Drawable.validation_icon), null, null, null);
	}

	/**
	 * Only empties the rule list; listeners that createValidation already attached stay on their
	 * views and keep calling validate.
	 */
	protected void clearValidation() {
		_requiredFields = new ArrayList<ArrayList<View>>();
	}

	/**
	 * Call after all fields are added; each call adds another text watcher to every EditText, so
	 * calling it twice runs validate twice per change.
	 */
	protected void createValidation() {
		if (_requiredFields != null && _requiredFields.size() > 0) {
			for (ArrayList<View> fields : _requiredFields) {
				if (fields.size() == 1) {
					View field = fields.get(0);
					if (field instanceof EditText) {
						EditText editText = ((EditText) field);
						editText.addTextChangedListener(editTextWatcher);
						editText.setOnFocusChangeListener(editTextFocusChangeListener);
					} else if (field instanceof Spinner) {
						Spinner spinner = (Spinner) field;
						spinner.setOnItemSelectedListener(spinnerItemSelectedListener);
					} else if (field instanceof CheckBox) {
						CheckBox checkBox = (CheckBox) field;
						checkBox.setOnCheckedChangeListener(checkBoxCheckedChangeListener);
					}
				} else {
					for (View field : fields) {
						if (field instanceof CheckBox) {
							CheckBox checkBox = (CheckBox) field;
							checkBox.setOnCheckedChangeListener(checkBoxCheckedChangeListener);
						}
					}
				}
			}
		}
	}

	/**
	 * Gaining focus removes the icon, and losing it shows the icon again only if the text is
	 * empty. It casts to EditText, so it fits only the EditText views that createValidation
	 * attaches it to.
	 */
	public void focusChangeEvent(View v, boolean hasFocus) {
		if (hasFocus)
			removeRequiredIcon(v);
		else {
			EditText editText = ((EditText) v);
			if (TextUtils.isEmpty(editText.getText().toString())) {
				addRequiredIcon(((EditText) v));
			} else {
				removeRequiredIcon(v);
			}
		}
	}

	View.OnFocusChangeListener	editTextFocusChangeListener			= new View.OnFocusChangeListener() {
																		@Override
																		public void onFocusChange(View v, boolean hasFocus) {
																			focusChangeEvent(v, hasFocus);
																		}
																	};

	/**
	 * Runs EditTextUtils.handleFocus when the view gains focus; it casts to EditText, so it fits
	 * only EditText views.
	 */
	View.OnFocusChangeListener	focused								= new View.OnFocusChangeListener() {
																		@Override
																		public void onFocusChange(View v, boolean hasFocus) {
																			if (hasFocus) {
																				EditTextUtils.handleFocus(((EditText) v));
																			}
																		}
																	};

	/**
	 * Only onTextChanged acts, so validate runs on every keystroke.
	 */
	TextWatcher					editTextWatcher						= new TextWatcher() {
																		@Override
																		public void afterTextChanged(Editable s) {

																		}

																		@Override
																		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

																		}

																		@Override
																		public void onTextChanged(CharSequence s, int start, int before, int count) {
																			validate();
																		}
																	};

	/**
	 * A new selection and a lost selection both rerun validate.
	 */
	AdapterView.OnItemSelectedListener	spinnerItemSelectedListener			= new AdapterView.OnItemSelectedListener() {
																				@Override
																				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																					validate();
																				}

																				@Override
																				public void onNothingSelected(AdapterView<?> parent) {
																					validate();
																				}
																			};

	CompoundButton.OnCheckedChangeListener checkBoxCheckedChangeListener	= new CompoundButton.OnCheckedChangeListener() {
																				@Override
																				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
																					validate();
																				}
																			};

	protected void removeRequiredIcon(View view) {
		if (view instanceof EditText) {
			((EditText) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	public void setValidationListener(BooleanListener onValidationListener) {
		mOnValidationListener = onValidationListener;
	}

	/**
	 * When a name is given, the camera is asked to write the full picture to that file, which the
	 * no-intent branch of onActivityResult then reads.
	 */
	protected void takePhoto(String fileName) {
		mPhotoFileName = fileName;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (!TextUtils.isEmpty(mPhotoFileName)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoFileName)));
		}

		startActivityForResult(intent, ResourceIds.Id.CAMERA_PHOTO_REQUEST);
	}

	protected void takeVideo(String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// A null name still puts the extra, with a null Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileName == null ? null : Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, ResourceIds.Id.CAMERA_VIDEO_REQUEST);
	}

	/**
	 * Hidden views are skipped, and the first failing rule ends the check. For example, with rules
	 * [name EditText] and [box A, box B], name "Jo", A unchecked and B checked, the first rule
	 * passes and the group moves on at B, so true is reported. An empty rule list also reports
	 * true.
	 */
	protected void validate() {
		boolean isValid = true;

		check: if (_requiredFields != null && _requiredFields.size() > 0) {
			groups: for (ArrayList<View> fields : _requiredFields) {
				if (fields.size() == 1) {
					View field = fields.get(0);
					if (field instanceof EditText) {
						EditText editText = ((EditText) field);
						if (editText.getVisibility() == View.VISIBLE) {
							if (TextUtils.isEmpty(editText.getText().toString())) {
								isValid = false;
								break check;
							}
						}
					} else if (field instanceof Spinner) {
						Spinner spinner = (Spinner) field;
						if (spinner.getVisibility() == View.VISIBLE) {
							// A negative selected item id counts as no choice.
							if (spinner.getSelectedItemId() < 0) {
								isValid = false;
								break check;
							}
						}
					} else if (field instanceof CheckBox) {
						CheckBox checkBox = (CheckBox) field;
						if (checkBox.getVisibility() == View.VISIBLE) {
							if (!checkBox.isChecked()) {
								isValid = false;
								break check;
							}
						}
					}
				} else {
					// An "OR" group is satisfied when at least one visible
					// check box in it is checked.
					for (View field : fields) {
						if (field instanceof CheckBox) {
							CheckBox checkBox = (CheckBox) field;
							if (checkBox.getVisibility() == View.VISIBLE) {
								if (checkBox.isChecked()) {
									continue groups;
								}
							}
						}
					}
					// Reached when no visible check box in the group is checked, including a group
					// whose boxes are all hidden.
					isValid = false;
					break check;
				}
			}
		}

		// If there's a listener notify them about the new validation state
		if (mOnValidationListener != null) {
			mOnValidationListener.onChanged(isValid);
		}
	}

}
