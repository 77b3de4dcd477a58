/*
 * Wraps one full-screen PopupWindow whose content layout may hold a wrapper view, two arrow images
 * and a clickable root, and places the wrapper next to an anchor view in screen coordinates. The
 * constructor builds and configures the window, and setContentView must come next so that the
 * wrapper, the arrows and the root click listener are found. The arrow-aware showAtLocation
 * measures the wrapper, uses spotting to pick an up or down arrow, and sets absolute X/Y before
 * showing the window. Taps on the root go through mClickListener, which may dismiss and then calls
 * the overridable onClick hook; dismissals are relayed to the class's own OnDismissListener.
 */
package com.zalranex.cha.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.utils.UnitConvertUtil;
import com.zalranex.cha.utils.Utils;

public abstract class BasePopup {

    /**
     * Callback with no window argument; the window's own dismiss event is forwarded to it through
     * mDismissListener.
     */
    public static interface OnDismissListener {

        public void onDismiss();

    }

    private Context mContext;

    private PopupWindow mPopupWindow;

    /**
     * Applied in the constructor; setAnimationStyle changes both this field and the live window.
     */
    private int mAnimationStyle = R.style.popwin_anim_style;

    /**
     * The constructor hands the initial value to the window's outside-touch setting, and
     * mClickListener reads it on each tap to decide whether a tap on parent_pop dismisses.
     */
    private boolean mTouchable = true;

    private View mContentView;

    private OnDismissListener mOnDismissListener;

    /**
     * Registered on the window in the constructor, so every dismissal, whether by tap, back key or
     * dismiss(), reaches mOnDismissListener when one is set.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        }
    };
    /**
     * These four views are looked up by id in setContentView and stay null when the layout lacks
     * that id; arrow placement runs only when mWrapView was found.
     */
    private FrameLayout mParentView;
    private LinearLayout mWrapView;
    private ImageView mIvUp;
    private ImageView mIvDown;
    /**
     * 10dp in pixels, used to pull the popup toward the anchor: spotting adds it to the top above
     * the anchor, and the below-anchor placement subtracts it from the anchor height.
     */
    private int mDip2pxUp;
    /**
     * 50dp in pixels; a computed popup top at or above this value is treated as no room above the
     * anchor.
     */
    private int mTitleHeight;
    /**
     * Last anchor passed to a show method, returned by getParent.
     */
    private View mView;


    public BasePopup(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        // The window fills the screen so the wrapper can be positioned freely with setX/setY in
        // screen pixels.
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(mTouchable);
        mPopupWindow.setOnDismissListener(mDismissListener);

        mDip2pxUp = UnitConvertUtil.dip2px(mContext, 10);//需要跳跃的高度
        mTitleHeight = UnitConvertUtil.dip2px(mContext, 50);//当前位置到顶部距离
    }

    public void setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * Stores the flag for mClickListener only; the window's outside-touch setting keeps the value
     * given in the constructor.
     */
    public void setOutsideTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // A null argument is ignored, so once set, a listener cannot be cleared this way.
        if (onDismissListener != null) {
            mOnDismissListener = onDismissListener;
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public BasePopup setContentView(int resource) {
        // Inflated with no root, so the layout's own root layout params are not applied; the view
        // is then wired by the View overload.
        mContentView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                resource, null, false);

        return setContentView(mContentView);
    }

    public BasePopup setContentView(View contentView) {
        // A null view leaves the previous content and lookups in place; otherwise every lookup is
        // redone, and missing ids yield nulls.
        if (contentView != null) {
            mContentView = contentView;
            mPopupWindow.setContentView(contentView);
            //根部局
            mWrapView = (LinearLayout) contentView.findViewById(R.id.wrap_pop);
            mIvUp = (ImageView) contentView.findViewById(R.id.up);
            mIvDown = (ImageView) contentView.findViewById(R.id.down);
            //设置点击事件
            mParentView = (FrameLayout) contentView.findViewById(R.id.parent_pop);
            if (mParentView != null) mParentView.setOnClickListener(mClickListener);
        }
        return this;
    }

    public View findViewById(int id) {
        // Needs a prior setContentView, since getContentView returns null until then.
        return getContentView().findViewById(id);
    }

