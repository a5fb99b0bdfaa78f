package com.ralvetec.t4c.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;
import com.ralvetec.t4c.menu.AppMenuComponent;

import eu.torvaza.activity.AnimatedActivity;
import eu.torvaza.components.navigationbar.NavigationBarComponent;

import java.util.List;

import unnamed.AdvisorCache;
import unnamed.ReportAppToBackgroundTask;
import unnamed.ReportAppToForegroundTask;
import unnamed.LocaleHelper;
import unnamed.MenuBuilder;
import unnamed.MenuItem;

/**
 * Base activity extending AnimatedActivity.
 * This base activity provides a navigation bar with buttons on either side and an optional slide menu.
 */
public class BaseActivity extends AnimatedActivity {

    private NavigationBarComponent mNavigationBar;

    private Button mBackButton = null;
    private ImageButton mBackImageButton = null;
    private AppMenuButtonComponent mAppMenuButton = null;

    public BaseActivity() {
        super();
        mNavigationBar = null;
    }

    /**
     * Creates buttons, sets background image and applies text to it.
     * @param text R.string code.
     * @param navigationBarButtonId 0 for the left button, 2 for the right button.
     * @return Button
     */
    private Button createNavigationButton(int text, int navigationBarButtonId) {
        // Callers must pass 0 for the left button or 2 for the right one; any other id leaves
        // button null and the next call throws.
        Button button = null;
        if (navigationBarButtonId == 0) {
            button = getNavigationBar().getLeftButton();
        } else if (navigationBarButtonId == 2) {
            button = getNavigationBar().getRightButton();
        }

        button.setBackgroundResource(R.drawable.navigation_bar_button_selector);

        // Labels longer than 10 characters are cut to 10 plus an ellipsis, e.g. "Preferences list"
        // (16) shows as "Preference...". Shorter labels are kept as they are.
        String currentText = getResources().getString(text);
        currentText = (currentText.length() > 10) ? String.format("%s...", currentText.substring(0, 10)) : currentText;
        button.setText(currentText);
        button.setTextColor(Color.WHITE);

        return button;
    }

    /**
     * Creates buttons, sets background image and applies text to it.
     * @param resource R.drawable code.
     * @param navigationBarButtonId 0 for the left button, 2 for the right button.
     * @return ImageButton
     */
    private ImageButton createNavigationImageButton(int resource, int navigationBarButtonId) {
        // As with text buttons, only 0 or 2 yields a button; other ids leave it null.
        ImageButton imageButton = null;
        if (navigationBarButtonId == 0) {
            imageButton = getNavigationBar().getLeftImageButton();
        } else if (navigationBarButtonId == 2) {
            imageButton = getNavigationBar().getRightImageButton();
        }

        imageButton.setBackgroundResource(R.drawable.navigation_bar_button_selector);
        imageButton.setImageResource(resource);

        return imageButton;
    }


    /**
     * Will add a left button with a back button background.
     *
     * @param label
     *            button label
     *
     * @return button
     *
     * @see #addLeftButtonToNavigationBar(int)
     */
    protected Button addBackButtonToNavigationBar(int label) {
        mBackButton = createNavigationButton(label, 0);
        // This must follow createNavigationButton, because the back selector replaces the plain
        // background set there.
        mBackButton.setBackgroundResource(R.drawable.navigation_bar_back_button_selector);
        // Kept in mBackButton so that onBackPressed clicks this button.
        return mBackButton;
    }

    /**
     * Adds a left image button used as back button.
     *
     * @param resource
     *            button image
     *
     * @return button
     */
    protected ImageButton addBackImageButtonToNavigationBar(int resource) {
        // Kept in mBackImageButton; onBackPressed clicks it only when no text back button is set.
        mBackImageButton = createNavigationImageButton(resource, 0);
        return mBackImageButton;
    }

    /**
     * Will add a left button.
     *
     * @param label
     *            button label
     *
     * @return button
     */
    protected Button addLeftButtonToNavigationBar(int label) {
        return createNavigationButton(label, 0);
    }

    /**
     * Adds a left image button.
     *
     * @param resource
     *            button image
     *
     * @return button
     */
    protected ImageButton addLeftImageButtonToNavigationBar(int resource) {
        return createNavigationImageButton(resource, 0);
    }

