/*
 * Drives the address, address editor, message, settings, customer service and bind phone screens
 * under Robolectric, and checks both what each screen shows and what the test server's database
 * holds afterwards. Most tests sign in first, open a screen, wait with until for the server's
 * asynchronous answer, and then compare rendered text, drawable resource ids or text colours.
 * Server rows are looked up by string id through row, so the assertions rely on the seeded data:
 * two addresses, four messages of which the list shows three, and an empty feedback table. Between
 * a change and a reload the test sleeps past the HTTP cache so the list is really fetched again.
 */
package com.zalranex.cha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalranex.cha.activity.BangDingTelActivity;
import com.zalranex.cha.activity.BangZhuInfoActivity;
import com.zalranex.cha.activity.DiZhiActivity;
import com.zalranex.cha.activity.DiZhiXiuGaiActivity;
import com.zalranex.cha.activity.KeFuActivity;
import com.zalranex.cha.activity.LoginActivity;
import com.zalranex.cha.activity.MySheZhiActivity;
import com.zalranex.cha.activity.MyxiaoxiActivity;
import com.zalranex.cha.entity.DiZhiLieBiao;
import com.zalranex.cha.utils.SP_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Addresses, the address editor with its region picker, messages, settings, customer service, bind phone. */
public class AddressMessageTest extends ShopTest {

    /**
     * Covers the whole address list: the default mark, switching the default, editing a row,
     * deleting a row and opening an empty add form.
     */
    @Test
    public void addressesShowSetDefaultEditDeleteAndAdd() {
        signIn();
        ActivityController<DiZhiActivity> c = Robolectric.buildActivity(DiZhiActivity.class).setup();
        View s = root(c.get());
        ListView lv = (ListView) s.findViewById(R.id.lv_dizhi);
        // The list fills only when the server answers, so the row count is polled instead of read
        // at once.
        until(() -> lv.getChildCount() == 2);
        // Row 0 is address id 1, the seeded default; its texts are joined with " | ", with the
        // three action labels at the end.
        assertEquals("张三 | 13800000000 | 云南省昆明市五华区东风西路1号 | 默认 | 编辑 | 删除 | ", screen(lv.getChildAt(0)));
        // tab11 is the drawable for the default address and tab22 for any other; box reads the
        // resource the row's iv_moren background was created from.
        assertEquals(R.drawable.tab11, box(lv.getChildAt(0)));
        assertEquals(R.drawable.tab22, box(lv.getChildAt(1)));
        // Without this wait, the reload that follows setting the default would get the cached list
        // and the marks would never swap.
        outlastCache();
        ShadowToast.reset();
        // Making row 1 (address id 2) the default must toast, flip the marks and move status 1
        // from id 1 to id 2 on the server.
        click(lv.getChildAt(1), R.id.ll_moren);
        assertEquals("设置成功", toast());
        until(() -> box(lv.getChildAt(1)) == R.drawable.tab11 && box(lv.getChildAt(0)) == R.drawable.tab22);
        assertEquals("1", row("address", "2").getString("status"));
        assertEquals("0", row("address", "1").getString("status"));

        // Row 0 still shows address id 1; its edit button starts the editor with flag "1", while
        // the add button further down uses "0".
        click(lv.getChildAt(0), R.id.ll_bianji);
        Intent edit = started();
        assertEquals("1", edit.getStringExtra("flag"));
        DiZhiXiuGaiActivity e = open(DiZhiXiuGaiActivity.class, edit);
        View es = root(e);
        // The editor is filled from the row; the region field joins province, city and district
        // with spaces, and the postcode comes last.
        assertEquals("张三 | 13800000000 | 云南省 昆明市 五华区 | 东风西路1号 | 650000", fields(es));
        type(es, R.id.et_name, "王五");
        assertEquals("修改成功", save(es));
        assertTrue(e.isFinishing());
        // Only the name changed, so the stored region and default flag are checked too, to make
        // sure an edit leaves them as they were.
        assertEquals("王五", row("address", "1").getString("realname"));
        assertEquals("3", row("address", "1").getString("area"));
        assertEquals("0", row("address", "1").getString("status"));
        outlastCache();
        // Pausing and resuming the list screen makes it reload; the cache wait just before it
        // ensures the new name is fetched.
        c.pause().resume();
        until(() -> screen(lv).startsWith("王五"));

        ShadowToast.reset();
        // After the edit, row 1 is address id 2, so deleting it leaves a single row and removes id
        // 2 from the table.
        click(lv.getChildAt(1), R.id.ll_shanchu);
        assertEquals("删除成功", toast());
        until(() -> lv.getChildCount() == 1);
        assertNull(row("address", "2"));
        click(s, R.id.tv_addDizhi);
        Intent add = started();
        assertEquals(DiZhiXiuGaiActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("flag"));
        // The add form starts empty, with the region placeholder in place of a region.
        assertEquals(" |  | 请选择 |  | ", fields(root(open(DiZhiXiuGaiActivity.class, add))));
    }

