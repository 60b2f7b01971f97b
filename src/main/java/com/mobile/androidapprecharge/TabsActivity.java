/*
 * Builds a layout with a pager and a tab strip, and lets the subclass decide the content through
 * titles() and page(position). The pager's adapter calls back into these two methods, and
 * setupWithViewPager names each tab from getPageTitle.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsalio.app.R;

/** A screen of tabs, one fragment each. */
public abstract class TabsActivity extends AppCompatActivity {

    /**
     * Called on every count and title request, so it must return the same array length each time.
     */
    protected abstract String[] titles();

    protected abstract Fragment page(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termandprivacy);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it holds no fragment for the position yet, so
                // page should return a new fragment.
                return page(position);
            }

            @Override
            public int getCount() {
                return titles().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles()[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
