package com.zalranex.cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalranex.cha.activity.HomeActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.fragment.ShouYeFragment;

import org.junit.Test;

/** The app's start: HomeActivity, as the launcher opens it, on its home tab with the shop's data. */
public class StartAppTest extends ShopTest {

    @Test
    public void homeOpensOnHomeTabWithShopData() {
        HomeActivity home = open(HomeActivity.class, null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.myviewpager);
        until(() -> screen(home.getWindow().getDecorView()).contains("普洱"));
        System.out.println("Screen: " + screen(home.getWindow().getDecorView(), true));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof ShouYeFragment);
        int on = home.getResources().getColor(R.color.home_b_yes);
        assertEquals(on, ((TextView) home.findViewById(R.id.tv1)).getCurrentTextColor());
        assertTrue(on != ((TextView) home.findViewById(R.id.tv2)).getCurrentTextColor());
    }
}
