/*
 * Exercises the 我的分销 tab of the home screen and the screens it opens against the app's local
 * server, whose JSON tables each test reads and edits directly. Helpers sign in, open the tab and
 * find its two child pages: FenXiaoGuanLiFragment for members and cash, ZiChanGuanLiFreagment for
 * withdrawing. The tests then read the drawn texts, colours and started intents, or compare table
 * rows after an action. The figures checked come from the seeded user "1" (37.40 cash, 6.00 drawn)
 * unless a test changes that row first.
 */
package com.zalranex.cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalranex.cha.activity.HomeActivity;
import com.zalranex.cha.activity.LoginActivity;
import com.zalranex.cha.activity.MySheZhiActivity;
import com.zalranex.cha.activity.MyVipActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.TiXianActivity;
import com.zalranex.cha.activity.TiXianJiLuActivity;
import com.zalranex.cha.activity.WoDeErWeiMaActivity;
import com.zalranex.cha.fragment.FenXiaoGuanLiFragment;
import com.zalranex.cha.fragment.WodefenxiaoFrament;
import com.zalranex.cha.fragment.ZiChanGuanLiFreagment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的分销: its two pages, members, QR code, withdrawing and income records, against the stand-in. */
public class DistributionTest extends ShopTest {

    /** Signs in, opens the 我的分销 tab from the home bar and returns its fragment. */
    private WodefenxiaoFrament tab() {
        // Signing in must come before HomeActivity opens, so the tab loads the user's figures and
        // not the login prompt.
        signIn();
        HomeActivity home = open(HomeActivity.class, null);
        click(home.getWindow().getDecorView(), R.id.ll_b2);
        return tab(home);
    }