    @Test
    public void addressEditorPicksRegionLevelByLevelAndAdds() {
        signIn();
        DiZhiXiuGaiActivity e = open(DiZhiXiuGaiActivity.class, new Intent().putExtra("flag", "0"));
        View s = root(e);
        click(s, R.id.rl_choosedizhi);
        PopupWindow p = shadowOf((android.app.Application) app).getLatestPopupWindow();
        View m = p.getContentView();
        // pick returns every name in the list, so this also checks the provinces the server sends
        // and their order.
        assertEquals("云南省 浙江省 福建省", pick(m, R.id.list_school, "浙江省"));
        assertEquals("浙江省", text(s, R.id.et_dizhi));
        assertEquals("杭州市", pick(m, R.id.list_school2, "杭州市"));
        assertEquals("浙江省 杭州市", text(s, R.id.et_dizhi));
        assertEquals("西湖区 上城区", pick(m, R.id.list_school3, "上城区"));
        assertEquals("浙江省 杭州市 上城区", text(s, R.id.et_dizhi));
        // Picking the district dismisses the popup on its own.
        assertFalse(p.isShowing());
        type(s, R.id.et_name, "赵六");
        type(s, R.id.et_phonenum, "13900000000");
        type(s, R.id.et_dizhi1, "延安路9号");
        type(s, R.id.et_youbian, "310002");
        assertEquals("添加成功", save(s));
        assertTrue(e.isFinishing());
        JSONObject a = row("address", "3");
        // The new row gets id 3 after the two seeded ones, belongs to user 1, holds the ids of the
        // three picked regions and is not the default.
        assertEquals("1 赵六 13900000000 7 8 10 延安路9号 310002 0", String.join(" ", a.getString("uid"),
                a.getString("realname"), a.getString("cellphone"), a.getString("province"), a.getString("city"),
                a.getString("area"), a.getString("address"), a.getString("post"), a.getString("status")));
    }

    @Test
    public void addressSaveChecksNamePhoneRegionStreetInOrder() {
        signIn();
        DiZhiXiuGaiActivity e = open(DiZhiXiuGaiActivity.class, new Intent().putExtra("flag", "0"));
        View s = root(e);
        assertEquals("请输入您的姓名", save(s));
        type(s, R.id.et_name, "赵六");
        assertEquals("请输入您的电话号码", save(s));
        type(s, R.id.et_phonenum, "13900000000");
        type(s, R.id.et_dizhi1, "鼓楼路1号");
        // The street is filled but no region has been picked, so the region message comes third
        // even though the street is set.
        assertEquals("请选择您的收货地址", save(s));
        // Storing region ids under yiji, erji and sanji satisfies the region check without using
        // the popup; clearing the street afterwards isolates the last check.
        pref(e, "yiji", "11");
        pref(e, "erji", "12");
        pref(e, "sanji", "13");
        type(s, R.id.et_dizhi1, "");
        assertEquals("请输入您的收货地址", save(s));
        assertFalse(e.isFinishing());
        // No attempt reached the server: the table still holds only the two seeded addresses.
        assertEquals(2, server.db().getJSONArray("address").size());
    }

