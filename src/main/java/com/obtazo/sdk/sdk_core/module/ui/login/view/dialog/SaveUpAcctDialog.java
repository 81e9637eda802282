/*
 * Shows a dialog that tells the user to keep their account details, with title and tip text given
 * by the caller. The type decides how it behaves. For TYPE_SUCC it shows the success icons, hides
 * the OK button and closes itself after two seconds. When it closes, it captures the dialog window
 * as a bitmap, saves it to the gallery and reports the result by toast. Any other type waits for
 * the close icon or the OK button. In and out animations are loaded once in the constructor and
 * played on the w43_ll layout when the content is built and when the dialog is dismissed, and an
 * optional DismissListener is called last.
 */
package com.obtazo.sdk.sdk_core.module.ui.login.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.sdk.sdk_core.genneral.base.BaseDialog;
import com.obtazo.sdk.sdk_core.genneral.base.IBasePresenter;
import com.obtazo.sdk.sdk_core.genneral.utils.AnimationLoader;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.SaveImageToGalleryUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;

/**
 * desc : 提示保存账号dialog
 */
public class SaveUpAcctDialog extends BaseDialog implements View.OnClickListener{

    /**
     * The only type value the code treats specially; any other int gives the plain dialog, with
     * its OK button visible and no auto-close or screenshot.
     */
    public static final int TYPE_SUCC = 0;
    private String titleName;
    private String tips;
    private TextView tvTipsContent;
    private AnimationSet mAnimIn,mAnimOut;
    private LinearLayout w43_ll;
    private int type;
    /**
     * Optional; onDismiss checks it for null before calling it.
     */
    private DismissListener listener;


    public interface DismissListener{
        void onDismiss();
    }

    public SaveUpAcctDialog(Activity activity, int type, String titleName, String tips) {
        // The dialog theme is looked up by resource name through ResourceUtil rather than by an R
        // constant, as are all views and drawables below.
        super(activity,ResourceUtil.getStyleId(activity,"w43_activity_dialog_theme_DimEnabled"));
        this.type = type;
        this.titleName = titleName;
        this.tips = tips;
        // Loaded once here so that init and onDismiss reuse the same animation objects.
        mAnimIn = AnimationLoader.getInAnimation(activity);
        mAnimOut = AnimationLoader.getOutAnimation(activity);
    }

    @Override
    protected IBasePresenter obtainPresenter() {
        return null;
    }

    @Override
    protected String subOnViewStr() {
        return "w43_dialog_save_up_acct";
    }

    @Override
    protected void subOnCreate() {
        init();
        // Tapping outside also dismisses, which runs onDismiss and so, for TYPE_SUCC, the
        // screenshot as well.
        setCanceledOnTouchOutside(true);
    }

    public void setDismissListener(DismissListener listener){
        this.listener = listener;
    }

    /**
     * Looks views up with findViewById, so it has to run after the content view exists;
     * subOnCreate calls it.
     */
    private void init(){
        //顶部图片
        ImageView ivTitleIcon = findViewById(ResourceUtil.getId(mActivity,"w43_iv_title_icon"));
        //动画linearlayout
        w43_ll = findViewById(ResourceUtil.getId(mActivity,"w43_ll"));
        //标题
        TextView tvTitle = findViewById(ResourceUtil.getId(mActivity,"w43_tv_title"));
        tvTitle.setText(titleName);
        //关闭
        ImageView ivClose = findViewById(ResourceUtil.getId(mActivity,"w43_iv_close"));
        ivClose.setOnClickListener(this);
        //tips图片
        ImageView ivTipsIcon = findViewById(ResourceUtil.getId(mActivity,"w43_iv_tips_icon"));
        //tips内容
        tvTipsContent = findViewById(ResourceUtil.getId(mActivity,"w43_tv_tips_content"));
        tvTipsContent.setText(tips);
        //按钮
        Button btnOk = findViewById(ResourceUtil.getId(mActivity,"w43_btn_ok"));
        btnOk.setOnClickListener(this);

        // Success mode swaps in the success icons and relies on the timer below, not the button,
        // to close.
        if(type == TYPE_SUCC){
            ivTitleIcon.setImageResource(ResourceUtil.getDrawableId(mActivity,"w43_ico_floatview"));
            ivTipsIcon.setImageResource(ResourceUtil.getDrawableId(mActivity,"w43_ico_success"));
            btnOk.setVisibility(View.INVISIBLE);
            //两秒后关闭弹窗
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },2 * 1000);
        }

        w43_ll.startAnimation(mAnimIn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click and compared; the close icon and the OK button
        // both just dismiss.
        if(id == ResourceUtil.getId(mActivity,"w43_iv_close")){
            dismiss();
        }
        if(id == ResourceUtil.getId(mActivity,"w43_btn_ok")){
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The screenshot is taken from onDismiss, so a success dialog saves its image whether the
        // timer or an outside tap closed it.
        if(type == TYPE_SUCC){
            screenshot();
        }
        w43_ll.startAnimation(mAnimOut);
        if(listener != null){
            listener.onDismiss();
        }
    }

    /**
     * Turns on the decor view's high-quality drawing cache and sets a white background so that
     * transparent areas are not saved as transparent. It then takes the bitmap from
     * SaveImageToGalleryUtil, saves it, and shows a toast for success or failure.
     */
    private void screenshot(){
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // 设置绘图缓存的质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //设置画图缓存的背景颜色  避免背景是透明的
        view.setBackgroundColor(Color.WHITE);
        Bitmap layoutBitmap = SaveImageToGalleryUtil.loadBitmapFromView(view);
        try{

            boolean success = SaveImageToGalleryUtil.saveImageToGallery(mActivity, layoutBitmap);
            if(success){
                ToastUtil.showShortToast("账号已保存到手机");
            }else{
                ToastUtil.showShortToast("保存到相册失败");
            }
        } catch (Exception e) {
            // An exception during the save gives the same failure toast as a false return.
            ToastUtil.showShortToast("保存到相册失败");
        }
        // Reached on every path, because exceptions from the save are caught above.
        view.destroyDrawingCache();
    }
}
