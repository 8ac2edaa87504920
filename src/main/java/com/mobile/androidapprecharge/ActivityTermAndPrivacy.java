/*
 * Shows terms and privacy text as two tabs over a ViewPager, with TabLayout taking its tab titles
 * from the pager adapter.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Terms and privacy: FragmentTerms and FragmentPrivacy in two tabs. */
public class ActivityTermAndPrivacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_privacy);
        setTitle("Terms & Privacy");
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the privacy page; a getCount of 2 limits
                // positions to 0 and 1.
                return position == 0 ? new FragmentTerms() : new FragmentPrivacy();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Terms and Conditions" : "Privacy Policy";
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
