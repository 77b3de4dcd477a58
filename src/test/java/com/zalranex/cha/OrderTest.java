/*
 * Walks the ordering paths of the shop against the app's local server: buy now through the confirm
 * screen and WeChat pay screen, the cart tab, the three order lists, the order page, reviewing,
 * and the pay result screen. Tests seed or edit rows in the server's "order", "cart" and "address"
 * tables, then drive the app's screens and check both what they draw and what the server stored.
 * Screens started by the app are picked up from their intents by next() and then opened
 * separately, so each test follows the same screen order a user would. Tall-screen configs keep
 * every list row laid out so rows can be addressed by child index.
 */
package com.zalranex.cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalranex.cha.activity.DiZhiActivity;
import com.zalranex.cha.activity.DingDanInfoActivity;
import com.zalranex.cha.activity.HomeActivity;
import com.zalranex.cha.activity.MyDingDanActivity;
import com.zalranex.cha.activity.MyPinglunActivity;
import com.zalranex.cha.activity.MyPinglunActivity1;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.ShangPinInfoActivity;
import com.zalranex.cha.activity.TianXieZiLiaoActivity;
import com.zalranex.cha.activity.wxapi.WXPayEntryActivity;
import com.zalranex.cha.fragment.DaishouhuoFrament;
import com.zalranex.cha.fragment.GouWuCheFragment;
import com.zalranex.cha.fragment.WanchengFrament;
import com.zalranex.cha.fragment.WeifukuanFrament;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering: buy now, cart, my orders, order page, review, pay result. */
public class OrderTest extends ShopTest {

    private <T extends Activity> ActivityController<T> ctl(Class<T> type, Intent intent) {
        // The given intent is retargeted to the class and then passed on; the controller is
        // returned so a test can pause and resume the screen later.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
    }

    /** Waits until the screen under root shows every part; fails with the screen's text. */
    private static void see(View root, String... parts) {
        try {
            until(() -> {
                String s = screen(root);
                for (String p : parts) if (!s.contains(p)) return false;
                return true;
            });
        } catch (AssertionError e) {
            // The waiting error is replaced by one holding the whole screen text, which shows what
            // was drawn instead of the missing parts.
            throw new AssertionError("screen: " + screen(root));
        }
    }

    /** The next started screen of that class, skipping others. */
    private Intent next(Class<?> type) {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        Intent[] out = {null};
        until(() -> {
            // Started intents of other classes are drained and dropped while looking, so a later
            // call cannot see them.
            for (Intent i; (i = started()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    out[0] = i;
                    return true;
                }
            }
            return false;
        });
        return out[0];
    }

    private JSONObject order(String tag) {
        for (Object o : server.db().getJSONArray("order")) {
            // Orders are found by their tag, which the app passes as the order number; null when
            // none matches, as after a cancel.
            if (((JSONObject) o).getString("tag").equals(tag)) return (JSONObject) o;
        }
        return null;
    }

