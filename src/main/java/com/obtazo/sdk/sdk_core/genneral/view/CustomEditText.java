/*
 * Builds a single input row by inflating a layout found by resource name and wrapping its EditText
 * with a left icon or label, a delete image, a history arrow, a password-eye check box and a
 * bottom line. Text and focus events from the EditText are forwarded to optional listeners set by
 * callers. The text watcher also bolds non-blank text and, once setDeleteTextClosed(true) has been
 * called, shows or hides the delete image. No click handling is wired here; callers reach the
 * inner views through the getters.
 */
package com.obtazo.sdk.sdk_core.genneral.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;

public class CustomEditText extends LinearLayout {

    /**
     * Kept for ResourceUtil lookups, which resolve layout and view ids by name at run time.
     */
    private Context context;

    // 得到这个自定义控件里面的父容器
    private LinearLayout fyItemImageEditTextRoot;
    // 箭头
    private ImageView etHistory;
    // 小眼睛
    private CheckBox etEye;
    // 内容
    private EditText etContent;

    // 右边删除图片
    private ImageView deleteText;
    /**
     * False by default, so the watcher leaves the delete image alone until
     * setDeleteTextClosed(true) is called.
     */
    private boolean isDeleteText = false;
    // 左边图标
    private TextView etIcon;
    // 底部指示线
    private ImageView etLine;

    /**
     * Both listeners stay null until set and are null-checked before every forwarded call.
     */
    private OnCustomEditTextFocusChangeListener focusChange;
    private OnCustomEditAddTextChangedListener addTextChanged;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_custom_edittext"), this, true);
        etContent = (EditText) findViewById(ResourceUtil.getId(context, "w43_et_content"));

