/*
 * Covers the connect-to-farm pager, its state after recreation, the invitation mail and the
 * removal of a farm connection, each after a stub sign-in. Results are read from Robolectric
 * shadows and from AdvisorCache. The shadows give the started intents for the mails and the result
 * codes of finished screens. AdvisorCache gives the points and the farm list.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ralvetec.t4c.advisor.activities.SendInvitationActivity;
import com.ralvetec.t4c.advisor.activities.connect.ConnectToFarmFragmentActivity;
import com.ralvetec.t4c.advisor.activities.farminfo.FarmInfoActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdvisorCache;

/** Connect to a farm and the invitation. */
public class ConnectToFarmTest extends StubServerTest {

    @Test
    public void connectPagesSendTheClosedActionAndOfferTheServiceMail() throws Exception {
        signIn();
        // Records the points before the action, to check below that closing the last page earns
        // some.
        int points = AdvisorCache.level.levelPoint;
        ConnectToFarmFragmentActivity activity = Robolectric.buildActivity(ConnectToFarmFragmentActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // A positive width means the page indicator was sized for the pages.
        assertTrue(activity.findViewById(R.id.indicatorT).getLayoutParams().width > 0);
        // Index 3 is the last of the four pages, and its right button sends the closed action.
        pager.setCurrentItem(3);

        activity.findViewById(R.id.rightButton).performClick();
        // The chooser may start later than the click, so the test waits for it before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Connect your farm with your advisor", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the advisor's code ADV00001 at the end of a line and end with the
        // stub advisor's name. The body is passed as the failure message.
        assertTrue(body, body.contains("code ADV00001.\n") && body.endsWith("\nAnna de Vries"));
        assertTrue(AdvisorCache.level.levelPoint > points);
    }

    @Test
    public void connectPagesComeBackAfterARotation() throws Exception {
        signIn();
        ActivityController<ConnectToFarmFragmentActivity> controller = Robolectric.buildActivity(ConnectToFarmFragmentActivity.class).setup();
        // recreate destroys and rebuilds the activity as a rotation would, and the page text must
        // still show the code afterwards.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertTrue(text(pager, R.id.description1), text(pager, R.id.description1).contains("ADV00001"));
    }

    @Test
    public void invitationMailGoesToAMailAppThroughAChooser() throws Exception {
        signIn();
        SendInvitationActivity activity = Robolectric.buildActivity(SendInvitationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.to)).setText("farm@mail.example,owner@mail.example");
        ((EditText) activity.findViewById(R.id.ccBBFrom)).setText("office@mail.example");
        ((EditText) activity.findViewById(R.id.subject)).setText("Invitation");
        ((EditText) activity.findViewById(R.id.message)).setText("Please connect.");
        // The to field holds two comma-separated addresses, which the mail must carry as a
        // two-element array.
        activity.getNavigationBar().getRightButton().performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"farm@mail.example", "owner@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"office@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Invitation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please connect.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void farmInfoDeletesTheConnection() throws Exception {
        signIn();
        List<AdvisorFarmModel> farms = AdvisorCache.getFarms(AdvisorCache.getProfile().userId);
        // The first connected farm becomes AdvisorCache.farm before the info screen is built.
        AdvisorCache.farm = farms.get(0);
        FarmInfoActivity activity = Robolectric.buildActivity(FarmInfoActivity.class).setup().get();
        // The right button asks for confirmation, and OK in that dialog performs the delete.
        activity.getNavigationBar().getRightButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(6001, shadowOf(activity).getResultCode());
        // The advisor's farm list, fetched again, has exactly one farm fewer.
        assertEquals(farms.size() - 1, AdvisorCache.getFarms(AdvisorCache.getProfile().userId).size());
    }
}
