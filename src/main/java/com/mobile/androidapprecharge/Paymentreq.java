/*
 * Shows a two-tab pager for payment requests: the first page sends a request and the second lists
 * earlier ones. A FragmentPagerAdapter builds a fresh fragment for each position it is asked for,
 * and the TabLayout takes its labels from the same titles array. The up arrow finishes the
 * activity.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** Payment request: a tab sending a request (OneFragment) and a tab listing the user's requests (SecondFragment). */
public class Paymentreq extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentreq);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Payment Request");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final String[] titles = {"Send Request", "My Requests"};
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives SecondFragment, so adding a title without a
                // matching branch here repeats the second page.
                return position == 0 ? new OneFragment() : new SecondFragment();
            }

            @Override
            public int getCount() {
                // The page count follows the titles array, so its two entries give two pages.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