    /**
     * Will add a menu button.
     * If the menu button was already added, returns the existing one.
     * @param root
     *
     * @return button
     */
    protected AppMenuButtonComponent addMenuButtonToNavigationBar(View root) {
        // Built only once; later calls return the same button and ignore root.
        if (this.mAppMenuButton == null) {
            // now the page for the menu
            View viewParent = (View) root.getParent();
            // root must sit directly in a RelativeLayout, since the menu page is added as its
            // sibling; any other parent throws.
            if (root.getParent() instanceof RelativeLayout) {
                // button of menu
                AppMenuButtonComponent button = new AppMenuButtonComponent(this);
                RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsButton.addRule(RelativeLayout.CENTER_VERTICAL);
                button.setLayoutParams(layoutParamsButton);
                button.setBackgroundResource(R.drawable.navigation_bar_button_selector);
                button.setImageResource(R.drawable.navigation_bar_menu_button);
                // Index 0 puts the menu button before the bar's existing children.
                getNavigationBar().addView(button, 0);

                // The menu page becomes the first child (index 0) of root's parent, so it is drawn
                // beneath root.
                LinearLayout pageMenuLayout = new LinearLayout(this);
                pageMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pageMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
                pageMenuLayout.setId(R.id.slide_menu_component_container);
                pageMenuLayout.setBackgroundColor(getResources().getColor(
                        R.color.MenuBackgroundColor));
                ((RelativeLayout) viewParent).addView(pageMenuLayout, 0);

                AppMenuComponent slideMenu = new AppMenuComponent(this);
                // Width 0 with weight 1 lets the menu take all free width of the horizontal page.
                LinearLayout.LayoutParams layoutParamsSlideMenu = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParamsSlideMenu.weight = 1;
                slideMenu.setLayoutParams(layoutParamsSlideMenu);
                slideMenu.setId(R.id.slide_menu_component);
                pageMenuLayout.addView(slideMenu, 0);

                List<MenuItem> itemsList = MenuBuilder.getMenuItems();
                // A null item list leaves the menu empty instead of failing.
                if (itemsList != null) {
                    slideMenu.addItems(itemsList);
                }
                button.attachPage(root, pageMenuLayout, 75);
                this.mAppMenuButton = button;
            } else {
                throw new UnsupportedOperationException("Parent view of activity must be RelativeLayout.");
            }
        }

        return this.mAppMenuButton;
    }

    /**
     *  Will add a right button with a next background.
     * @param label
     * @return button
     */
    protected Button addNextButtonToNavigationBar(int label) {
        // Not kept in mBackButton: the back key must not click a forward button.
        Button nextButton = createNavigationButton(label, 2);
        nextButton.setBackgroundResource(R.drawable.navigation_bar_next_button_selector);
        return nextButton;
    }

    /**
     * Adds a right image button.
     *
     * @param resource
     *            button image
     *
     * @return button
     */
    protected ImageButton addNextImageButtonToNavigationBar(int resource) {
        // Not kept in mBackImageButton: the back key must not click a forward button.
        return createNavigationImageButton(resource, 2);
    }

    /**
     * Will add a right button.
     *
     * @param label
     *            button label
     *
     * @return button
     */
    protected Button addRightButtonToNavigationBar(int label) {
        return createNavigationButton(label, 2);
    }

    /**
     * Adds a right image button.
     *
     * @param resource
     *            button image
     *
     * @return button
     */
    protected ImageButton addRightImageButtonToNavigationBar(int resource) {
        return createNavigationImageButton(resource, 2);
    }

    /**
     * Gets the navigation bar.
     *
     * @return navigation bar
     */
    public NavigationBarComponent getNavigationBar() {
        // Looked up once and cached. The content view must contain navigation_bar_component,
        // otherwise the lookup is null and setting the background throws.
        if (mNavigationBar == null) {
            mNavigationBar = (NavigationBarComponent) findViewById(R.id.navigation_bar_component);
            mNavigationBar.setBackgroundResource(R.drawable.navigation_bar_background1);
        }
        return mNavigationBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 8365 clicks the menu button; addMenuButtonToNavigationBar must
        // have run first or mAppMenuButton is null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8365: mAppMenuButton.clickPage(); break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key clicks the text button first, then the image button, and uses default
        // handling only when neither is set.
        if (mBackButton != null) {
            mBackButton.performClick();
        } else if (mBackImageButton != null) {
            mBackImageButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call setContentView after this, because window features can only be
        // requested before content is added.
        super.onCreate(savedInstanceState);

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, Window.FEATURE_NO_TITLE);
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause; onStop repeats the same check, so both may start a task.
        if (AdvisorCache.isAppInBackground(this)) {
            new ReportAppToBackgroundTask(this).execute();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Without a profile, login is started with CLEAR_TOP and this activity finishes; super
        // still restores the view state afterwards.
        if (AdvisorCache.profile == null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Here the task starts after super.onResume.
        if (AdvisorCache.isAppLifeSaved()) {
            ReportAppToForegroundTask task = new ReportAppToForegroundTask(this);
            task.execute();
        }

    }

    @Override
    protected void onStop() {
        if (AdvisorCache.isAppInBackground(this)) {
            new ReportAppToBackgroundTask(this).execute();
        }
        super.onStop();
    }

}
