/*
 * Tests the profile screens, and the activity base classes beneath them, against the stub service.
 * Edits to the profile and picture must survive a fresh sign-in with the cache cleared. The
 * picture options must follow the permission grant, and tasks a screen tracks must be cancelled
 * when it finishes. PhotoScreen is used to follow a camera picture through a re-created activity.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.activities.ProfileActivity;
import com.ralvetec.t4c.advisor.activities.ProfileEditActivity;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;

import eu.torvaza.activity.BaseEditableActivity;
import eu.torvaza.components.actionsheet.ActionSheetComponent;
import eu.torvaza.components.picker.PickerComponent;
import eu.torvaza.components.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdvisorCache;

/**
 * Native graphics makes PNG compress and decode work on real pixels, and the colour check on the
 * returned picture depends on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends StubServerTest {

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * match or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so leaves end the
        // recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void editedProfileAndPictureComeBackOnTheNextSignIn() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ((TextView) profile.findViewById(R.id.myProfileUserFullName)).length() > 0);
        AdvisorProfileModel before = AdvisorCache.getProfile();
        assertEquals(before.country.name, ((TextView) profile.findViewById(R.id.myProfileCountry)).getText().toString());
        assertEquals(before.language.name, ((TextView) profile.findViewById(R.id.myProfileLanguage)).getText().toString());
        // The level values come from AdvisorCache.level, and the percentage is shown with the
        // percent sign before the number.
        assertEquals(AdvisorCache.level.level.toString(), ((TextView) profile.findViewById(R.id.progressLevel)).getText().toString());
        assertEquals("%" + AdvisorCache.level.levelPercentage, ((TextView) profile.findViewById(R.id.progressPercentage)).getText().toString());

        profile.getNavigationBar().getRightImageButton().performClick();
        // The permissions are granted before the edit screen starts, so it finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileEditActivity e = start(profile, ProfileEditActivity.class);
        assertEquals("Anna", ((TextView) e.findViewById(R.id.firstNameEdit)).getText().toString());
        assertEquals("de Vries", ((TextView) e.findViewById(R.id.lastNameEdit)).getText().toString());
        type(e, R.id.phoneNumberEdit, "0687654321");
        type(e, R.id.companyNameEdit, "Nieuwe Melk BV");
        e.findViewById(R.id.countrySpinner).performClick();
        PickerComponent countries = e.findViewById(R.id.countryListPicker);
        // Picks index 1 when the current country is first in the list and 0 otherwise, so the
        // saved country always differs from the current one. For example, if the profile's country
        // is entry 0, entry 1 is chosen.
        int other = before.country.name.equals(AdvisorCache.getCountries().get(0).name) ? 1 : 0;
        find(countries, WheelView.class).setCurrentItem(other);
        // The picker's right button confirms the wheel's current item.
        countries.getNavigationBar().getRightButton().performClick();

        File picture = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // With one solid colour, any pixel of the returned picture is a valid check, whatever
        // scaling the upload applied.
        bitmap.eraseColor(Color.rgb(200, 30, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        e.findViewById(R.id.profilePictureEditText).performClick();
        ViewGroup sheet = ((ActionSheetComponent) e.findViewById(R.id.actionSheet)).actionContainer;
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // Every action sheet entry is a TextView, and the one showing the Browse text opens
            // the gallery.
            if (e.getString(R.string.STRING_Browse).equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
                sheet.getChildAt(i).performClick();
            }
        }
        Intent gallery = shadowOf(e).getNextStartedActivityForResult().intent;
        // The result carries the temp file's Uri, the way a gallery returns the image the user
        // chose.
        shadowOf(e).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        e.getNavigationBar().getRightButton().performClick();
        waitFor(() -> e.isFinishing());
        // Saving ends the edit screen and starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

        // Clearing the session and the cached picture forces the next sign-in to fetch both the
        // profile and the picture from the service again.
        AdvisorCache.clearSession();
        AdvisorCache.cachedPicture = null;
        signIn();
        AdvisorProfileModel after = AdvisorCache.getProfile();
        // The names were not edited, so the full name stays the same.
        assertEquals("Anna de Vries", after.fullName);
        assertEquals("0687654321", after.phoneNumber);
        assertEquals("Nieuwe Melk BV", after.companyName);
        assertEquals(AdvisorCache.getCountries().get(other).name, after.country.name);
        assertEquals(before.language.name, after.language.name);
        // PNG keeps the colour exactly, and a solid picture keeps that colour at every point after
        // scaling.
        assertEquals(Color.rgb(200, 30, 60), AdvisorCache.cachedPicture.getPixel(10, 10));
    }

    @Test
    public void pictureOptionsFollowTheFirstPermissionGrant() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ((TextView) profile.findViewById(R.id.myProfileUserFullName)).length() > 0);
        profile.getNavigationBar().getRightImageButton().performClick();
        ProfileEditActivity e = start(profile, ProfileEditActivity.class);
        // Permissions were not granted beforehand here, so the edit screen asked for them when it
        // started.
        ShadowActivity.PermissionsRequest asked = shadowOf(e).getLastRequestedPermission();
        // Each call removes one queued intent, so the empty loop drains every intent started so
        // far and the later check sees only what the grant starts.
        while (shadowOf(e).getNextStartedActivityForResult() != null) { // the prompt and screens started before
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One result is passed per requested permission, and the two grants match the two
        // permissions asked for.
        e.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Granting starts no screen by itself, and the picture options stay in the action sheet
        // with Browse as its second entry.
        assertNull(shadowOf(e).getNextStartedActivityForResult());
        ViewGroup sheet = ((ActionSheetComponent) e.findViewById(R.id.actionSheet)).actionContainer;
        assertEquals(e.getString(R.string.STRING_Browse), ((TextView) sheet.getChildAt(1)).getText().toString());
    }

    @Test
    public void everyTaskStillRunningIsCancelledWhenTheScreenCloses() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ((TextView) profile.findViewById(R.id.myProfileCountry)).length() > 0);
        // two tasks wait to run; the first is cancelled and leaves, a third starts, the screen closes
        Executor notYet = command -> { };
        AsyncTask<Void, Void, Void> first = profile.new TrackedAsyncTask<Void, Void, Void>() { }.executeOnExecutor(notYet);
        AsyncTask<Void, Void, Void> second = profile.new TrackedAsyncTask<Void, Void, Void>() { }.executeOnExecutor(notYet);
        first.cancel(true);
        // Cancelling a pending task posts its finishing step to the main looper, and idling runs
        // that step now, before the third task is made.
        shadowOf(Looper.getMainLooper()).idle();
        AsyncTask<Void, Void, Void> third = profile.new TrackedAsyncTask<Void, Void, Void>() { }.executeOnExecutor(notYet);
        // finish is the point where the screen cancels the tasks it still tracks.
        profile.finish();
        assertTrue(second.isCancelled());
        assertTrue(third.isCancelled());
    }

    /** A screen on the camera base, as a picture screen is built. */
    public static class PhotoScreen extends BaseEditableActivity {
        /**
         * Holds the last non-null result intent this screen received.
         */
        Intent photo;

        /**
         * The override keeps takePhoto callable from the test, since a protected member declared
         * in this class is visible throughout its package.
         */
        @Override
        protected void takePhoto(String fileName) {
            super.takePhoto(fileName);
        }

        @Override
        protected void takeVideo(String fileName) {
            super.takeVideo(fileName);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a non-null intent is stored. The test passes null yet expects photo to be set,
            // so the base must deliver an intent of its own through this method.
            if (data != null) {
                photo = data;
            }
        }
    }

    @Test
    public void aPhotoTakenToAFileReachesTheScreenAlsoWhenItWasRecreatedMeanwhile() throws Exception {
        File file = File.createTempFile("photo", ".png");
        ActivityController<PhotoScreen> controller = Robolectric.buildActivity(PhotoScreen.class).setup();
        controller.get().takePhoto(file.getPath());
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The camera intent must name the same file the caller passed as its output Uri.
        assertEquals(Uri.fromFile(file), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        controller.get().takeVideo(file.getPath());
        // Video uses the same output extra with the same file.
        assertEquals(Uri.fromFile(file), shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera writes the file and returns no intent; the screen was re-created meanwhile
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // recreate replaces the activity instance, so the result reaches a screen that never
        // called takePhoto itself.
        controller.recreate();
        // receiveResult looks up the request code of the photo intent, so this result answers the
        // photo request, not the later video one.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(file.getPath(), controller.get().photo.getStringExtra("CAMERA_ACTION_PHOTO_FILE_NAME"));
        assertNotNull(controller.get().photo.getParcelableExtra("CAMERA_ACTION_PHOTO_BITMAP"));
    }
}