    @Test
    public void messagesEditMarkReadSelectAllAndDelete() {
        signIn();
        View s = root(open(MyxiaoxiActivity.class, null));
        ListView lv = (ListView) s.findViewById(R.id.lv_xiaoxi);
        until(() -> lv.getChildCount() == 3);
        // Only three of the four messages are listed; the asserted text appears in none of them.
        assertTrue(screen(lv).startsWith("春茶上新 | 2024年明前龙井已上架，欢迎选购。 | 2024-04-25 10:00 | 订单已发货"));
        assertFalse(screen(lv).contains("30积分"));
        // Unread titles use the theme colour and read ones black; row 1 starts unread.
        int unread = s.getResources().getColor(R.color.zhuti_color), read = s.getResources().getColor(R.color.black);
        assertEquals(unread, title(lv, 1));
        assertEquals("编辑", text(s, R.id.right_button));
        assertEquals(View.VISIBLE, s.findViewById(R.id.right_button).getVisibility());
        // Entering edit mode turns the button into 保存, shows the bottom bar and makes each row's
        // check mark visible.
        click(s, R.id.right_button);
        assertEquals("保存", text(s, R.id.right_button));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_bottm).getVisibility());
        until(() -> lv.getChildAt(0).findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE);
        // In edit mode a row tap toggles its check: row 1 becomes tab11 and row 0 stays tab22.
        lv.getChildAt(1).performClick();
        until(() -> choose(lv, 1) == R.drawable.tab11 && choose(lv, 0) == R.drawable.tab22);
        assertEquals("标记成功", tap(s, R.id.tv_biaoji));
        // Only the chosen message, id 2, is marked read; id 3 keeps status 0.
        assertEquals("1", row("message", "2").getString("status"));
        assertEquals("0", row("message", "3").getString("status"));
        until(() -> title(lv, 1) == read);
        assertEquals(unread, title(lv, 0));
        // A second tap on the right button leaves edit mode, hiding the bottom bar and the check
        // marks again.
        click(s, R.id.right_button);
        assertEquals("编辑", text(s, R.id.right_button));
        assertEquals(View.GONE, s.findViewById(R.id.ll_bottm).getVisibility());
        until(() -> lv.getChildAt(0).findViewById(R.id.iv_choose).getVisibility() == View.GONE);

        click(s, R.id.right_button);
        // Select all checks every row, and deleting then removes all three listed messages,
        // leaving only the row whose uid is 2.
        click(s, R.id.ll_quanxuan);
        until(() -> choose(lv, 0) == R.drawable.tab11 && choose(lv, 1) == R.drawable.tab11 && choose(lv, 2) == R.drawable.tab11);
        assertEquals("删除成功", tap(s, R.id.tv_shanchu));
        until(() -> lv.getChildCount() == 0);
        JSONArray left = server.db().getJSONArray("message");
        assertEquals(1, left.size());
        assertEquals("2", left.getJSONObject(0).getString("uid"));
    }

    @Test
    public void messagesDeleteAndMarkNeedAChosenMessage() {
        signIn();
        View s = root(open(MyxiaoxiActivity.class, null));
        ListView lv = (ListView) s.findViewById(R.id.lv_xiaoxi);
        until(() -> lv.getChildCount() == 3);
        lv.getChildAt(0).performClick();
        click(s, R.id.right_button);
        assertEquals("请选择消息", tap(s, R.id.tv_shanchu));
        click(s, R.id.ll_quanxuan);
        click(s, R.id.ll_quanxuan);
        assertEquals("请选择消息", tap(s, R.id.tv_shanchu));
        assertEquals("请选择消息", tap(s, R.id.tv_biaoji));
        assertEquals(4, server.db().getJSONArray("message").size());
        assertEquals("0", row("message", "3").getString("status"));
    }

    @Test
    public void settingsClearCacheAboutHelpAndSignOut() throws Exception {
        signIn();
        // A 2048-byte file in the cache directory makes the shown size 2.0KB (2048 / 1024).
        File junk = new File(app.getCacheDir(), "pic.tmp");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        MySheZhiActivity a = open(MySheZhiActivity.class, null);
        View s = root(a);
        assertEquals("2.0KB", text(s, R.id.tv_huancun));
        click(s, R.id.ll_qingli);
        View d = dialog();
        assertEquals("是否清理缓存?", text(d, R.id.tv_title));
        // Cancelling the dialog keeps the file; the confirm button tv_boda deletes it and the size
        // drops to 0.0Byte.
        click(d, R.id.tv_quxiao);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(junk.exists());
        click(s, R.id.ll_qingli);
        assertEquals("清理成功", tap(dialog(), R.id.tv_boda));
        assertFalse(junk.exists());
        assertEquals("0.0Byte", text(s, R.id.tv_huancun));

        click(s, R.id.ll_guanyu);
        Intent about = started();
        assertEquals(BangZhuInfoActivity.class.getName(), about.getComponent().getClassName());
        BangZhuInfoActivity b = open(BangZhuInfoActivity.class, about);
        assertEquals("关于我们", text(root(b), R.id.base_title));
        WebView web = (WebView) b.findViewById(R.id.web_info);
        // The about text comes from the server, so the test waits until HTML has been loaded into
        // the web view.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>茶友商城专营云南普洱"));
        click(s, R.id.ll_bangzhu);
        assertEquals(KeFuActivity.class.getName(), started().getComponent().getClassName());

        click(s, R.id.tv_tuichu);
        // Signing out blanks uid, phone and nickname, sets isLogin to "no" and tuichu to "yes",
        // finishes settings and starts login.
        assertEquals("|||no|yes", get("uid") + "|" + get("phone") + "|" + get("nickname") + "|" + get("isLogin")
                + "|" + get("tuichu"));
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void customerServiceCallsTheNumberAndStoresComplaint() {
        signIn();
        KeFuActivity a = open(KeFuActivity.class, null);
        View s = root(a);
        until(() -> text(s, R.id.tv_phone).equals("400-800-1234"));
        click(s, R.id.tv_phone);
        View d = dialog();
        assertEquals("客服电话：400-800-1234", text(d, R.id.tv_phone));
        click(d, R.id.tv_quxiao);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
        click(s, R.id.tv_phone);
        click(dialog(), R.id.tv_boda);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        // An empty complaint is refused locally, and no feedback row is written.
        assertEquals("请输入投诉内容", tap(s, R.id.btn_tousu));
        assertTrue(server.db().getJSONArray("feedback").isEmpty());
        type(s, R.id.et_tousu, "发货太慢");
        assertEquals("提交成功！感谢您的宝贵意见！", tap(s, R.id.btn_tousu));
        assertTrue(a.isFinishing());
        JSONObject f = server.db().getJSONArray("feedback").getJSONObject(0);
        // The stored complaint carries the signed-in user's id 1 and the typed text.
        assertEquals("1 发货太慢", f.getString("uid") + " " + f.getString("content"));
    }

    @Test
    public void signedOutRequestsToastTheServersRefusal() {
        View s = root(open(DiZhiActivity.class, null));
        assertEquals("用户不存在，请重新登录", toast());
        assertEquals(0, ((ListView) s.findViewById(R.id.lv_dizhi)).getCount());
        KeFuActivity k = open(KeFuActivity.class, null);
        type(root(k), R.id.et_tousu, "发货太慢");
        assertEquals("用户不存在，请重新登录", tap(root(k), R.id.btn_tousu));
        assertFalse(k.isFinishing());
        assertTrue(server.db().getJSONArray("feedback").isEmpty());
    }

    @Test
    public void bindPhoneOpensWithTitleAndFields() {
        View s = root(open(BangDingTelActivity.class, null));
        assertEquals("绑定手机号", text(s, R.id.base_title));
        assertEquals("绑定", text(s, R.id.tv_bangding));
        assertNotNull(s.findViewById(R.id.et_tel));
        assertNotNull(s.findViewById(R.id.et_pw));
    }

    /** The list's GET answer is reused for 300 ms (configCurrentHttpCacheExpiry); a person takes longer. */
    private static void outlastCache() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Rethrowing unchecked keeps every caller free of a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the latest dialog's decor view, so that its child views can be found by id like
     * those of any other screen.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** Clicks and returns the toast it brings, now or once the server answers. */
    private static String tap(View root, int id) {
        ShadowToast.reset();
        click(root, id);
        return toast();
    }

    /**
     * The editor's save button is the title bar's right button, so saving is a tap on it that
     * returns the toast.
     */
    private static String save(View editor) {
        return tap(editor, R.id.right_button);
    }

    private String get(String key) {
        // Reads, through SP_Utils, the value the app stored under key.
        return new SP_Utils(app, key).getData();
    }

    private JSONObject row(String table, String id) {
        // Scans a server table for the row whose id string matches; it returns null when none
        // does, which the delete check relies on.
        for (Object o : server.db().getJSONArray(table)) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    private static int box(View addressRow) {
        // Returns the resource id the row's default-mark background was created from: tab11 or
        // tab22 in these tests.
        return shadowOf(addressRow.findViewById(R.id.iv_moren).getBackground()).getCreatedFromResId();
    }

    private static int choose(ListView lv, int i) {
        // Same idea for a message row's check mark, which is likewise tab11 when chosen and tab22
        // when not.
        return shadowOf(lv.getChildAt(i).findViewById(R.id.iv_choose).getBackground()).getCreatedFromResId();
    }

    private static int title(ListView lv, int i) {
        // The title's text colour tells read from unread.
        return ((TextView) lv.getChildAt(i).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    private static String fields(View s) {
        // Joins the editor's five fields in form order, so one string checks both a prefilled edit
        // form and an empty add form.
        return String.join(" | ", text(s, R.id.et_name), text(s, R.id.et_phonenum), text(s, R.id.et_dizhi),
                text(s, R.id.et_dizhi1), text(s, R.id.et_youbian));
    }

    /** Waits for a picker level's names, taps the named one and returns all names. */
    private static String pick(View menu, int id, String name) {
        ListView lv = (ListView) menu.findViewById(id);
        assertEquals(View.VISIBLE, lv.getVisibility());
        until(() -> lv.getAdapter().getCount() > 0);
        StringBuilder names = new StringBuilder();
        int at = -1;
        // When names repeat, the last match wins; the names are joined with single spaces.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String n = ((DiZhiLieBiao) lv.getAdapter().getItem(i)).getRegion_name();
            at = n.equals(name) ? i : at;
            names.append(names.length() == 0 ? "" : " ").append(n);
        }
        lv.performItemClick(null, at, at);
        // Idling the main looper runs the work the click queued, before the caller reads the next
        // list or the region field.
        shadowOf(Looper.getMainLooper()).idle();
        return names.toString();
    }
}
