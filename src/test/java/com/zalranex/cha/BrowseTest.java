/*
 * Exercises the home page, bottom tabs, search, category pages and the product page with its buy
 * dialog under Robolectric. The checks cover what each screen shows from the seeded server data
 * and which screen and extras each tap starts. A tap's target is read with started(), and
 * assertOpens compares its class and one string extra. Grid sizes are read from adapters and
 * polled with until, because the data arrives asynchronously. Timers that turn the home slides and
 * the product pictures are checked to stop once their screen is destroyed.
 */
package com.zalranex.cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.zalranex.cha.activity.FenLeiActivity;
import com.zalranex.cha.activity.HomeActivity;
import com.zalranex.cha.activity.LoginActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.ShangPinInfoActivity;
import com.zalranex.cha.activity.ShiPingActivity;
import com.zalranex.cha.activity.ShouYeBannerActivity;
import com.zalranex.cha.activity.SoushuoActivity;
import com.zalranex.cha.view.MyScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing and buying: home, bottom tabs, search, category, product page, add to cart. */
public class BrowseTest extends ShopTest {

    private static void idle() {
        // Runs the tasks queued on the main looper, for example after a page change or an item
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int bg(View v) {
        // Returns the resource id a view's background was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void assertDot(ViewGroup dots, int on) {
        // Exactly the dot at index on must be red; every other dot must be white.
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == on ? R.drawable.dot_red : R.drawable.dot_white, bg(dots.getChildAt(i)));
        }
    }

    private static int count(View root, int id) {
        AdapterView<?> a = root.findViewById(id);
        // Gives 0 while no adapter is set, so until can poll a grid before its data arrives.
        return a.getAdapter() == null ? 0 : a.getAdapter().getCount();
    }

    /** Taps item pos of the grid and returns the screen it opened. */
    private Intent tapItem(View root, int id, int pos) {
        AdapterView<?> a = root.findViewById(id);
        // The view is null and the position also serves as the row id.
        a.performItemClick(null, pos, pos);
        return started();
    }

    private static void assertOpens(Intent i, Class<?> type, String key, String value) {
        assertEquals(type.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
    }

    @Test
    public void homeShowsShopDataAndTapsOpenScreens() {
        HomeActivity home = open(HomeActivity.class, null);
        View f = home.getSupportFragmentManager().getFragments().get(0).getView();
        ViewGroup dots = f.findViewById(R.id.ll_add_four), vdots = f.findViewById(R.id.ll_video);
        ViewPager slides = f.findViewById(R.id.ad_vp), videos = f.findViewById(R.id.ap_video);
        // Waits until every part the server fills has arrived; once these are in, the remen and
        // jingpin grids are read directly.
        until(() -> dots.getChildCount() == 2 && vdots.getChildCount() == 2 && count(f, R.id.gv_tegong) == 3
                && count(f, R.id.gv_fenlei) == 4 && count(f, R.id.gv_tuijian) == 3 && videos.getAdapter() != null);
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals(4, count(f, R.id.gv_remen));
        assertEquals(3, count(f, R.id.gv_jingpin));
        // The slides turn on their own, so the starting item is read rather than assumed; with two
        // slides the next one is 1 - first.
        int first = slides.getCurrentItem();
        assertDot(dots, first);
        until(() -> slides.getCurrentItem() != first);
        assertDot(dots, 1 - first);

        click(f, R.id.ll_ss);
        assertEquals(SoushuoActivity.class.getName(), started().getComponent().getClassName());
        // Each entry is "good id, picture name" for a grid's last item: "14 g2" means the last
        // recommended good opens id 14 with icon Uploads/goods/g2.png.
        int[] grids = {R.id.gv_tuijian, R.id.gv_remen, R.id.gv_jingpin, R.id.gv_tegong};
        String[] last = {"14 g2", "4 g2", "15 g1", "18 g2"};
        for (int g = 0; g < 4; g++) {
            Intent i = tapItem(f, grids[g], count(f, grids[g]) - 1);
            assertOpens(i, ShangPinInfoActivity.class, "icon", "Uploads/goods/" + last[g].split(" ")[1] + ".png");
            assertEquals(last[g].split(" ")[0], i.getStringExtra("id"));
        }
        // Category tile 2 opens the category screen with flag "2".
        assertOpens(tapItem(f, R.id.gv_fenlei, 2), FenLeiActivity.class, "flag", "2");

        click(f, R.id.iv_banner2);
        Intent ad = started();
        // The second banner opens a web screen that loads exactly the url passed as its extra.
        assertOpens(ad, ShouYeBannerActivity.class, "url", "http://shop.example/news/2.html");
        ShouYeBannerActivity page = open(ShouYeBannerActivity.class, ad);
        assertEquals("http://shop.example/news/2.html",
                shadowOf((WebView) page.findViewById(R.id.web_info)).getLastLoadedUrl());

        // Showing the second video page and then clicking it opens the player with the relative
        // path; the player prefixes the shop's address to form the full URI.
        videos.setCurrentItem(1);
        idle();
        videos.getChildAt(1).performClick();
        Intent video = started();
        assertOpens(video, ShiPingActivity.class, "url", "Uploads/video/v2.mp4");
        ShiPingActivity play = open(ShiPingActivity.class, video);
        assertEquals("https://cha.example/Uploads/video/v2.mp4",
                shadowOf((VideoView) play.findViewById(R.id.vitamio)).getVideoURIString());
    }

    @Test
    public void homeSlidesStopTurningOnceTheScreenIsGone() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager slides = c.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ad_vp);
        until(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2);
        c.pause().stop().destroy();
        int at = slides.getCurrentItem();
        Thread.sleep(3500); // the slides turn every 3 s
        idle();
        assertEquals(at, slides.getCurrentItem());
    }

    @Test
    public void bottomTabsNeedLoginSwitchPagesAndBackReturnsHome() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        int[] tabs = {R.id.ll_b2, R.id.ll_b3, R.id.ll_b4};
        // While signed out, each of the three tabs opens login and leaves the pager on home.
        for (int tab : tabs) {
            click(root(home), tab);
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
            assertEquals(0, pager.getCurrentItem());
        }
        signIn();
        int on = home.getResources().getColor(R.color.home_b_yes);
        // These arrays are indexed by tab, so entry t belongs to tab t + 1.
        int[] texts = {R.id.tv2, R.id.tv3, R.id.tv4}, icons = {R.id.iv2, R.id.iv3, R.id.iv4};
        int[] iconsOn = {R.drawable.home_22, R.drawable.home_33, R.drawable.home_44};
        // The fourth tab has no title bar, hence null and the visibility check.
        String[] titles = {"我的分销", "购物车", null};
        View bar = home.findViewById(R.id.RelativeLayoutbar);
        for (int t = 0; t < 3; t++) {
            click(root(home), tabs[t]);
            assertEquals(t + 1, pager.getCurrentItem());
            assertEquals(on, ((TextView) home.findViewById(texts[t])).getCurrentTextColor());
            assertTrue(on != ((TextView) home.findViewById(R.id.tv1)).getCurrentTextColor());
            assertEquals(iconsOn[t], bg(home.findViewById(icons[t])));
            assertEquals(titles[t] != null, bar.getVisibility() == View.VISIBLE);
            if (titles[t] != null) assertEquals(titles[t], text(root(home), R.id.base_title));
            // Back from any tab returns to home, restores the home colours, hides the bar and does
            // not finish.
            home.onBackPressed();
            idle();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(on, ((TextView) home.findViewById(R.id.tv1)).getCurrentTextColor());
            assertEquals(View.GONE, bar.getVisibility());
            assertFalse(home.isFinishing());
        }

        click(root(home), R.id.ll_b4);
        // With tuichu set to "yes", resuming jumps back to home; the flag is then consumed, so a
        // later resume keeps the chosen tab.
        pref(home, "tuichu", "yes");
        c.pause().resume();
        assertEquals(0, pager.getCurrentItem());
        click(root(home), R.id.ll_b3);
        c.pause().resume();
        assertEquals("tuichu is cleared once used", 2, pager.getCurrentItem());
    }

    @Test
    public void backOnHomeToastsFirstAndExitsOnSecondWithinTwoSeconds() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        Thread.sleep(2100);
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchListsMatchingGoodsAndOpensOne() {
        SoushuoActivity s = open(SoushuoActivity.class, null);
        View root = root(s);
        ((EditText) s.findViewById(R.id.et_sou)).setText("普洱");
        until(() -> count(root, R.id.gv_1) == 3);
        String screen = screen(root);
        assertTrue(screen, screen.contains("景迈山普洱") && screen.contains("陈年普洱砖") && screen.contains("普洱茶膏"));
        assertOpens(tapItem(root, R.id.gv_1, 1), ShangPinInfoActivity.class, "id", "10");
        ((EditText) s.findViewById(R.id.et_sou)).setText("咖啡");
        until(() -> count(root, R.id.gv_1) == 0);
    }

    @Test
    public void categoryOpensOnTappedTabSwitchesAndLoadsNextPage() {
        Intent in = new Intent().putExtra("flag", "2");
        FenLeiActivity a = open(FenLeiActivity.class, in);
        ViewPager pager = a.findViewById(R.id.pager);
        until(() -> "茶具".equals(text(root(a), R.id.tv4)) && pager.getCurrentItem() == 2);
        assertEquals("普洱茶 绿茶 红茶", text(root(a), R.id.tv1) + " " + text(root(a), R.id.tv2) + " " + text(root(a), R.id.tv3));
        assertUnderline(a, 2);
        View red = page(pager, 2);
        until(() -> count(red, R.id.gv_fenlei) == 2);
        assertTrue(screen(red).contains("正山小种"));

        // Tapping rl4 selects the fourth tab, and swiping the pager moves the underline as well.
        click(root(a), R.id.rl4);
        assertEquals(3, pager.getCurrentItem());
        assertUnderline(a, 3);
        pager.setCurrentItem(0);
        idle();
        assertUnderline(a, 0);
        View puer = page(pager, 0);
        // The first load gives 10 goods; scrolling MyScrollView to its bottom loads the next page,
        // which brings the count to 12.
        until(() -> count(puer, R.id.gv_fenlei) == 10);
        MyScrollView sv = a.findViewById(R.id.sv_view);
        // The scroll can reach a bottom only once the content is taller than the view.
        until(() -> sv.getChildAt(0).getHeight() > sv.getHeight());
        sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
        until(() -> count(puer, R.id.gv_fenlei) == 12);
        assertOpens(tapItem(puer, R.id.gv_fenlei, 11), ShangPinInfoActivity.class, "id", "12");
    }

    @Test
    public void categoryPageKeepsItsCategoryWhenTheScreenIsRecreated() {
        ActivityController<FenLeiActivity> c = Robolectric.buildActivity(FenLeiActivity.class,
                new Intent(app, FenLeiActivity.class).putExtra("flag", "2")).setup();
        until(() -> screen(root(c.get())).contains("正山小种"));
        c.recreate();
        until(() -> screen(root(c.get())).contains("正山小种"));
    }

    private static View page(ViewPager pager, int i) {
        // Reaches a tab page's fragment view through the pager's adapter.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static void assertUnderline(FenLeiActivity a, int on) {
        // Only the selected tab's underline is visible; the others are INVISIBLE, so they keep
        // their layout space.
        int[] lines = {R.id.v1, R.id.v2, R.id.v3, R.id.v4};
        for (int i = 0; i < 4; i++) {
            assertEquals(i == on ? View.VISIBLE : View.INVISIBLE, a.findViewById(lines[i]).getVisibility());
        }
    }

    private ShangPinInfoActivity product() {
        // Opens good 1 and returns once its title has arrived from the server.
        ShangPinInfoActivity p = open(ShangPinInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("icon", "Uploads/goods/g1.png"));
        until(() -> text(root(p), R.id.tv_title).length() > 0);
        return p;
    }

    /** Taps a buy button and returns the buy dialog it opened. */
    private static Dialog buy(ShangPinInfoActivity p, int button) {
        click(root(p), button);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void productShowsGoodAndBuyDialogPicksSpecAndCount() {
        ShangPinInfoActivity p = product();
        assertEquals("勐海古树生普", text(root(p), R.id.tv_title));
        assertEquals("已售:7", text(root(p), R.id.tv_yishou));
        assertEquals("¥70.00", text(root(p), R.id.tv_jiage));
        assertEquals("商品编号：CHA0001", text(root(p), R.id.tv_huohao));
        assertTrue(shadowOf((WebView) p.findViewById(R.id.web_info))
                .getLastLoadDataWithBaseURL().data.startsWith("<p>勐海古树生普，精选上品"));
        assertEquals(2, ((ViewPager) p.findViewById(R.id.ad_vp)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) p.findViewById(R.id.ll_add_four)).getChildCount());

        // While signed out, both buttons open login instead of the dialog.
        for (int b : new int[]{R.id.btn_addcar, R.id.btn_buy}) {
            click(root(p), b);
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        signIn();
        Dialog d = buy(p, R.id.btn_buy);
        View v = d.getWindow().getDecorView();
        AdapterView<?> specs = d.findViewById(R.id.gv_guige);
        idle();
        int mark = p.getResources().getColor(R.color.zhuti_color);
        assertEquals("¥70.00", text(v, R.id.tv_jiage));
        // The first spec starts marked in the theme colour at ¥70.00; picking spec 1 moves the
        // mark and changes the price to ¥100.00.
        assertEquals(mark, ((TextView) specs.getChildAt(0)).getCurrentTextColor());
        specs.performItemClick(specs.getChildAt(1), 1, 1);
        idle();
        assertEquals("¥100.00", text(v, R.id.tv_jiage));
        assertEquals(mark, ((TextView) specs.getChildAt(1)).getCurrentTextColor());
        assertTrue(mark != ((TextView) specs.getChildAt(0)).getCurrentTextColor());

        // The count cannot go below 1: minus at 1 only toasts, and 1 + 1 + 1 - 1 gives 2.
        click(v, R.id.iv_jian);
        assertEquals("最低购买1件", toast());
        assertEquals("1", text(v, R.id.tv_num));
        click(v, R.id.iv_jia);
        click(v, R.id.iv_jia);
        click(v, R.id.iv_jian);
        assertEquals("2", text(v, R.id.tv_num));
        click(v, R.id.iv_diss);
        assertFalse(d.isShowing());
    }

    @Test
    public void addToCartStoresGoodSpecAndCountOnServer() {
        signIn();
        ShangPinInfoActivity p = product();
        Dialog first = buy(p, R.id.btn_addcar);
        AdapterView<?> picked = first.findViewById(R.id.gv_guige);
        idle();
        picked.performItemClick(picked.getChildAt(1), 1, 1);
        click(first.getWindow().getDecorView(), R.id.iv_diss);
        Dialog d = buy(p, R.id.btn_addcar); // a new dialog marks the spec picked before
        View v = d.getWindow().getDecorView();
        AdapterView<?> specs = d.findViewById(R.id.gv_guige);
        idle();
        assertEquals("¥100.00", text(v, R.id.tv_jiage));
        int mark = p.getResources().getColor(R.color.zhuti_color);
        assertEquals(mark, ((TextView) specs.getChildAt(1)).getCurrentTextColor());
        assertTrue(mark != ((TextView) specs.getChildAt(0)).getCurrentTextColor());
        // One plus tap raises the count from 1 to 2 before confirming.
        click(v, R.id.iv_jia);
        click(v, R.id.btn_ok);
        assertFalse(d.isShowing());
        assertEquals("添加成功", toast());
        JSONObject row = server.db().getJSONArray("cart").getJSONObject(0);
        assertEquals("1 1 102 2", row.getString("uid") + " " + row.getString("goodid") + " "
                + row.getString("attrid") + " " + row.getString("num"));
    }

    @Test
    public void addToCartPastStockToastsServerRefusal() {
        signIn();
        ShangPinInfoActivity p = product();
        View v = buy(p, R.id.btn_addcar).getWindow().getDecorView();
        // 51 plus taps raise the count from 1 to 52; the server answers that stock is short, and
        // no cart row is stored.
        for (int i = 0; i < 51; i++) click(v, R.id.iv_jia);
        click(v, R.id.btn_ok);
        assertEquals("库存不足", toast());
        assertTrue(server.db().getJSONArray("cart").isEmpty());
    }

    @Test
    public void buyWaitsForTheGoodAndAFailedRequestClosesItsLoadingDialog() {
        signIn();
        ShangPinInfoActivity none = open(ShangPinInfoActivity.class, new Intent().putExtra("id", "999"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes once the server answers that good 999 does not exist; buy then
        // leaves the latest dialog unchanged.
        until(() -> !loading.isShowing()); // the server has no good 999
        click(root(none), R.id.btn_buy);
        assertTrue(ShadowDialog.getLatestDialog() == loading);

        ShangPinInfoActivity p = product();
        // With the server stopped, each confirm opens a sending dialog; toast() waits for the
        // failure toast, after which that dialog must be closed.
        server.stop();
        for (int b : new int[]{R.id.btn_addcar, R.id.btn_buy}) {
            ShadowToast.reset();
            click(buy(p, b).getWindow().getDecorView(), R.id.btn_ok);
            Dialog sending = ShadowDialog.getLatestDialog();
            toast();
            assertFalse(sending.isShowing());
        }
    }

    /** Whether a picture timer thread of this screen is alive. */
    private static boolean ticking(Object screen) {
        // A thread belongs to the screen when its this$0 field refers to that screen; a thread
        // without the field counts as not belonging.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> {
            try {
                java.lang.reflect.Field outer = t.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                return outer.get(t) == screen;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        });
    }

    @Test
    public void productPicturesRotateUntilTheScreenIsDestroyed() {
        ActivityController<ShangPinInfoActivity> c = Robolectric.buildActivity(ShangPinInfoActivity.class,
                new Intent(app, ShangPinInfoActivity.class).putExtra("id", "1")).setup();
        ViewPager pictures = c.get().findViewById(R.id.ad_vp);
        until(() -> pictures.getCurrentItem() == 1);
        c.pause().stop().destroy();
        until(() -> shadowOf(Looper.getMainLooper()).isIdle() && !ticking(c.get()));
    }
}