        etContent.addTextChangedListener(new TextWatcher() {

            // The caller's listener runs before the styling update. Text that trims to empty, such
            // as three spaces, counts as empty: it is drawn at normal weight and, with deletion
            // enabled, hides the delete image.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (addTextChanged != null) {
                    addTextChanged.onTextChanged(s, start, before, count);
                }
                // 内容不为空时加粗, 开启删除功能时同步显示或隐藏删除按钮
                if (s.toString().trim().length() > 0) {
                    etContent.getPaint().setFakeBoldText(true);
                    if (isDeleteText)
                        showDelete();
                } else {
                    etContent.getPaint().setFakeBoldText(false);
                    if (isDeleteText)
                        hideDelete();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (addTextChanged != null) {
                    addTextChanged.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (addTextChanged != null) {
                    addTextChanged.afterTextChanged(s);
                }
            }
        });
        // Only the hasFocus flag is forwarded; the view argument is dropped.
        etContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChange != null) {
                    focusChange.onFocusChange(hasFocus);
                }
            }
        });
        // The watcher above touches deleteText only when text changes, which is after these
        // lookups have run. showDelete and hideDelete also skip a null view.
        fyItemImageEditTextRoot = (LinearLayout) findViewById(ResourceUtil.getId(context, "w43_fy_item_image_et_root"));
        etIcon = (TextView) findViewById(ResourceUtil.getId(context, "w43_et_icon"));
        etLine = (ImageView) findViewById(ResourceUtil.getId(context, "w43_et_line"));
        deleteText = (ImageView) findViewById(ResourceUtil.getId(context, "w43_delete_text"));
        etHistory = (ImageView) findViewById(ResourceUtil.getId(context, "w43_et_history"));
        etEye = (CheckBox) findViewById(ResourceUtil.getId(context, "w43_et_eye"));
        // The default text size is 14; setTextSize with a plain number uses sp.
        setImageEditTextSize(14);
    }

    /**
     * @return void
     * @desc 设置焦点改变监听
     */
    public void setOnTextChageeListener(
            OnCustomEditTextFocusChangeListener focusChange) {
        this.focusChange = focusChange;
    }

    /**
     * @return void
     * @desc 设置文本改变监听
     */
    public void setAddTextChanged(
            OnCustomEditAddTextChangedListener addTextChanged) {
        this.addTextChanged = addTextChanged;
    }

    /**
     * @return EditText
     * @desc 获取输入框
     */
    public EditText getEditText() {
        return etContent;
    }

    /**
     * @return void
     * @desc 设置左边显示的小图标
     */
    public <T> void setIcon(T res) {
        // The icon is hidden first and shown only for an Integer, taken as a drawable resource id,
        // or for a Drawable. Any other type, or null, leaves it hidden.
        etIcon.setVisibility(GONE);
        if (res instanceof Integer) {
            etIcon.setVisibility(VISIBLE);
            etIcon.setBackgroundResource((Integer) res);
        } else if (res instanceof Drawable) {
            etIcon.setVisibility(VISIBLE);
            etIcon.setBackgroundDrawable((Drawable) res);
        }
    }

    /**
     * @param text 文本内容
     * @desc 添加文本内容
     */
    public void setIconText(String text) {
        // Null or empty text keeps the label hidden, and the size is always reset to 15 sp.
        etIcon.setVisibility(GONE);
        if (!TextUtils.isEmpty(text)) {
            etIcon.setVisibility(VISIBLE);
        }
        etIcon.setText(text);
        etIcon.setTextSize(15);
    }

    /**
     * @return void
     * @desc 设置输入框hint文字
     */
    public void setHint(String HintString) {
        etContent.setHint(HintString);
    }

    /**
     * @param Textsize
     * @return void
     * @desc 设置输入框文字大小单位为sp
     */
    public void setImageEditTextSize(int Textsize) {
        etContent.setTextSize(Textsize);
    }

    /**
     * @return void
     * @desc 设置输入框输入内容为隐藏(密码类型)
     */
    public void setPwdInputType() {
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Places the cursor after the last character once the type has changed.
        etContent.setSelection(etContent.length());
    }

    /**
     * @return void
     * @desc 设置输入框输入类型 参考InputType
     */
    public void setInputType(int type) {
        etContent.setInputType(type);
        etContent.setSelection(etContent.length());
    }

    // 设置允许输入的字符
    public void setKeyListener(String txt) {
        // DigitsKeyListener accepts only characters contained in txt, and setting a key listener
        // also replaces the field's input type.
        etContent.setKeyListener(DigitsKeyListener.getInstance(txt));
    }

    /**
     * @return void
     * @desc 设置输入框输入的内容位置
     */
    public void setEditTextGravity(int gravity) {
        etContent.setGravity(gravity);
    }

    /**
     * @return String
     * @desc 获取输入框输入内容
     */
    public String getContent() {
        // Leading and trailing whitespace is trimmed, so a blank field returns an empty string.
        return etContent.getText().toString().trim();
    }

    /**
     * @return <T extends Object>void
     * @desc 设置输入框内容
     */
    public <T> void setContent(T res) {
        // An Integer is read as a string resource id; other types are ignored and leave the text
        // unchanged. A String argument whose type is known at compile time binds to the String
        // overload below instead.
        if (res instanceof Integer) {
            etContent.setText(getResources().getString((Integer) res));
        } else if (res instanceof String) {
            etContent.setText((String) res);
        }
    }

    public void setContent(String str) {
        etContent.setText(str);
    }

    /**
     * @return void
     * @desc 设置输入内容颜色
     */
    public void setContentClole(String clorString) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
        // unknown color name.
        etContent.setTextColor(Color.parseColor(clorString));
    }

    /**
     * @return void
     * @desc 设置输入框是否可编辑
     */
    public void setEditable(boolean flag) {
        // Disabling the EditText blocks focus and typing but keeps the current text.
        etContent.setEnabled(flag);
    }

    /**
     * @return ImageView
     * @desc 获取最右边的ImageView 方便外界设置监听
     */
    public ImageView getHistoryImageViwe() {
        // Looks the arrow up again if the field is null, so callers can always attach their own
        // listener to it.
        if (etHistory == null) {
            etHistory = (ImageView) findViewById(ResourceUtil.getId(context, "w43_et_history"));
        }
        return etHistory;
    }

    /**
     * @return void
     * @desc 动态设置history图标
     */
    public <T> void setHistoryImage(T res) {
        if (res instanceof Integer) {
            etHistory.setBackgroundResource((Integer) res);
        } else if (res instanceof Drawable) {
            etHistory.setBackgroundDrawable((Drawable) res);
        }
    }

    /**
     * @return LinearLayout
     * @desc 获得根父容器
     */
    public LinearLayout getRoot() {
        return fyItemImageEditTextRoot;
    }

    /**
     * @return void
     * @desc 隐藏图像
     */
    public void hideHidstoryImageView() {
        // Null-checked, so hiding or showing the arrow does nothing if the layout has no such
        // view.
        if (etHistory != null) {
            etHistory.setVisibility(View.GONE);
        }
    }

    /**
     * @return void
     * @desc 显示图像
     */
    public void showHidstoryImageView() {
        if (etHistory != null) {
            etHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return void
     * @desc 是否开启默认删除功能
     */
    public void setDeleteTextClosed(boolean deleteTest) {
        // Passing true makes the text watcher show the delete image for non-blank text and hide it
        // otherwise. The call itself does not change the image's current visibility.
        isDeleteText = deleteTest;
    }

    /**
     * @return void
     * @desc 控制删除按钮的显示
     */
    public void hideDelete() {
        if (deleteText != null)
            deleteText.setVisibility(View.GONE);
    }

    public void showDelete() {
        if (deleteText != null)
            deleteText.setVisibility(View.VISIBLE);
    }

    /**
     * @return void
     * @desc 去掉左边视图的背景并设置文本内容
     */
    public void setText(String str) {
        // The layout params are reset to wrap content before the background is removed, so the
        // label sizes to its text.
        correctImageSize();
        etIcon.setBackgroundDrawable(null);
        etIcon.setText(str);
    }


    /**
     * @return void
     * @desc 隐藏底部的线
     */
    public void setLineHide() {
        // Only the line's background is cleared; the ImageView keeps its place in the layout.
        etLine.setBackgroundDrawable(null);
    }

    /**
     * @return void
     * @desc 校正图片大小
     */
    public void correctImageSize() {
        // The new params replace any width, weight or margins the layout gave the icon.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        etIcon.setLayoutParams(lp);
    }

    /**
     * @return void
     * @desc 隐藏Icon
     */
    public void hideIcon() {
        etIcon.setVisibility(View.GONE);
    }

    /**
     * 设置密码是否可见
     *
     * @param isVisibility
     */
    public void setContentToPwd(boolean isVisibility) {
        // Only how the text is displayed changes; the input type and the text itself stay as they
        // are.
        if (isVisibility) {
            //显示文本
            etContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏文本
            etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 显示眼睛的显示
     */
    public void showEyeCheckBox() {
        // Only visibility changes; this class sets up no checked-change handling for the box.
        etEye.setVisibility(View.VISIBLE);
    }

    public void hideIEyeCheckBox() {
        etEye.setVisibility(View.GONE);
    }

    // 焦点改变监听
    public interface OnCustomEditTextFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Mirrors TextWatcher; the EditText's watcher calls these methods with the same arguments.
     */
    public interface OnCustomEditAddTextChangedListener {
        // 文本改变
        void onTextChanged(CharSequence s, int start, int before, int count);

        // 变化前
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        // 变化后
        void afterTextChanged(Editable s);
    }
}