    @SuppressLint("NewApi")
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // x and y are in dp and are converted before use; nothing is shown if the content has no
        // wrap_pop view.
        if(mPopupWindow!=null && parent!=null) {
            mView = parent;
            int[] location = new int[2];
            //获取在当前窗口内的绝对坐标，也可以调用getLocationInWindow(location)得到在程序布局中的坐标
            parent.getLocationOnScreen(location);
            if (mWrapView != null) {
                int x1 = UnitConvertUtil.dip2px(mContext, x);
                int y1 = UnitConvertUtil.dip2px(mContext, y);
                //隐藏向下的箭头
                if (mIvDown != null) mIvDown.setVisibility(View.GONE);
                // Below-anchor offset: the anchor height minus the 10dp pull, so the popup
                // overlaps the anchor's bottom edge slightly.
                int heightView = parent.getHeight() - mDip2pxUp;
                mWrapView.setX(location[0] + x1);
                // Example at density 2: anchor top 300px, wrapper height 400px, so spotting gives
                // 300 - 400 + 20 = -80, which is at most 100, so the up arrow shows and the popup
                // goes below the anchor.
                int heightMax = spotting(location, spotting(location, 0));
                // With that example, an 80px anchor and y = 0 give 300 + 60 + 0 = 360; when the
                // computed top is below the 100px threshold, the popup sits above the anchor with
                // its top there.
                mWrapView.setY(heightMax <= mTitleHeight ? (location[1] + heightView + y1) : heightMax);
                // Offsets are zero because the full-screen window only hosts the wrapper, whose
                // setX/setY already carry the position.
                mPopupWindow.showAtLocation(parent, gravity, 0, 0);
            }
        }
    }

    /**
     * 设置箭头位置
     *
     * @param location
     * @param yOff
     * @return PopWin的顶部Y的位置
     */
    private int spotting(int[] location, int yOff) {
        // The second element of the returned pair is taken as the measured height of the wrapper.
        int popHeight = Utils.getWidgetWidthAndHeight(mWrapView)[1];//PopWin的高度
        int y = location[1] - popHeight + mDip2pxUp;//PopWin的顶部Y的位置
        // The arrows are switched only when both exist: a top below the threshold means the popup
        // fits above and points down, otherwise it points up.
        if (mIvUp != null && mIvDown != null) if (y > mTitleHeight) {
            mIvUp.setVisibility(View.GONE);
            mIvDown.setVisibility(View.VISIBLE);
        } else {
            mIvUp.setVisibility(View.VISIBLE);//显示
            mIvDown.setVisibility(View.GONE);
        }
        return y;
    }

    public void showAtLocation(View parent, int x, int y) {
        showAtLocation(parent, Gravity.CENTER, x, y);
    }

    /**
     * Shows the window with raw pixel offsets, skipping dp conversion and arrow placement, and
     * does not record the anchor.
     */
    public void show(View v,int x,int y) {
        if(mPopupWindow!=null) {
            mPopupWindow.showAtLocation(v, Gravity.CENTER, x, y);
        }
    }
    public void showAtLocation(View parent) {
        showAtLocation(parent, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if(mPopupWindow!=null && anchor!=null) {
            // Records the anchor for getParent, then uses the platform drop-down placement with
            // pixel offsets.
            mView = anchor;
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if(anchor!=null) {
            showAsDropDown(anchor, xoff, yoff, Gravity.CENTER);
        }
    }

    public void showDropDown(View anchor) {
        if(anchor!=null) {
            showAsDropDown(anchor, 0, 0);
        }
    }

    public void show(View anchor) {
        if(anchor!=null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Attached to parent_pop and handed to subclasses through getOnClickListener; when mTouchable
     * is true it dismisses first, and it always forwards to onClick.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                if (mTouchable) {
                    mPopupWindow.dismiss();
                }
                BasePopup.this.onClick(v);
            }
        }
    };

    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }

    /**
     * Empty hook for subclasses; it runs after any dismissal done by mClickListener.
     */
    public void onClick(View v) {

    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Description 返回上下文。
     *
     */
    public Context getContext() {
        return mContext;
    }
    /**
     * Description 设置上下文。
     * @param context
     */
    public void setContext(final Context context) {
        // Affects strings, toasts and activity starts only; the window and the dp sizes were built
        // with the constructor's context.
        this.mContext = context;
    }

    public View getParent(){
        return mView;
    }

    public void setParent(View view){
        mView = view;
    }

    /**
     * Description 启动另一个activity(带有返回值的)。
     *
     * @param intent
     *            {@link Intent}
     * @param requestCode
     *            Integer
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * Each start helper casts the context to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    public void startActivity(Intent intent, Bundle options) {
        ((Activity) getContext()).startActivity(intent, options);
    }

    /**
     * Description 启动另一个activity。
     *
     * @param intent
     *            {@link Intent}
     */
    public void startActivity(Intent intent) {
        ((Activity) getContext()).startActivity(intent);
    }
}