    private WXPayEntryActivity pay(int code) {
        // These extras form a WeChat pay response with the given error code, so the pay result
        // screen can be opened without the WeChat app.
        return open(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", code));
    }

    private static int bg(View root, int id) {
        // The shadow records which drawable resource a background came from, so star states can be
        // compared by resource id.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private JSONArray cart() {
        return server.db().getJSONArray("cart");
    }

    private void inCart(String goodid, String num, String attrid) {
        // Rows added here belong to user "1", the account signIn uses, with num and attrid kept as
        // strings like the rest of the table.
        cart().add(new JSONObject().fluentPut("uid", "1").fluentPut("goodid", goodid).fluentPut("num", num).fluentPut("attrid", attrid));
    }

    private static View cartTab() {
        HomeActivity home = open(HomeActivity.class, null);
        click(root(home), R.id.ll_b3);
        return page(home, GouWuCheFragment.class);
    }

    private static View page(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    private static int rows(ListView lv) {
        // XListView adds header and footer views to the adapter, so they are taken off to count
        // only order rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void touch(View v, int action, float y) {
        // Each event is built at x = 100 with the given y, so a run of moves forms a vertical
        // drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    private void unpaid(int n) {
        for (int i = 0; i < n; i++) {
            // Each order is unpaid, has one 70.00 line of goods 1, and is made a minute later than
            // the one before it.
            server.db().getJSONArray("order").add(JSONObject.parseObject("{uid:'1',status:'1',ispay:'1',total:'70.00',addressid:'1',express:'',"
                    + "goods:[{id:'" + (20 + i) + "',goodid:'1',title:'新单" + i + "',price:'70.00',num:'1',cover:'/Uploads/goods/g1.png',attrid:'',iscomment:'0'}]}")
                    .fluentPut("tag", "20250101" + (100000 + i)).fluentPut("create_time", String.valueOf(1735689600 + i * 60)));
        }
    }

    private XListView list(MyDingDanActivity my, Class<?> tab, int rows) {
        XListView lv = page(my, tab).findViewById(R.id.sl_ping);
        // Waiting for more children than rows ensures the list's extra views and all order rows
        // are laid out; tests address order rows from child 1.
        until(() -> rows(lv) == rows && lv.getChildCount() > rows);
        return lv;
    }

    @Test
    public void buyNowShowsOrderAndPaysUnpaid() {
        signIn();
        ShangPinInfoActivity info = open(ShangPinInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("icon", "Uploads/goods/g1.png"));
        see(root(info), "勐海古树生普");
        click(root(info), R.id.btn_buy);
        Dialog d = ShadowDialog.getLatestDialog();
        // One tap on + raises the amount to 2 before confirming, so the order total is 2 × 70.00 =
        // 140.00.
        d.findViewById(R.id.iv_jia).performClick();
        d.findViewById(R.id.btn_ok).performClick();
        Intent i = next(TianXieZiLiaoActivity.class);
        JSONObject o = order(i.getStringExtra("num"));
        assertEquals("1", o.getString("status"));
        assertEquals("140.00", o.getString("total"));
        JSONObject line = o.getJSONArray("goods").getJSONObject(0);
        // The new order keeps the goods id, the count of 2 and the attribute 101 that the dialog
        // sent.
        assertEquals("1|2|101", line.getString("goodid") + "|" + line.getString("num") + "|" + line.getString("attrid"));

        ActivityController<TianXieZiLiaoActivity> c = ctl(TianXieZiLiaoActivity.class, i);
        View t = root(c.get());
        see(t, "勐海古树生普", "¥70.0", "x2", "共2件商品", "¥140.0", "张三", "13800000000", "云南省昆明市五华区东风西路1号");
        click(t, R.id.rl_dizhi);
        DiZhiActivity dz = open(DiZhiActivity.class, next(DiZhiActivity.class));
        ListView lv = dz.findViewById(R.id.lv_dizhi);
        see(root(dz), "李四");
        // Making the second address the default is sent to the server; the confirm screen only
        // shows it after pause and resume make it reload.
        lv.getChildAt(1).findViewById(R.id.ll_moren).performClick();
        until(() -> "1".equals(server.db().getJSONArray("address").getJSONObject(1).getString("status")));
        c.pause().resume();
        see(t, "李四", "浙江省杭州市西湖区龙井路8号");

        click(t, R.id.bt_queren_buy);
        WXPayEntryActivity pay = open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
        assertEquals("支付失败!", text(root(pay), R.id.tv_pay));
        // Without WeChat the pay screen reports failure, closes itself, and the order stays unpaid
        // at status 1.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals("1", order(i.getStringExtra("num")).getString("status"));
        DingDanInfoActivity page = open(DingDanInfoActivity.class,
                new Intent().putExtra("orderid", i.getStringExtra("num")).putExtra("flag", "1"));
        see(root(page), "勐海古树生普", "李四", "浙江省杭州市西湖区龙井路8号");
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void cartSelectsCountsRemovesAndChecksOut() throws Exception {
        signIn();
        inCart("1", "2", "102");
        inCart("2", "1", "");
        inCart("3", "1", "");
        View h = cartTab();
        ListView lv = h.findViewById(R.id.list_car);
        // Three cart rows: goods 1 twice at 100.00 each, goods 2 at 82.00, and goods 3.
        see(h, "勐海古树生普", "¥100.00", "易武春茶饼", "¥82.00", "布朗山熟普");
        until(() -> lv.getChildCount() == 3);
        click(lv.getChildAt(0), R.id.iv_choose);
        // Only the first row is chosen, so the total is 2 × 100.00.
        assertEquals("¥200.00", text(h, R.id.tv_jiage));
        click(lv.getChildAt(0), R.id.iv_jia);
        // + is stored on the server before the row and total move to 3 and 300.00.
        until(() -> "3".equals(cart().getJSONObject(0).getString("num")));
        see(h, "¥300.00");
        assertEquals("3", text(lv.getChildAt(0), R.id.tv_num));
        click(h, R.id.iv_quanxuan);
        // Choosing all adds 82.00 and 94.00 for the other two rows: 300 + 82 + 94 = 476.
        assertEquals("¥476.00", text(h, R.id.tv_jiage));
        click(lv.getChildAt(1), R.id.iv_jian);
        // − on a row holding one item removes it from the cart, taking its 82.00 off the total:
        // 476 − 82 = 394.
        until(() -> cart().size() == 2 && lv.getChildCount() == 2);
        assertEquals("¥394.00", text(h, R.id.tv_jiage));
        click(h, R.id.iv_quanxuan);
        assertEquals("¥0.00", text(h, R.id.tv_jiage));
        click(h, R.id.tv_shanchu);
        // With nothing chosen, both delete and check out refuse with a toast and send nothing.
        assertEquals("请选择您要删除的商品", toast());
        click(h, R.id.ll_ok);
        assertEquals("请选择您要购买的商品", toast());
        Thread.sleep(600); // the cart's GET answer is reused for 500 ms
        click(lv.getChildAt(1), R.id.iv_choose);
        click(h, R.id.tv_shanchu);
        until(() -> cart().size() == 1 && lv.getChildCount() == 1);
        // Tapping the picture opens the goods page for that row's goods id.
        click(lv.getChildAt(0), R.id.iv_shangpingtu);
        assertEquals("1", next(ShangPinInfoActivity.class).getStringExtra("id"));
        click(lv.getChildAt(0), R.id.iv_choose);
        click(h, R.id.ll_ok);
        JSONObject o = order(next(TianXieZiLiaoActivity.class).getStringExtra("num"));
        // Checking out the one chosen row of 3 × 100.00 makes an order of 300.00 with num 3.
        assertEquals("300.00", o.getString("total"));
        assertEquals("3", o.getJSONArray("goods").getJSONObject(0).getString("num"));
        click(lv.getChildAt(0), R.id.iv_jia); // back from 填写资料 the row is still there
        until(() -> "4".equals(cart().getJSONObject(0).getString("num"))
                && "4".equals(text(lv.getChildAt(0), R.id.tv_num))); // the row reads 4 before − is tapped
        click(lv.getChildAt(0), R.id.iv_jian);
        until(() -> "3".equals(cart().getJSONObject(0).getString("num")));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myOrdersListByStatusPagedAndRefreshed() {
        signIn();
        unpaid(10);
        HomeActivity home = open(HomeActivity.class, null);
        click(root(home), R.id.ll_b4);
        click(root(home), R.id.rl_dingdan);
        Intent i = next(MyDingDanActivity.class);
        assertEquals("1", i.getStringExtra("flag"));
        MyDingDanActivity my = open(MyDingDanActivity.class, i);
        View p1 = page(my, WeifukuanFrament.class);
        XListView lv = p1.findViewById(R.id.sl_ping);
        // The list starts with the ten newest unpaid orders, the first page.
        until(() -> rows(lv) == 10);
        see(p1, "新单9", "70.0元");
        ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // The footer's first child loads the next page; the two seeded orders bring the list to
        // 12.
        footer.getChildAt(0).performClick();
        until(() -> rows(lv) == 12);
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility()); // a page under ten ends the list
        assertEquals(12, rows(lv));
        // Eleven more orders are added, reusing the tags and times from the first call.
        unpaid(11);
        // A downward drag of 390 px from the top of the list is expected to refresh it back to the
        // first ten, now led by the newest orders.
        touch(lv, MotionEvent.ACTION_DOWN, 10);
        for (int y = 40; y <= 400; y += 40) touch(lv, MotionEvent.ACTION_MOVE, y);
        touch(lv, MotionEvent.ACTION_UP, 400);
        until(() -> rows(lv) == 10 && screen(lv).contains("新单10"));

        click(root(my), R.id.rl_3);
        View p3 = page(my, WanchengFrament.class);
        // The done list offers 评价 on its orders, and the to-receive list offers 确认收货 and sums
        // multi-goods orders as 等N商品.
        see(p3, "布朗山熟普", "洞庭碧螺春", "评价");
        click(root(my), R.id.rl_2);
        View p2 = page(my, DaishouhuoFrament.class);
        see(p2, "易武春茶饼", "老班章古树茶等2商品", "确认收货");
    }

    @Test
    public void orderPagePaysThroughStandInAndLeadsToMyOrders() {
        signIn();
        DingDanInfoActivity a = open(DingDanInfoActivity.class,
                new Intent().putExtra("orderid", "2024050210000002").putExtra("flag", "1"));
        see(root(a), "西湖龙井", "214.00元", "x2", "紫砂茶壶", "张三", "云南省昆明市五华区东风西路1号", "¥720.00", "付款");
        click(root(a), R.id.bt_queren_buy);
        WXPayEntryActivity p = open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
        // Pressing pay on an order page stores "dingdan" under the "pay" preference, which makes
        // the pay result screen lead to my orders.
        assertEquals("dingdan", new SP_Utils(app, "pay").getData());
        assertEquals("支付失败!", text(root(p), R.id.tv_pay));
        MyDingDanActivity my = open(MyDingDanActivity.class, next(MyDingDanActivity.class));
        assertTrue(p.isFinishing());
        assertEquals("1", order("2024050210000002").getString("status"));
        my.onBackPressed();
        // Back from my orders returns to HomeActivity and finishes the screen.
        next(HomeActivity.class);
        assertTrue(my.isFinishing());
    }

    @Test
    public void reviewStoresCommentOnThatOrderLine() {
        signIn();
        // Status 3 puts the order among done orders, where flag 2 opens it for review.
        order("2024042210000004").put("status", "3");
        DingDanInfoActivity a = open(DingDanInfoActivity.class,
                new Intent().putExtra("orderid", "2024042210000004").putExtra("flag", "2"));
        see(root(a), "正山小种", "评价");
        click(root(a), R.id.bt_queren_buy);
        MyPinglunActivity1 list = open(MyPinglunActivity1.class, next(MyPinglunActivity1.class));
        see(root(list), "老班章古树茶", "正山小种", "238.00元", "x2");
        ((ViewGroup) list.findViewById(R.id.rl_top1)).getChildAt(1).findViewById(R.id.rl_top).performClick();
        Intent i = next(MyPinglunActivity.class);
        MyPinglunActivity r = open(MyPinglunActivity.class, i);
        View v = root(r);
        see(v, "正山小种");
        click(v, R.id.iv_s3);
        // Tapping the third star fills up to it and leaves the fourth empty.
        assertEquals(R.drawable.star_yes, bg(v, R.id.iv_s3));
        assertEquals(R.drawable.star_no, bg(v, R.id.iv_s4));
        click(v, R.id.bt_jianyi);
        // An empty review is refused before anything is sent.
        assertEquals("您还没有输入任何内容！", toast());
        ((EditText) r.findViewById(R.id.et_jianyi)).setText("回甘好");
        click(v, R.id.bt_jianyi);
        until(() -> "评价成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONArray goods = order("2024042210000004").getJSONArray("goods");
        assertEquals("回甘好|2|1", goods.getJSONObject(1).getString("comment") + "|"
                + goods.getJSONObject(1).getString("goods_score") + "|" + goods.getJSONObject(1).getString("iscomment"));
        assertEquals("0", goods.getJSONObject(0).getString("iscomment"));
        assertTrue(r.isFinishing());
        r = open(MyPinglunActivity.class, i);
        ((EditText) r.findViewById(R.id.et_jianyi)).setText("再评");
        click(root(r), R.id.iv_s5);
        click(root(r), R.id.bt_jianyi);
        // A second review of the same line is refused and the screen stays open.
        until(() -> "您已评价过该商品".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!r.isFinishing());
        server.stop();
        ShadowToast.reset();
        click(root(r), R.id.bt_jianyi);
        Dialog sending = ShadowDialog.getLatestDialog();
        toast();
        // With the server down, the sending dialog must be closed after the failure, not left on
        // screen.
        assertTrue(!sending.isShowing());
    }

    @Test
    public void payResultFollowsWeChatAnswer() {
        WXPayEntryActivity p = pay(0);
        // Error code 0 shows success and -2 shows cancel; both close the screen, and with no pay
        // preference set, neither starts another screen.
        assertEquals("支付成功", toast());
        assertTrue(p.isFinishing());
        p = pay(-2);
        assertEquals("支付取消!", text(root(p), R.id.tv_pay));
        assertTrue(p.isFinishing());
        assertEquals(null, started());
        pref(app, "pay", "dingdan");
        p = pay(0);
        // With the pay preference at "dingdan", success opens my orders with flag "0".
        assertEquals("0", next(MyDingDanActivity.class).getStringExtra("flag"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myOrdersCancelCompleteOpenAndClose() {
        signIn();
        MyDingDanActivity my = open(MyDingDanActivity.class, new Intent().putExtra("flag", "1"));
        XListView lv = list(my, WeifukuanFrament.class, 2);
        see(lv, "西湖龙井等2商品", "720.0元", "取消订单", "付款");
        click(lv.getChildAt(1), R.id.ll_all);
        Intent i = next(DingDanInfoActivity.class);
        // Tapping a row opens its order page with that order's tag and flag 1 for unpaid.
        assertEquals("2024050210000002|1", i.getStringExtra("orderid") + "|" + i.getStringExtra("flag"));
        click(lv.getChildAt(1), R.id.bt_quxiao);
        assertEquals("取消成功", toast());
        // Cancelling deletes the order from the server table and takes its row out of the list.
        until(() -> order("2024050210000002") == null && rows(lv) == 1);

        click(root(my), R.id.rl_2);
        XListView l2 = list(my, DaishouhuoFrament.class, 2);
        see(l2, "老班章古树茶等2商品", "确认收货");
        click(l2.getChildAt(1), R.id.bt_queren_buy);
        // Confirming receipt moves the order to status 3, so it leaves the to-receive list and
        // joins the done list, which then holds three.
        until(() -> "3".equals(order("2024042210000004").getString("status")) && rows(l2) == 1);
        click(root(my), R.id.rl_3);
        XListView l3 = list(my, WanchengFrament.class, 3);
        see(l3.getChildAt(1), "老班章古树茶等2商品", "评价");
        click(l3.getChildAt(1), R.id.ll_all);
        i = next(DingDanInfoActivity.class);
        // Done orders open with flag 2, the review mode of the order page.
        assertEquals("2024042210000004|2", i.getStringExtra("orderid") + "|" + i.getStringExtra("flag"));
        my.onBackPressed();
        assertTrue(my.isFinishing());
        // Back from a list opened straight from a test goes nowhere else and only closes.
        assertEquals(null, started());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myOrdersRecycledRowsShowTheirOwnOrdersButtons() {
        signIn();
        JSONObject paid = JSONObject.parseObject("{tag:'2024050115000009',uid:'1',status:'1',ispay:'2',total:'99.00',addressid:'1',"
                + "express:'',create_time:'1714560000',goods:[{id:'30',goodid:'2',title:'易武春茶饼',price:'99.00',num:'1',cover:'/Uploads/goods/g2.png'}]}");
        server.db().getJSONArray("order").add(paid);
        ActivityController<MyDingDanActivity> c = ctl(MyDingDanActivity.class, new Intent().putExtra("flag", "1"));
        XListView lv = list(c.get(), WeifukuanFrament.class, 3);
        click(lv.getChildAt(1), R.id.bt_quxiao); // the paid order moves up into the cancelled one's row
        see(lv.getChildAt(1), "99.0元");
        // A paid order hides the cancel button even in a row that showed it for an unpaid order
        // before.
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.bt_quxiao).getVisibility());
        paid.put("status", "2"); // shipped; the unpaid order below moves up into its row
        c.pause().resume();
        see(lv.getChildAt(1), "70.0元");
        // The pay button must show again once an unpaid order fills the row the paid order used.
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.bt_queren_buy).getVisibility());
    }

    @Test
    public void toReceiveListClosesItsDialogAndSaysSoWhenTheNetworkFails() {
        signIn();
        MyDingDanActivity my = open(MyDingDanActivity.class, new Intent().putExtra("flag", "1"));
        list(my, WeifukuanFrament.class, 2);
        server.stop();
        click(root(my), R.id.rl_2);
        // When the to-receive list fails to load, a toast says so and the loading dialog is
        // closed.
        assertEquals("数据获取失败", toast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartCountStopsAtStock() {
        signIn();
        inCart("2", "52", "");
        View h = cartTab();
        ListView lv = h.findViewById(R.id.list_car);
        until(() -> lv.getChildCount() == 1);
        click(lv.getChildAt(0), R.id.iv_choose);
        click(lv.getChildAt(0), R.id.iv_jia);
        // At 52 the + button refuses with a toast and neither the row nor the server count grows.
        assertEquals("库存不足", toast());
        assertEquals("52", text(lv.getChildAt(0), R.id.tv_num));
        assertEquals("52", cart().getJSONObject(0).getString("num"));
        // 52 × 82.00 = 4264.00.
        assertEquals("¥4264.00", text(h, R.id.tv_jiage));
    }

    @Test
    public void confirmScreenWithoutDefaultAddressAndUnpayableOrder() {
        signIn();
        // Clearing the only default address makes the confirm screen ask for one.
        server.db().getJSONArray("address").getJSONObject(0).put("status", "0");
        TianXieZiLiaoActivity t = open(TianXieZiLiaoActivity.class, new Intent().putExtra("num", "2024042010000003"));
        see(root(t), "易武春茶饼", "共1件商品", "请选择收货地址");
        assertEquals("请先添加收货地址", toast());
        click(root(t), R.id.bt_queren_buy);
        // Order 2024042010000003 is already paid, so pressing confirm shows a toast and starts no
        // pay screen.
        until(() -> "该订单已支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, started());
    }
}