    private static WodefenxiaoFrament tab(HomeActivity home) {
        // The home bar's ll_b2 button is expected to turn the home pager to index 1, so this also
        // checks that the click worked before the fragment is searched for.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.myviewpager)).getCurrentItem());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WodefenxiaoFrament) return (WodefenxiaoFrament) f;
        }
        // Fails here instead of returning null, so a missing page shows as a clear error and not
        // as a later NullPointerException.
        throw new AssertionError("no 我的分销 page");
    }

    private static View page(WodefenxiaoFrament tab, Class<?> type) {
        // The two inner pages are children of the tab fragment, so they are found through its
        // child manager and not through the activity's.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private static int color(View v, int id) {
        return ((TextView) v.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Returns the live row in the server's "user" table, so a put or remove on it changes what the
     * app is sent next; gives null when no uid matches.
     */
    private JSONObject user(String uid) {
        for (Object u : server.db().getJSONArray("user")) {
            if (uid.equals(((JSONObject) u).getString("uid"))) return (JSONObject) u;
        }
        return null;
    }

    /** The texts of the list's rows as the app's adapter draws them. */
    private static String rows(ListView lv) {
        StringBuilder out = new StringBuilder();
        // Each row is drawn fresh with a null convertView, so rows that are not laid out on screen
        // are included too; rows are joined with a newline.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.append(screen(lv.getAdapter().getView(i, null, lv))).append("\n");
        }
        return out.toString();
    }

    private static String press(View root, int id) {
        // Clearing earlier toasts first ensures the returned text belongs to this click, or is
        // absent when the click shows none.
        ShadowToast.reset();
        click(root, id);
        return toast();
    }

    @Test
    public void tabSwitchesPagesByRadioAndBySwipe() {
        View v = tab().getView();
        ViewPager vp = (ViewPager) v.findViewById(R.id.fenxiao_vp);
        // Colours are read from resources so the test holds if the theme colour changes; the
        // active label uses zhuti_color and the other uses black.
        int on = app.getResources().getColor(R.color.zhuti_color), off = app.getResources().getColor(R.color.black);
        assertEquals(0, vp.getCurrentItem());
        click(v, R.id.rb_zichan);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(on, color(v, R.id.rb_zichan));
        assertEquals(off, color(v, R.id.rb_fenxiao));
        assertEquals(View.GONE, v.findViewById(R.id.v1).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.v2).getVisibility());
        // Turning the pager by code mimics a swipe, and the radio labels are expected to follow
        // through the pager's page listener, which may run later, hence the wait.
        vp.setCurrentItem(0);
        until(() -> color(v, R.id.rb_fenxiao) == on);
        assertEquals(off, color(v, R.id.rb_zichan));
        assertEquals(View.VISIBLE, v.findViewById(R.id.v1).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.v2).getVisibility());
    }

    @Test
    public void tabKeepsTwoPagesWhenItsViewIsMadeAgain() {
        WodefenxiaoFrament t = tab();
        ViewPager home = t.getActivity().findViewById(R.id.myviewpager);
        home.setCurrentItem(3, false); // two pages away the home pager drops this tab's view
        home.setCurrentItem(1, false);
        // The tab's inner pager must still hold both pages after the tab's view is rebuilt.
        assertEquals(2, ((ViewPager) t.getView().findViewById(R.id.fenxiao_vp)).getAdapter().getCount());
    }

    /** Signs in on LoginActivity while the home screen waits behind it, then opens the 我的分销 tab again. */
    private static void login(ActivityController<HomeActivity> home, String phone) {
        // Pausing home first matches a real login screen covering it; the resume afterwards lets
        // home react to the new session.
        home.pause();
        LoginActivity l = open(LoginActivity.class, null);
        ((EditText) l.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) l.findViewById(R.id.et_pw)).setText("123456");
        click(root(l), R.id.tv_denglu);
        // The test waits for LoginActivity to finish, which is when sign-in has succeeded.
        until(l::isFinishing);
        home.resume();
        click(root(home.get()), R.id.ll_b2);
    }

    @Test
    public void fenXiaoGuanLiShowsTheSignedInUsersCashAndMembersAndOpensScreens() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(root(home.get()), R.id.ll_b2);
        // With no one signed in, tapping the tab starts LoginActivity instead of showing figures.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        login(home, "13800000000");
        View v = page(tab(home.get()), FenXiaoGuanLiFragment.class);
        // Total earned 43.4 is cash 37.40 plus drawn 6.00, both from user "1".
        until(() -> text(v, R.id.tv_myvip).equals("4人") && text(v, R.id.tv_leiji).equals("43.4"));
        assertEquals("6.00", text(v, R.id.tv_yitixian));
        assertEquals("37.40", text(v, R.id.tv_weitixian));
        home.pause();
        // Signing out from the settings screen while the first user's page still exists checks
        // that the same view refreshes for the next account and does not keep old figures.
        click(root(open(MySheZhiActivity.class, null)), R.id.tv_tuichu);
        login(home, "13800000001");
        // The second account has two members and 25.00 cash with nothing drawn, so each figure on
        // the page must change.
        until(() -> text(v, R.id.tv_myvip).equals("2人") && text(v, R.id.tv_weitixian).equals("25.00"));
        assertEquals("0.00", text(v, R.id.tv_yitixian));
        // An earlier started intent is taken off here so that the next started() reports the ll_1
        // click.
        started();
        click(v, R.id.ll_1);
        assertEquals(MyVipActivity.class.getName(), started().getComponent().getClassName());
        click(v, R.id.ll_3);
        assertEquals(WoDeErWeiMaActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void fenXiaoGuanLiShowsTheOtherFiguresWhenCashIsEmpty() {
        // An empty cash field must not stop the page from filling the drawn figure; only the cash
        // field is left empty.
        user("1").put("cash", "");
        View v = page(tab(), FenXiaoGuanLiFragment.class);
        until(() -> text(v, R.id.tv_yitixian).equals("6.00"));
        assertEquals("", text(v, R.id.tv_weitixian));
    }

    @Test
    public void myVipListsTheChosenLevel() {
        signIn();
        // Without a phone number, member 3's row shows 无 in its place.
        user("3").remove("phone");
        MyVipActivity a = open(MyVipActivity.class, null);
        View v = a.getWindow().getDecorView();
        ListView lv = (ListView) a.findViewById(R.id.lv_vip);
        until(() -> lv.getAdapter().getCount() == 2);
        // The three level tabs count 2, 1 and 1 members; level 1 is shown first with its two rows.
        assertEquals("(2人)(1人)(1人)", text(v, R.id.tv_rs1) + text(v, R.id.tv_rs2) + text(v, R.id.tv_rs3));
        String rows = rows(lv);
        assertTrue(rows, rows.contains("云南茶客 | 13800000001 | 24.70 | "));
        assertTrue(rows, rows.contains("龙井迷 | 无 | 5.00 | 0 | "));
        // Choosing level 2 reloads the list with only that level's member, and the chosen label
        // takes the theme colour while the other two turn black.
        click(v, R.id.tv_vip2);
        until(() -> rows(lv).startsWith("普洱老王 | 13800000003 | 12.50 | "));
        assertEquals(1, lv.getAdapter().getCount());
        int on = a.getResources().getColor(R.color.zhuti_color), off = a.getResources().getColor(R.color.black);
        assertEquals(on, color(v, R.id.tv_vip2));
        assertEquals(off, color(v, R.id.tv_vip1));
        assertEquals(off, color(v, R.id.tv_vip3));
        click(v, R.id.tv_vip3);
        until(() -> rows(lv).startsWith("品茗小李 | "));
        assertEquals(on, color(v, R.id.tv_vip3));
    }

    @Test
    public void qrCodeShowsTheUsersPicture() {
        signIn();
        WoDeErWeiMaActivity a = open(WoDeErWeiMaActivity.class, null);
        until(() -> ((ImageView) a.findViewById(R.id.img)).getDrawable() != null);
    }

    @Test
    public void ziChanShowsCashAndOpensWithdrawAndRecords() {
        View v = page(tab(), ZiChanGuanLiFreagment.class);
        // The page shows 37.40 as withdrawable cash and 6.00 as the total drawn.
        until(() -> text(v, R.id.tv_cash).equals("37.40"));
        assertEquals("6.00", text(v, R.id.tv_allcash));
        started();
        click(v, R.id.ll_tixian);
        assertEquals(TiXianActivity.class.getName(), started().getComponent().getClassName());
        click(v, R.id.ll_tixianjilu);
        Intent i = started();
        assertEquals(TiXianJiLuActivity.class.getName(), i.getComponent().getClassName());
        // Records are opened on TiXianJiLuActivity with the title passed as an extra; the same
        // screen serves income records under another title.
        assertEquals("提现记录", i.getStringExtra("title"));
    }

    private TiXianActivity withdraw(String name, String card, String bank, String cash) {
        signIn();
        TiXianActivity a = open(TiXianActivity.class, null);
        int[] ids = {R.id.et_name, R.id.et_num, R.id.et_bname, R.id.et_tixian};
        String[] in = {name, card, bank, cash};
        // ids and in line up by index: name, card number, bank, amount.
        for (int i = 0; i < 4; i++) ((TextView) a.findViewById(ids[i])).setText(in[i]);
        return a;
    }

    @Test
    public void withdrawMovesCashToDrawn() {
        TiXianActivity a = withdraw("张三", "6222000011112222", "工商银行", "7.40");
        assertEquals("提现成功", press(a.getWindow().getDecorView(), R.id.btn_yes));
        assertTrue(a.isFinishing());
        // 37.40 − 7.40 leaves 30.00 cash, and 6.00 + 7.40 gives 13.40 drawn.
        assertEquals("30.00", user("1").getString("cash"));
        assertEquals("13.40", user("1").getString("allcash"));
        // The request just sent is expected as the last row of the "cashout" table.
        JSONObject out = server.db().getJSONArray("cashout").getJSONObject(server.db().getJSONArray("cashout").size() - 1);
        assertEquals("张三 6222000011112222 工商银行 7.40", out.getString("username") + " " + out.getString("bank_code")
                + " " + out.getString("bank_name") + " " + out.getString("cash"));
    }

    @Test
    public void withdrawChecksFieldsInOrderAndTitleBarRefusesPastBalance() {
        int before = server.db().getJSONArray("cashout").size();
        TiXianActivity a = withdraw("", "", "", "");
        View v = a.getWindow().getDecorView();
        TextView num = a.findViewById(R.id.et_num), cash = a.findViewById(R.id.et_tixian);
        // The title bar's right button runs the same checks as btn_yes, and the card number is
        // checked first.
        assertEquals("请输入正确的卡号", press(v, R.id.right_button));
        num.setText("6222");
        // Once a card number is given, an empty amount and then 0 are both refused.
        assertEquals("提现金额不能为空或者0", press(v, R.id.btn_yes));
        cash.setText("0");
        assertEquals("提现金额不能为空或者0", press(v, R.id.btn_yes));
        cash.setText("37.41");
        // 37.41 is past the 37.40 balance, yet the bank is asked for first, so the balance check
        // comes last, after the name.
        assertEquals("请输入开户行", press(v, R.id.btn_yes));
        ((TextView) a.findViewById(R.id.et_bname)).setText("工商银行");
        assertEquals("持卡人姓名不能为空", press(v, R.id.btn_yes));
        ((TextView) a.findViewById(R.id.et_name)).setText("张三");
        assertEquals("可提现金额不足", press(v, R.id.right_button));
        assertFalse(a.isFinishing());
        assertEquals("37.40", user("1").getString("cash"));
        // A refused request changes no cash and adds no cashout row.
        assertEquals(before, server.db().getJSONArray("cashout").size());
        cash.setText("37.40");
        // Exactly the full balance is allowed and leaves 0.00.
        assertEquals("提现成功", press(v, R.id.right_button));
        assertTrue(a.isFinishing());
        assertEquals("0.00", user("1").getString("cash"));
    }

    @Test
    public void incomeRecordsListTheUsersIncome() {
        signIn();
        Activity a = open(TiXianJiLuActivity.class, new Intent().putExtra("title", "收入记录"));
        assertEquals("收入记录", text(a.getWindow().getDecorView(), R.id.base_title));
        ListView lv = (ListView) a.findViewById(R.id.lv_tixian);
        // User "1" has five income rows; each row shows amount, time, the paid price, the paying
        // member and that member's level.
        until(() -> lv.getAdapter().getCount() == 5);
        String rows = rows(lv);
        assertTrue(rows, rows.startsWith("+3.50 | 2024-04-25 13:06 | 实付： | 35.00 | 来自会员：云南茶客 | 层级：1 | \n"));
        assertTrue(rows, rows.contains("+1.20 | 2024-04-19 18:13 | 实付： | 60.00 | 来自会员：品茗小李 | 层级：3 | "));
    }
}
