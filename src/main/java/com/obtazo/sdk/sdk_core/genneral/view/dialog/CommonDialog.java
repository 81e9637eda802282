/*
 * Builds a two-button confirmation dialog from a builder that collects a title, body text, left
 * and right button labels, a right-button colour and two click listeners. The builder's create()
 * inflates a layout, sizes it to the full screen, and hides or fills each part depending on which
 * strings are empty. Button clicks are passed back through DialogInterface.OnClickListener with
 * which set to 0 for left and 1 for right. The static CommonDialog method fills a builder in one
 * call and returns the created dialog.
 */
package com.obtazo.sdk.sdk_core.genneral.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;

public class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Every setter only stores a value; nothing is read until create(), and the click listeners
     * are read again on each click.
     */
    public static class CommonBuilder {
        private String title;
        private String content;
        private String leftcontent;
        private String rightcontent;
        /**
         * Zero means no colour was set, so create() keeps the layout's own text colour for the
         * right button.
         */
        private int rightColor;

        private Dialog dialog;
        private Context mContext;

        public CommonBuilder(Context context){
            this.mContext = context;
        }

        public CommonBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content){
            this.content =  content;
            return this;
        }

        public CommonBuilder setLeftcontent(String leftcontent){
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent){
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setRightColor(int color){
            this.rightColor = color;
            return this;
        }

        private OnClickListener leftListener;
        private OnClickListener rightListener;

        public CommonBuilder setLeftListener(OnClickListener onClickListener){
            this.leftListener = onClickListener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit inside a call chain; the static
         * factory calls each setter on its own line for this reason.
         */
        public void setRightListener(OnClickListener onClickListener){
            this.rightListener = onClickListener;
        }

        /**
         * Returns null until create() has run, and after that the dialog from the most recent
         * create() call.
         */
        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create(){
            // A plain Dialog is built here, not a CommonDialog, so the class's own constructors
            // are not used by this path.
            dialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext,"w43_dialog_theme_DimEnabled"));
            View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"w43_dialog_common"), null);
            int width = DisplayUtil.getScreenWidthAndHeight()[0];
            int height = DisplayUtil.getScreenWidthAndHeight()[1];
            // The content view is sized to the full screen width and height taken from
            // DisplayUtil.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, lp);
            //不关闭
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning true for the first back press consumes it, so back does not close
                    // the dialog; only the buttons give a way out, through their listeners.
                    return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;

                }
            });

            TextView tv_title = (TextView)view.findViewById(ResourceUtil.getId(mContext,"w43_tv_title"));

            TextView tv_content = (TextView)view.findViewById(ResourceUtil.getId(mContext,"w43_tv_content"));
            TextView tv_leftcontent = (TextView)view.findViewById(ResourceUtil.getId(mContext,"w43_tv_left"));
            TextView tv_rightcontent = (TextView)view.findViewById(ResourceUtil.getId(mContext,"w43_right"));
            View splitLine = view.findViewById(ResourceUtil.getId(mContext,"w43_line"));

            // With an empty title the layout's own title text stays as it is.
            if(!TextUtils.isEmpty(title)){
                tv_title.setText(title);
            }
            if(!TextUtils.isEmpty(content)){
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(content);
            }else{
                tv_content.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(rightcontent)){
                tv_rightcontent.setVisibility(View.VISIBLE);
                tv_rightcontent.setText(rightcontent);
            }else{
                // With no right label the divider is hidden too, leaving only the left button.
                tv_rightcontent.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(leftcontent)){

                tv_leftcontent.setText(leftcontent);
            }else{
                // The left button is always shown; an empty label still leaves a clickable view
                // with no text.
                tv_leftcontent.setText("");
            }
            if(rightColor != 0) {
                tv_rightcontent.setTextColor(rightColor);
            }

            // Neither button dismisses the dialog by itself; the listener gets the dialog and must
            // close it if it should close.
            tv_leftcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(leftListener != null){
                        leftListener.onClick(dialog, 0);
                    }
                }
            });

            tv_rightcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(rightListener != null){
                        rightListener.onClick(dialog, 1);
                    }
                }
            });

           // The window is marked not focusable after all views and listeners are set up.
           dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }

    }


    public static Dialog CommonDialog(Context context,String title,String content,String leftcontent, String rightcontent,  OnClickListener leftListener,OnClickListener rightListener, int rightColor) {
        CommonBuilder builder = new CommonBuilder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setLeftcontent(leftcontent);
        builder.setRightcontent(rightcontent);
        builder.setLeftListener(leftListener);
        builder.setRightListener(rightListener);
        builder.setRightColor(rightColor);
        return  builder.create();
    }
}
