/*
 * Base class for the app's screens. It builds a shared frame with a title bar (left button, title,
 * right buttons and right text) above a content area. It also gives subclasses helpers for
 * navigation, a modal loading dialog, toasts, network checks, the soft keyboard and full screen. A
 * subclass must call super.onCreate before anything else, since that installs the base layout that
 * setContentView and every bar helper look up by id. A single field holds the loading dialog, so
 * each activity shows at most one at a time.
 */
package com.zalranex.cha.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 顶部控件
 */


public abstract class BaseActivity extends Activity {

    /**
     * Holds the current loading dialog. It stays null until the first showRoundProcessDialog,
     * which replaces it on every call.
     */
    private Dialog mDialog;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is set on the window, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls super.setContentView directly because this class overrides setContentView to
        // append into layout_content. Going through the override here would search for a container
        // that does not exist yet.
        super.setContentView(R.layout.activity_base);
        // Installs the default left-button action, which closes this activity with empty text;
        // subclasses reveal the button with setLeftButtonEnable.
        setLeftButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mContext = this;
    }
    public void setRightTextViewEnable() {
        ((TextView) this.findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);

    }
    /**
     * Only sets the text and listener and leaves visibility alone; setRightTextViewEnable is what
     * makes the view visible.
     */
    public void setRightText(String title,View.OnClickListener listener){
        TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
        tv_right.setText(title);
        tv_right.setOnClickListener(listener);

    }

    public void setLeftButtonEnable() {
        ((Button) this.findViewById(R.id.left_button)).setVisibility(View.VISIBLE);
    }

    public void setRightButtonEnable() {
        ((Button) this.findViewById(R.id.right_button)).setVisibility(View.VISIBLE);

    }

    public void setRightButtonEnablegone() {
        ((Button) this.findViewById(R.id.right_button)).setVisibility(View.GONE);

    }
    public void setRightButtonEnable1() {
        ((Button) this.findViewById(R.id.right_button1)).setVisibility(View.VISIBLE);

    }public void setRightButtonEnable2() {
        ((Button) this.findViewById(R.id.right_button2)).setVisibility(View.VISIBLE);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the subclass layout and appends it to layout_content instead of replacing the
        // window content, so the title bar stays above it. A second call appends another layout
        // rather than replacing the first.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) this
                .findViewById(R.id.layout_content);
        // Because the parent is null, the inflated root's own layout_width and layout_height are
        // not applied, and addView gives it LinearLayout default params instead.
        layout.addView(inflater.inflate(layoutResID, null));
    }

    /*
     * 设置左面的按钮
     */
    public void setLeftButton(String title, View.OnClickListener listener) {
        // Calling this replaces the finish listener installed in onCreate.
        Button btn_left = (Button) this.findViewById(R.id.left_button);
        btn_left.setText(title);
        btn_left.setOnClickListener(listener);
    }

    /*
     * 设置右面的按钮
     */
    public void setRightButton(String title, View.OnClickListener listener) {
        Button rightbtn = (Button) this.findViewById(R.id.right_button);
        rightbtn.setText(title);
        rightbtn.setOnClickListener(listener);
    }

    /*
     * 设置右面的按钮
     */
    public void setRightButton1( View.OnClickListener listener) {
        Button rightbtn = (Button) this.findViewById(R.id.right_button1);
        rightbtn.setOnClickListener(listener);
    }/*
     * 设置右面的按钮
     */
    public void setRightButton2( View.OnClickListener listener) {
        Button rightbtn = (Button) this.findViewById(R.id.right_button2);
        rightbtn.setOnClickListener(listener);
    }

    /**
     * 设置title
     *
     * @param Title
     */
    public void setBarTitle(String Title) {
        ((RelativeLayout) this.findViewById(R.id.RelativeLayoutbar)).setVisibility(View.VISIBLE);
        // setBarTitle also makes the whole bar visible, so it undoes an earlier setNo.
        TextView tv_title = (TextView) this.findViewById(R.id.base_title);
        tv_title.setText(Title);
    }
    /**
     * Hides the entire bar, including the left button, title and every right control.
     */
    public void setNo() {
        ((RelativeLayout) this.findViewById(R.id.RelativeLayoutbar)).setVisibility(View.GONE);
    }

    /**
     * Starts classz with no extras. When isfinish is true, this screen finishes right after the
     * start, so Back does not return to it.
     */
    public void turnToActivity(Class<?> classz, boolean isfinish) {
        Intent intent = new Intent(this, classz);
        startActivity(intent);
        finishWithAnim(isfinish);
    }

    public void turnToActivityForIntent(Intent intent, boolean isfinish) {
        startActivity(intent);
        finishWithAnim(isfinish);
    }

    /**
     * 是否关闭此Activity
     *
     * @param isfinish
     */
    public void finishWithAnim(boolean isfinish) {
        // No transition animation is set here; the method only finishes when asked to.
        if (isfinish) {
            finish();
        }
    }

    /**
     * 显示加载对话框
     *
     * @param mContext
     */
    public void showRoundProcessDialog(Context mContext) {
        // Consumes HOME and SEARCH while the dialog is up. Every other key, Back included, returns
        // false and gets the dialog's default handling.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        return true;
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                    default:
                        return false;
                }
            }
        };

        // Dismisses any dialog still showing before the field is overwritten, so a second onStart
        // does not leave an earlier dialog on screen with no reference to close it.
        dissRoundProcessDialog();
        // The dialog is built on the passed context parameter, which hides the field of the same
        // name.
        mDialog = new Dialog(mContext, R.style.NobackDialog);
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);


    }

    /**
     * 关闭加载对话框
     */
    public void dissRoundProcessDialog() {
        // Does nothing before the first dialog is shown. The field is never cleared, so later
        // calls dismiss the same dialog again.
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }
    //错误提示
    public void showToask(String meString) {
        Toast.makeText(this, meString, Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns false when there is no active network, and otherwise whatever isAvailable reports
     * for it.
     */
    public static boolean isConn(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }


    public void CloseInput() {
        // Hides the soft keyboard through the decor view's window token. HIDE_NOT_ALWAYS leaves
        // the keyboard open if it was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 网络设置的提示
     */
    public static void setNetworkMethod(final Context context) {
        //提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("网络设置提示")
                .setMessage("网络连接不可用1\ufffd7,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SDK_INT above GINGERBREAD_MR1 (API 10) opens the general settings
                        // screen. For example, API 9 falls into the else branch, which targets the
                        // wireless settings component directly.
                        Intent intent = null;
                        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//返回
                        // Choosing cancel ends the whole process with exit code 0, not just the
                        // current screen.
                        System.exit(0);//退出应用程序

                    }
                });
        builder.show();
    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // Setting FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * 退出全屏
     */
    public void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps every other flag. FLAG_LAYOUT_NO_LIMITS is then
        // cleared as well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
