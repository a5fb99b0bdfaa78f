/*
 * Hosts a four-page pager about connecting a farm, with a back button that closes the screen and a
 * send button. Send starts SendMailTask, which works in two steps. In the background it submits a
 * closed action and, if that succeeds, asks the advisor service for a mail. On the UI thread it
 * reports any level-up, fills the mail's placeholders, opens a mail chooser and refreshes the
 * dashboard. onCreate must set the content view before initViews and the view lookups, and must
 * find the pager and indicator before setupPager uses them.
 */
package com.ralvetec.t4c.advisor.activities.connect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseFragmentActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardTabActivity;
import com.ralvetec.t4c.advisor.models.AdvisorMailModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;

import eu.torvaza.components.indicator.Indicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;

public class ConnectToFarmFragmentActivity extends BaseFragmentActivity {
    /*
     * Pointer to the views
     */
    Button backButton, sendButton;

    /*
     * Page Switching
     */
    private ViewPager viewPager;
    private Indicator indicator;

    private ConnectToFarmFragmentAdapter adapter;

    /**
     * The one place that changes send visibility, used at setup and when the last page is
     * selected.
     */
    private void setSendVisibility(int v) {
        sendButton.setVisibility(v);
    }

    private void initViews() {
        this.backButton = (Button) findViewById(R.id.leftButton);
        this.sendButton = (Button) findViewById(R.id.rightButton);
        // Sets the button width to about four ems.
        sendButton.setEms(4);

        TextView mainTitle = (TextView) findViewById(R.id.title);

        backButton.setText(getString(R.string.STRING_Back));
        sendButton.setText(getString(R.string.Common_Send));
        mainTitle.setText(getString(R.string.STRING_ConnectAFarm));

        setSendVisibility(View.VISIBLE);

        this.backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ConnectToFarmFragmentActivity.this.finish();
            }
        });

        this.sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A new task is made on each click because an AsyncTask instance can be executed
                // only once.
                SendMailTask task = new SendMailTask(ConnectToFarmFragmentActivity.this);
                task.execute();
            }
        });
    }

    public void setupPager() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The adapter takes this activity's support fragment manager, and its page count of four
        // sets the number of indicator dots.
        adapter = new ConnectToFarmFragmentAdapter(this);
        viewPager.setAdapter(adapter);
        indicator.setIndicatorCount(adapter.getCount());
        indicator.setCurrentIndicator(0);
        indicator.setSeperatorSize(10);
        Bitmap normalImage = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_1);
        Bitmap selectedImage = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_2);
        indicator.setIndicatorImages(normalImage, selectedImage);
        indicator.updateWidth();
        PageChangeListener listener = new PageChangeListener();
        // Page changes reach PageChangeListener through the indicator, not by registering directly
        // on the pager.
        indicator.setViewPager(viewPager);
        indicator.setViewPagerOnPageChangeListener(listener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_to_farm);
        initViews();
        // Looked up after setContentView, since findViewById needs the inflated layout.
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (Indicator) findViewById(R.id.indicatorT);
        // Runs last, because it uses both viewPager and indicator.
        setupPager();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pageNumber) {
            // The last page index is count minus one, which is 3 with four pages.
            if (pageNumber == adapter.getCount() - 1) {
                setSendVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class SendMailTask extends AsyncTask<Void, Void, AdvisorMailModel> {
        Context context;
        /**
         * Written in the background and read in onPostExecute; it stays null if
         * submitIndividualAction throws.
         */
        ResponseMeta response;

        public SendMailTask(Context c) {
            this.context = c;
        }

        protected AdvisorMailModel createMail(Void... params) {
            AdvisorMailModel result = null;
            try {
                // Only an ok response leads to asking for the mail; any other code returns null,
                // so no mail is opened.
                response = AdvisorCache.submitIndividualAction(StatusTypes.closed, ConnectToFarmFragmentActivity.this,
                        0);
                if (response.errorCode != ResponseCodes.ok) {
                    return null;
                } else {
                    AdvisorMailModel mail = new AdvisorMailModel();
                    mail.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
                    mail.practiseRequest.actionId = 0;
                    mail.practiseRequest.advisorId = AdvisorCache.getProfile().userId;
                    mail.practiseRequest.code = AdvisorCache.getProfile().language.code;
                    mail.practiseRequest.level = AdvisorCache.level.level;
                    // Reset to a zero code and empty strings, then checked after sendMail returns;
                    // a non-ok code there discards the mail.
                    ResponseMeta respMeta = new ResponseMeta();
                    respMeta.errorCode = 0;
                    respMeta.errorDetail = "";
                    respMeta.errorType = "";
                    result = AdvisorCache.advisorService.sendMail(mail, respMeta, ConnectToFarmFragmentActivity.this);

                    if (result == null) {
                        return null;
                    }

                    try {
                        if (respMeta.errorCode != ResponseCodes.ok)
                            result = null;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute and uses both the task's response field and
         * the result.
         */
        protected void sendMail(AdvisorMailModel result) {
            super.onPostExecute(result);
            // Level-up notification depends only on the first response, so it can fire even when
            // the mail itself failed.
            if (response != null) {
                if (response.errorCode == ResponseCodes.ok) {
                    AdvisorCache.advisorService.notifyLevelUp(response, ConnectToFarmFragmentActivity.this);
                }
            }

            if (result != null) {
                // fill in the template placeholders
                result.body = result.body.replace("@FullName", AdvisorCache.getProfile().fullName);
                // In the template, @N marks a line break.
                result.body = result.body.replace("@N", "\n");

                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("text/plain");

                String mailBody = result.body;

                // Only the user id as a whole number is swapped, so id 42 does not match inside
                // "1429".
                mailBody = mailBody.replaceAll("\\b" + AdvisorCache.getProfile().userId + "\\b", AdvisorCache.getProfile().uniqueCode);

                // The recipient is fixed; the subject and body come from the mail model, and the
                // BCC is empty.
                mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"demofarm@mail.example"});
                mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, result.subject);
                mailIntent.putExtra(android.content.Intent.EXTRA_BCC, "");
                mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);

                try {
                    // Wrapping the intent in a chooser lets the user pick a mail app; if none can
                    // handle it, ActivityNotFoundException brings up the error dialog instead.
                    startActivity(Intent.createChooser(mailIntent,
                            ConnectToFarmFragmentActivity.this.getString(R.string.STRING_sending_mail)));
                } catch (android.content.ActivityNotFoundException ex) {
                    DialogHelper.showValidationErrorDialog(ConnectToFarmFragmentActivity.this,
                            getString(R.string.STRING_No_mail_client));
                }

                // The dashboard is refreshed only when its static instance is set, and this
                // happens even when no mail app was found.
                if (DashboardTabActivity.instance != null) {
                    DashboardTabActivity.instance.refreshLevelAndProgress();
                }
            }
        }

        @Override
        protected AdvisorMailModel doInBackground(Void... params) {
            // Runs off the UI thread, so the network calls inside createMail don't block the
            // screen.
            return createMail(params);
        }

        @Override
        protected void onPostExecute(AdvisorMailModel result) {
            sendMail(result);
        }
    }
}
