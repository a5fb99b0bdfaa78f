/*
 * Base class for fragment activities that show a swipeable pager together with a radio-group page
 * indicator, and keeps the two in step in both directions. onCreate runs initContent first, which
 * has to set the layout, and then setupPager. setupPager finds the views by looking up ids named
 * "pager" and "pageindicators" at runtime. Swiping to page i checks indicator child i + 1, and
 * checking indicator child k moves the pager to page k − 1, so the group's first child stands for
 * no page. Pages come from the adapter's fragments list, which starts empty.
 */
package eu.torvaza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import eu.torvaza.components.pageindicators.PageIndicatorItemComponent;
import eu.torvaza.components.pageindicators.PageIndicatorsComponent;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

public abstract class PagerActivity extends BaseFragmentActivity {
    /**
     * A new adapter is created on each setupPager call, and its fragments list supplies the pages.
     */
    protected PageAdapter	pageAdapter;

    protected ViewPager viewPager;
    protected PageIndicatorsComponent indicators;

    protected void setupPager() {
        pageAdapter = new PageAdapter(this.getSupportFragmentManager());

        // getIdentifier returns 0 when the package has no resource with this name and type, so the
        // lookup by name fails before any view search.
        int resId = this.getResources().getIdentifier("pager", "id", this.getPackageName());
        if(resId == 0) {
            Exception ex = new Exception("Your content must have a ViewPager whose id attribute is " +
                    "pager");
            // Wrapping the checked Exception in an unchecked one lets setupPager and onCreate
            // throw it without a throws clause.
            throw new UndeclaredThrowableException(ex);
        }

        viewPager = (ViewPager) this.findViewById(resId);
        // The id can exist in the package yet be absent from the current content view, so the view
        // itself is checked for null as well.
        if(viewPager == null) {
            Exception ex = new Exception("Your content must have a ViewPager whose id attribute is " +
                    "pager");
            throw new UndeclaredThrowableException(ex);
        }
        viewPager.setAdapter(pageAdapter);

        int indicatorsResId = this.getResources().getIdentifier("pageindicators", "id", this.getPackageName());
        if(indicatorsResId == 0) {
            Exception ex = new Exception("Your content must have a ViewPager whose id attribute is " +
                    "pageindicators");
            throw new UndeclaredThrowableException(ex);
        }

        indicators = (PageIndicatorsComponent) this.findViewById(indicatorsResId);
        if(indicators == null) {
            Exception ex = new Exception("Your content must have a ViewPager whose id attribute is " +
                    "pageindicators");
            throw new UndeclaredThrowableException(ex);
        }

        // One listener per direction: the pager updates the indicators, and the indicators move
        // the pager.
        viewPager.setOnPageChangeListener(new PagerActivity.OnPagerPageChangeListener(indicators));
        indicators.setOnCheckedChangeListener(new IndicatorPagerListener((viewPager)));
    }

    protected abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent has to install the content view here, because setupPager looks up views
        // straight after it.
        this.initContent();
        this.setupPager();
    }

    public class PageAdapter extends FragmentPagerAdapter {
        /**
         * Page position i is fragments.get(i), and getCount is this list's size.
         */
        ArrayList<Fragment> fragments = new ArrayList<>();

        public PageAdapter(FragmentManager fm) {
            super(fm);

            // Add to this array the fragments that you want to add to pager (ie page)
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    public class OnPagerPageChangeListener implements ViewPager.OnPageChangeListener {
        private PageIndicatorsComponent indicators;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            // indicator children are offset by one
            ((PageIndicatorItemComponent) this.getIndicators().getChildAt(i + 1)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        PageIndicatorsComponent getIndicators() {
            return this.indicators;
        }

        void setIndicators(PageIndicatorsComponent indicators) {
            this.indicators = indicators;
        }

        public OnPagerPageChangeListener(PageIndicatorsComponent indicators) {
            this.setIndicators(indicators);
        }
    }

    public class IndicatorPagerListener implements RadioGroup.OnCheckedChangeListener {
        private ViewPager pager;

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // Converts the checked view's id into its position in the group; for example, child
            // index 3 selects page 2.
            int pos = radioGroup.indexOfChild(radioGroup.findViewById(id));
            this.getPager().setCurrentItem(pos - 1);
        }

        ViewPager getPager() {
            return this.pager;
        }

        void setPager(ViewPager pager) {
            this.pager = pager;
        }

        public IndicatorPagerListener(ViewPager pager) {
            this.setPager(pager);
        }
    }
}
