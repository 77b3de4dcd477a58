/*
 * Tests the account screens by filling their EditTexts and tapping views. Each test then checks
 * the toasts shown, the intents started, the values stored in preferences, and the user records in
 * server.db(). The private helpers build on one another: fill sets fields from id and text pairs,
 * say taps a view and returns the toast it leads to, next checks the screen just started and opens
 * it, login runs the login screen end to end, and user finds a record by phone.
 */
package com.zalranex.cha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zalranex.cha.activity.*;
import com.zalranex.cha.fragment.WodeFagment;
import com.zalranex.cha.utils.Contacts;
import com.zalranex.cha.utils.SP_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Account jobs: login, register, forgotten password, my page, profile, change password. */
public class AccountTest extends ShopTest {
    /**
     * ME must already exist with password 123456; NEW must stay unregistered until the register
     * test creates it.
     */
    private static final String ME = "13800000000", NEW = "13900000009";

    /**
     * idText alternates view ids and strings, for example (R.id.et_phone, ME, R.id.et_pw,
     * "123456"); an odd length fails on the last id when it reads idText[i + 1].
     */
    private static void fill(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /** Taps the view and returns the toast it leads to. */
    private static String say(Activity a, int id) {
        // Clearing first means a tap that shows no toast is not mistaken for an earlier toast.
        ShadowToast.reset();
        click(root(a), id);
        return toast();
    }

    /** Opens the screen the app just asked for, checking it is the one expected. */
    private <T extends Activity> T next(Class<T> type) {
        Intent i = started();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /**
     * Opens a fresh LoginActivity each time, so the result does not depend on which screen ran
     * before.
     */
    private String login(String phone, String pw) {
        LoginActivity l = open(LoginActivity.class, null);
        fill(l, R.id.et_phone, phone, R.id.et_pw, pw);
        return say(l, R.id.tv_denglu);
    }

    private JSONObject user(String phone) {
        // Returns the live record, so a put made through it changes what the app later receives,
        // as the my-page test relies on.
        for (Object u : server.db().getJSONArray("user")) {
            if (((JSONObject) u).getString("phone").equals(phone)) return (JSONObject) u;
        }
        // Returns null when no record has that phone.
        return null;
    }

    private TextView codeButtonCounting(Activity a) {
        TextView code = a.findViewById(R.id.tv_huoqusms);
        // The code button turns disabled once the countdown starts, so waiting for that also waits
        // for the send request.
        until(() -> !code.isEnabled());
        // Accepts 60 or 59 because one tick may already have passed before the check.
        assertTrue(code.getText().toString().matches("(59|60)秒"));
        return code;
    }

    @Test
    public void loginStoresUserClosesAndOpensTheTabs() {
        HomeActivity home = open(HomeActivity.class, null);
        ViewPager pager = home.findViewById(R.id.myviewpager);
        int[] tabs = {R.id.ll_b2, R.id.ll_b3, R.id.ll_b4};
        // Before login, each of the three tabs starts LoginActivity instead of switching, so the
        // pager stays on page 0.
        for (int tab : tabs) {
            click(root(home), tab);
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        assertEquals(0, pager.getCurrentItem());
        LoginActivity l = open(LoginActivity.class, null);
        fill(l, R.id.et_phone, ME, R.id.et_pw, "123456");
        assertEquals("登录成功", say(l, R.id.tv_denglu));
        assertTrue(l.isFinishing());
        // After login, each of these preference keys must hold the value from the server's record
        // for ME.
        String[][] stored = {{"uid", "1"}, {"phone", ME}, {"nickname", "茶友"}, {"user_type", "1"},
            {"score", "120"}, {"isLogin", "yes"}};
        for (String[] kv : stored) assertEquals(kv[1], new SP_Utils(app, kv[0]).getData());
        // After login, the same tabs switch to pages 1 to 3 and start no screen.
        for (int i = 0; i < 3; i++) {
            click(root(home), tabs[i]);
            assertEquals(i + 1, pager.getCurrentItem());
        }
        assertNull(started());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity l = open(LoginActivity.class, null);
        // Refusals come in order: empty phone, then empty password, then a wrong password, and
        // each blocks the login.
        assertEquals("请输入手机号", say(l, R.id.tv_denglu));
        fill(l, R.id.et_phone, ME);
        assertEquals("请输入密码", say(l, R.id.tv_denglu));
        fill(l, R.id.et_pw, "654321");
        assertEquals("手机号或密码错误", say(l, R.id.tv_denglu));
        assertFalse(l.isFinishing());
        // isLogin keeps the empty default, which shows nothing was stored.
        assertEquals("", new SP_Utils(app, "isLogin").getData());
    }

    @Test
    public void registerSendsCodeCountsDownAndTheNewAccountSignsIn() {
        LoginActivity l = open(LoginActivity.class, null);
        click(root(l), R.id.tv_zhuce);
        ZhuCeActivity z = next(ZhuCeActivity.class);
        fill(z, R.id.et_phone, NEW);
        assertEquals("验证码已发送", say(z, R.id.tv_huoqusms));
        codeButtonCounting(z);
        // smsCode gives the code the server issued for NEW, so only the real code completes
        // registration.
        fill(z, R.id.et_sms, server.smsCode(NEW), R.id.et_pw1, "abcdef", R.id.et_pw2, "abcdef");
        assertEquals("注册成功", say(z, R.id.tv_zhuce));
        assertTrue(z.isFinishing());
        assertEquals("登录成功", login(NEW, "abcdef"));
        // The uid stored at login must equal the id the server gave the new record.
        assertEquals(user(NEW).getString("uid"), new SP_Utils(app, "uid").getData());
    }

    @Test
    public void registerRefusesEachEmptyOrWrongField() {
        ZhuCeActivity z = open(ZhuCeActivity.class, null);
        // Counted first, so the end can show that no refusal created a user.
        int users = server.db().getJSONArray("user").size();
        assertEquals("请输入您的手机号", say(z, R.id.tv_huoqusms));
        assertEquals("请输入您的手机号", say(z, R.id.tv_zhuce));
        fill(z, R.id.et_phone, "123");
        assertEquals("请输入正确的手机号", say(z, R.id.tv_huoqusms));
        // A malformed phone must not start the countdown.
        assertTrue(z.findViewById(R.id.tv_huoqusms).isEnabled());
        fill(z, R.id.et_phone, NEW);
        assertEquals("请输入验证码", say(z, R.id.tv_zhuce));
        // The wrong code is only reported after the length and match checks pass, as the order of
        // refusals shows.
        fill(z, R.id.et_sms, "wrong", R.id.et_pw1, "12345");
        assertEquals("请输入6-16位数密码", say(z, R.id.tv_zhuce));
        // Seventeen characters is one past the 6 to 16 range, so this bound is refused as well.
        fill(z, R.id.et_pw1, "12345678901234567");
        assertEquals("请输入6-16位数密码", say(z, R.id.tv_zhuce));
        fill(z, R.id.et_pw1, "abcdef", R.id.et_pw2, "abcdeg");
        assertEquals("两次密码输入不相同，请重新输入", say(z, R.id.tv_zhuce));
        fill(z, R.id.et_pw2, "abcdef");
        assertEquals("验证码错误", say(z, R.id.tv_zhuce));
        // With ME, the already-registered refusal wins even though the wrong code is still filled
        // in.
        fill(z, R.id.et_phone, ME);
        assertEquals("该手机号已注册", say(z, R.id.tv_zhuce));
        assertFalse(z.isFinishing());
        assertEquals(users, server.db().getJSONArray("user").size());
    }

    @Test
    public void forgotPasswordCountsDownResetsWithTheCodeAndSignsIn() {
        LoginActivity l = open(LoginActivity.class, null);
        click(root(l), R.id.tv_wjpw);
        WangJiMiMAActivity w = next(WangJiMiMAActivity.class);
        fill(w, R.id.et_phone, ME);
        assertEquals("验证码已发送", say(w, R.id.tv_huoqusms));
        TextView code = codeButtonCounting(w);
        // Advancing 58 s leaves 1 or 2 seconds, depending on the tick already passed; 2 more
        // seconds end the countdown and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertTrue(code.getText().toString().matches("[12]秒") && !code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("重新获取", code.getText().toString());
        assertTrue(code.isEnabled());
        fill(w, R.id.et_sms, server.smsCode(ME));
        click(root(w), R.id.tv_next);
        // Opened from the intent the first screen started; forgotPasswordRefusals shows it carries
        // phone and sms extras.
        WangJiMiMaActivity2 w2 = next(WangJiMiMaActivity2.class);
        fill(w2, R.id.et_pw1, "newpass1", R.id.et_pw2, "newpass1");
        assertEquals("密码重置成功", say(w2, R.id.tv_ok));
        assertTrue(w2.isFinishing());
        assertEquals("newpass1", user(ME).getString("password"));
        assertEquals("登录成功", login(ME, "newpass1"));
    }

    @Test
    public void forgotPasswordRefusals() {
        WangJiMiMAActivity w = open(WangJiMiMAActivity.class, null);
        assertEquals("请输入您的手机号", say(w, R.id.tv_huoqusms));
        assertEquals("请输入您的手机号", say(w, R.id.tv_next));
        fill(w, R.id.et_phone, ME);
        assertEquals("请输入验证码", say(w, R.id.tv_next));
        // Neither refusal starts the next screen.
        assertNull(started());
        // Built by hand to reach the second screen with a code the server rejects.
        Intent i = new Intent().putExtra("phone", ME).putExtra("sms", "wrong");
        WangJiMiMaActivity2 w2 = open(WangJiMiMaActivity2.class, i);
        fill(w2, R.id.et_pw1, "12345", R.id.et_pw2, "12345");
        assertEquals("请输入6-16位数密码", say(w2, R.id.tv_ok));
        fill(w2, R.id.et_pw1, "abcdef");
        assertEquals("两次密码输入不相同，请重新输入", say(w2, R.id.tv_ok));
        fill(w2, R.id.et_pw2, "abcdef");
        assertEquals("验证码错误", say(w2, R.id.tv_ok));
        // After all the refusals, the stored password still holds its starting value.
        assertEquals("123456", user(ME).getString("password"));
    }

    @Test
    public void myPageShowsTheServersUserAndItsRowsOpenTheirScreens() {
        signIn();
        // Editing the record before HomeActivity opens means the shown name can only come from the
        // server, not from preferences.
        user(ME).put("nickname", "老茶客");
        HomeActivity home = open(HomeActivity.class, null);
        click(root(home), R.id.ll_b4);
        View page = null;
        // page stays null if no fragment held by the manager is a WodeFagment.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WodeFagment) page = f.getView();
        }
        // Copied into an effectively final variable so the lambdas below can use it.
        View my = page;
        until(() -> text(my, R.id.tv_userName).equals("老茶客"));
        // A GlideDrawable in the head view shows the avatar was loaded through Glide.
        until(() -> ((ImageView) my.findViewById(R.id.iv_head)).getDrawable() instanceof GlideDrawable);
        Object[][] rows = {{R.id.rl_ziliao, WoDeZiLiaoActivity.class}, {R.id.rl_dingdan, MyDingDanActivity.class},
            {R.id.rl_dizhi, DiZhiActivity.class}, {R.id.rl_xiaoxi, MyxiaoxiActivity.class},
            {R.id.rl_shezhi, MySheZhiActivity.class}};
        for (Object[] row : rows) {
            click(my, (Integer) row[0]);
            Intent i = started();
            assertEquals(((Class<?>) row[1]).getName(), i.getComponent().getClassName());
            // Only the orders row passes flag 1.
            if (row[1] == MyDingDanActivity.class) assertEquals("1", i.getStringExtra("flag"));
        }
    }

    @Test
    public void profileSavesTheNameAndTheCroppedHead() throws Exception {
        signIn();
        // Storage must be mounted before the cropped head can be saved under Contacts.getSDPath.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built through a controller so the test can pause and resume the activity around the two
        // results.
        ActivityController<WoDeZiLiaoActivity> c = Robolectric.buildActivity(WoDeZiLiaoActivity.class).setup();
        WoDeZiLiaoActivity z = c.get();
        ImageView head = z.findViewById(R.id.iv_head);
        until(() -> text(root(z), R.id.et_username).equals("茶友") && head.getDrawable() != null);
        click(root(z), R.id.ll_head);
        PopupWindow pop = shadowOf(z.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView(), R.id.btn_photo);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's own photos
        // Paused while the results arrive, as when the picker and the cropper cover the screen.
        c.pause();
        // The picked image URI must pass unchanged into the crop intent.
        shadowOf(z).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        Bitmap bm = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        // The cropper returns a 140x140 bitmap in the data extra, and the head must then show it
        // at that width.
        shadowOf(z).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bm));
        c.resume();
        File file = new File(WoDeZiLiaoActivity.IMAGE_PATH);
        assertEquals(Contacts.getSDPath(), file.getParent());
        assertTrue(file.length() > 0);
        assertEquals(140, head.getDrawable().getIntrinsicWidth());
        fill(z, R.id.et_username, "新茶友");
        assertEquals("修改成功", say(z, R.id.tv_right));
        assertTrue(z.isFinishing());
        JSONObject u = user(ME);
        assertEquals("新茶友", u.getString("nickname"));
        // The face path the server stored, read back over HTTP, must match the saved file byte for
        // byte.
        try (InputStream in = new URL("https://shop.example/" + u.getString("face")).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void profileSexBirthdayHeadDialogRowsAndEmptyName() {
        signIn();
        WoDeZiLiaoActivity z = open(WoDeZiLiaoActivity.class, null);
        until(() -> text(root(z), R.id.et_username).equals("茶友"));
        // Picks each option in turn, so tv_nan's choice is the one saved, which the last line
        // expects to be 0.
        for (int id : new int[] {R.id.tv_nv, R.id.tv_nan}) {
            click(root(z), R.id.ll_sex);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(text(d.getWindow().getDecorView(), id), text(root(z), R.id.tv_sex));
            assertFalse(d.isShowing());
        }
        click(root(z), R.id.ll_bth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 appears as 5 in both the label and the
        // saved birthday.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990/5/20", text(root(z), R.id.tv_bth));
        click(root(z), R.id.ll_head);
        PopupWindow pop = shadowOf(z.getApplication()).getLatestPopupWindow();
        // Cancel closes the popup; its buttons are still clicked afterwards through the same
        // content view.
        click(pop.getContentView(), R.id.btn_cancel);
        assertFalse(pop.isShowing());
        ShadowToast.reset();
        // Storage is not set mounted in this test, so the camera button first refuses with a
        // toast.
        click(pop.getContentView(), R.id.btn_camera);
        assertTrue(toast().startsWith("没有SD卡"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(pop.getContentView(), R.id.btn_camera);
        Intent shot = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write its photo into the icon folder.
        assertEquals(Contacts.getSDPath(), new File(out.getPath()).getParent());
        shadowOf(z).receiveResult(shot, Activity.RESULT_OK, null);
        // A camera result without data still leads to a crop of that same output URI.
        assertEquals(out, started().getData());
        click(root(z), R.id.ll_dizhi);
        assertEquals(DiZhiActivity.class.getName(), started().getComponent().getClassName());
        click(root(z), R.id.ll_xiugaipw);
        assertEquals(XiuGaiMiMaActivity.class.getName(), started().getComponent().getClassName());
        fill(z, R.id.et_username, "");
        assertEquals("用户名不能为空", say(z, R.id.tv_right));
        assertFalse(z.isFinishing());
        fill(z, R.id.et_username, "茶友");
        assertEquals("修改成功", say(z, R.id.tv_right));
        // Saving the name also sends the sex and birthday picked earlier.
        assertEquals("0 1990-5-20", user(ME).getString("sex") + " " + user(ME).getString("birthday"));
    }

    @Test
    public void changePasswordFromProfileThenSignInWithTheNewOne() {
        signIn();
        WoDeZiLiaoActivity z = open(WoDeZiLiaoActivity.class, null);
        click(root(z), R.id.ll_xiugaipw);
        XiuGaiMiMaActivity x = next(XiuGaiMiMaActivity.class);
        // 123456 is the password ME starts with, as changePasswordRefusals confirms at its end.
        fill(x, R.id.et_pw, "123456", R.id.et_pw1, "654321", R.id.et_pw2, "654321");
        assertEquals("密码修改成功", say(x, R.id.tv_ok));
        assertTrue(x.isFinishing());
        assertEquals("登录成功", login(ME, "654321"));
    }

    @Test
    public void changePasswordRefusals() {
        signIn();
        XiuGaiMiMaActivity x = open(XiuGaiMiMaActivity.class, null);
        // Refusal order: empty old password, then a short new one, then a mismatch, and last a
        // wrong old password.
        assertEquals("请输入原密码", say(x, R.id.tv_ok));
        fill(x, R.id.et_pw, "111111", R.id.et_pw1, "12345");
        assertEquals("请输入6-16位数密码", say(x, R.id.tv_ok));
        fill(x, R.id.et_pw1, "654321", R.id.et_pw2, "654322");
        assertEquals("两次密码输入不相同，请重新输入", say(x, R.id.tv_ok));
        fill(x, R.id.et_pw2, "654321");
        assertEquals("原密码错误", say(x, R.id.tv_ok));
        assertFalse(x.isFinishing());
        assertEquals("123456", user(ME).getString("password"));
    }
}
