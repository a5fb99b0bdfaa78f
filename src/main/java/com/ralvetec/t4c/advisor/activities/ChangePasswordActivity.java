/*
 * Lets the user change the password. The old password is checked against the USER_DATA_STRING
 * extra or, when that has no text, against the remembered password decrypted from preferences. The
 * done button validates the fields and, on success, hands the new password back with result code
 * 2001 and closes; back closes with no result data. setupNavigationBar stores its buttons in the
 * holder made by setupInputFields, so onCreate builds the fields first; calling setupInputFields
 * again afterwards would replace the holder and lose those buttons.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.utils.PasswordStrength;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AesDecryptor;
import unnamed.DialogHelper;
import unnamed.PreferenceStore;
import unnamed.StreamUtils;

public class ChangePasswordActivity extends BaseActivity {

	static class UserDataHolder {
		String userData;
	}

	static class ChangePasswordViews {
		Button backButton;
		Button doneButton;
		EditText oldPasswordField;
		EditText newPasswordField;
		EditText retypePasswordField;
	}

	ChangePasswordViews views;

	UserDataHolder userData;

	/**
	 * If decryption throws, the error is only printed and userData keeps the null or empty value
	 * from the extras. No typed old password can then match, so every change is refused.
	 */
	private void loadUserData() {
		userData = new UserDataHolder();
		userData.userData = (String) Extras
				.getSerializable("USER_DATA_STRING");
		// Fall back to the remembered password when none was passed in
		if(!StreamUtils.hasText(userData.userData)) {
			String encodedValue = PreferenceStore.getStringPreference(this, "REMEMBER_PASSWORD_VALUE");
			AesDecryptor decryptor = new AesDecryptor();
			try {
				userData.userData = decryptor.decrypt(encodedValue);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
	}

	private void setupNavigationBar() {

		// Guard for being called before setupInputFields, since the buttons below are stored in
		// that holder.
		if (views == null) {
			setupInputFields();
		}

		TextView title;

		title = getNavigationBar().getTitle();

		title.setText(getResources().getString(R.string.STRING_Change_Password));
		views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		views.doneButton = addRightButtonToNavigationBar(R.string.STRING_Done);
		views.doneButton.setEms(4);

		views.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		views.doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPassword;
				String oldPassword;
				String retypedPassword;

				newPassword = views.newPasswordField.getText().toString();
				oldPassword = views.oldPasswordField.getText().toString();
				retypedPassword = views.retypePasswordField.getText().toString();

				// Checks run in order and each failure shows one dialog and stops. For example,
				// with a wrong old password and mismatched new ones, only the old-password message
				// appears.
				if (oldPassword.length() == 0 || newPassword.length() == 0 || retypedPassword.length() == 0 ) {
					DialogHelper
							.showValidationDialog(ChangePasswordActivity.this,
									getString(R.string.MESSAGE_Please_fill_all_fields));
					views.oldPasswordField.requestFocus();
					return;
				}

				// Exact, case-sensitive comparison; a null loaded value never equals the typed
				// text.
				if (!oldPassword.equals(userData.userData)) {
					DialogHelper
					.showValidationDialog(ChangePasswordActivity.this,
							getString(R.string.STRING_Old_password_wrong));
					views.oldPasswordField.requestFocus();
					return;
				}

				if (!retypedPassword.equals(newPassword)) {
					DialogHelper.showValidationDialog(ChangePasswordActivity.this,
							getString(R.string.PassNotSame));
					views.newPasswordField.requestFocus();
					return;
				}

				else if(PasswordStrength.calculateStrength(newPassword).getValue() < PasswordStrength.STRONG.getValue())
				{
					// Reached only when both new fields match; any strength whose value is below
					// STRONG's is refused with this message.
					DialogHelper.showValidationDialog(ChangePasswordActivity.this,
							"Password should contain min of 6 characters and at least 1 lowercase, 1 uppercase and 1 numeric value");
					return;
				}else {
					Intent i = new Intent();
					i.putExtra("USER_DATA_STRING", newPassword);
					// The caller receives only the new password under USER_DATA_STRING; the old
					// one is not sent back.
					setResult(2001, i);
					finish();
				}
			}
		});

	}

	/**
	 * Next chains the old, new and retype fields, and Done on the last field runs the done
	 * button's checks.
	 */
	private void setupInputFields() {
		views = new ChangePasswordViews();
		views.oldPasswordField = (EditText) findViewById(R.id.oldPassword1);
		views.newPasswordField = (EditText) findViewById(R.id.newPassword1);
		views.retypePasswordField = (EditText) findViewById(R.id.retypeNewPassword1);

		views.oldPasswordField
		.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Returning false for other actions leaves them to the field's default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					views.newPasswordField.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		views.newPasswordField
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							views.retypePasswordField.requestFocus();
							handled = true;
						}
						return handled;
					}
				});

		views.retypePasswordField
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// doneButton is set by setupNavigationBar, which onCreate calls before
							// any key press can arrive.
							views.doneButton.performClick();
							handled = true;
						}
						return handled;
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		setupInputFields();
		setupNavigationBar();
		// The listeners read userData only when used, so loading it after they are attached is
		// enough.
		loadUserData();

	}

}
