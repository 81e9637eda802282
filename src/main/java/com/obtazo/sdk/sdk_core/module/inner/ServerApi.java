/*
 * Business layer of the SDK, held as one lazily created instance that implements
 * IServerApiCallback. Application hooks read the developer config asset and plugin meta-data,
 * create the listed proxy Application callbacks by reflection, start the ad plugin and pass
 * lifecycle events on to them. initSDK asks for permissions and then runs the init model, whose
 * callback starts either the channel SDKs or the SDK's own init result. Login, pay, logout and
 * role reports branch on GameInfo.isOfficial(): the official path uses the SDK's own dialogs and
 * models, while the other path hands work to UserCenter or PayCenter. The sdkOn* methods pass
 * results to the W43SDK listener and update the static ISLOGIN flag and the float ball.
 * onAppAttachBaseContext must run before onAppCreate, and initSDK or onCreate must set mActivity
 * before any dialog that uses it is shown.
 */
package com.obtazo.sdk.sdk_core.module.inner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obtazo.sdk.sdk_core.genneral.utils.AssetsUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.FileUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.SDKParams;
import com.obtazo.sdk.sdk_core.genneral.utils.ToastUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ValidatorUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.IFullCallback;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.IThemeCallback;
import com.obtazo.sdk.sdk_core.genneral.utils.permission.PermissionUtils;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.genneral.view.dialog.LoadingDialog;
import com.obtazo.sdk.sdk_core.module.W43SDK;
import com.obtazo.sdk.sdk_core.module.constant.PictureConfig;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.crach.CrashHandler;
import com.obtazo.sdk.sdk_core.module.crach.ErrorLogTool;
import com.obtazo.sdk.sdk_core.module.entity.LoginBean;
import com.obtazo.sdk.sdk_core.module.entity.PayInfoEntity;
import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;
import com.obtazo.sdk.sdk_core.module.impl.IActivityCallback;
import com.obtazo.sdk.sdk_core.module.impl.IApplicationCallback;
import com.obtazo.sdk.sdk_core.module.impl.IServerApiCallback;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;
import com.obtazo.sdk.sdk_core.module.plugin.PluginFactory;
import com.obtazo.sdk.sdk_core.module.plugin.ad.ADCenter;
import com.obtazo.sdk.sdk_core.module.plugin.channel.PayCenter;
import com.obtazo.sdk.sdk_core.module.plugin.channel.UserCenter;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.W43BindingPhoneDialog;
import com.obtazo.sdk.sdk_core.module.ui.binding.view.W43RealNameDialog;
import com.obtazo.sdk.sdk_core.module.ui.floatveiw.FloatManager;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.W43ComponenModel;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.W43InitModel;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.W43RoleModel;
import com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel.IW43InitModel;
import com.obtazo.sdk.sdk_core.module.ui.login.view.dialog.W43UserDialog;
import com.obtazo.sdk.sdk_core.module.ui.pay.model.W43CheckPayStatusModel;
import com.obtazo.sdk.sdk_core.module.ui.pay.view.W43PayDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: SDK 业务层
 */
public class ServerApi implements IServerApiCallback {
    /**
     * 登录状态
     */
    public static boolean ISLOGIN = false;
    /**
     * Built in onAppAttachBaseContext from the developer config asset, and null until then.
     */
    private SDKParams sdkParams;
    /**
     * Only one login dialog is kept: doLogin dismisses the previous one before it creates a new
     * one.
     */
    private W43UserDialog userDialog = null;
    private W43RealNameDialog realNameDialog = null;
    /**
     * Shared by showLoading and hideLoading; null means no loading dialog is held.
     */
    private LoadingDialog loadingDialog = null;
    private static long interval;
    /**
     * Set to true only by sdkOnInitResult with code 200. While it is true, applyPermission does
     * nothing, so a repeated initSDK does not request permissions or run init again.
     */
    public boolean isLoadSdk = false;
    /**
     * The models are created on first use and are released and set back to null in onDestroy, so
     * the next use builds a fresh one.
     */
    private W43InitModel initModel;
    private W43RoleModel roleModel;
    private W43ComponenModel componenModel;
    private W43CheckPayStatusModel checkPayStatusModel;

    private boolean isW43_channel = true;

    /**
     * applicationCallbacks is filled from meta-data in onAppAttachBaseContext, while
     * activityCallbacks is filled only through setActivityCallback.
     */
    private ArrayList<IApplicationCallback> applicationCallbacks = new ArrayList<>();
    private ArrayList<IActivityCallback> activityCallbacks = new ArrayList<>();

    /**
     * Set by initSDK and onCreate, and used as the context for the loading, exit and bind-phone
     * dialogs.
     */
    private Activity mActivity;

    /**
     * Created on first addActivity; finishAllActivity finishes and empties it.
     */
    public Stack<Activity> activityStack;

    private static ServerApi instance;

    private ServerApi() {
    }

    /**
     * Creates the instance on first call, with the check repeated inside a lock on W43SDK.class.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (W43SDK.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }
        return instance;
    }

    /**
     * Stored by onAppCreate so that onTerminate can hand it to the proxies.
     */
    private Application application;


    /**
     * Loads the class by name and calls its no-argument constructor. It returns null for a null or
     * empty name, and also after printing any of the three reflection exceptions caught here.
     */
    private IApplicationCallback newApplicationInstance(Application application, String className) {
        if (className != null && !className.isEmpty()) {
            try {
                Class<?> clz = Class.forName(className);
                return (IApplicationCallback) clz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 读取开发者配置、加载插件信息并回调渠道Application
     */
    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // Clearing first keeps a repeated call from registering the same proxies twice.
        applicationCallbacks.clear();
        // sdkParams must be built here, because onAppCreate passes it to AppInfo.init.
        sdkParams = new SDKParams(AssetsUtil.getAssetPropConfig(base, "w43_developer_config.properties"));

        //注入渠道插件信息
        PluginFactory.getInstance().loadPluginInfo(base);

        Bundle metaData = PluginFactory.getInstance().getMetaData(base);

        // The value is a comma-separated class list. For example, "a.B,,c.D" yields two proxies:
        // the empty piece is skipped, as is any class that fails to load, and list order becomes
        // call order.
        if (metaData.containsKey("W43_APPLICATION_PROXY_NAME")) {
            String proxyAppStrings = metaData.getString("W43_APPLICATION_PROXY_NAME");
            String[] proxyNameList = proxyAppStrings.split(",");
            for (String proxyName : proxyNameList) {
                if (!TextUtils.isEmpty(proxyName)) {
                    IApplicationCallback applicationProxy = newApplicationInstance(application, proxyName);
                    if (applicationProxy != null) {
                        applicationCallbacks.add(applicationProxy);
                    }
                }
            }
        }
        // The ad plugin named here is set up before any proxy receives attachBaseContext.
        if (metaData.containsKey("W43_APP_AD_PROXY")) {
            String adProxyName = metaData.getString("W43_APP_AD_PROXY");
            L.i("adProxyName = " + adProxyName);
            ADCenter.initPlugin(adProxyName);
        }


        // Proxies get attachBaseContext only after all of them have been created.
        for (IApplicationCallback applicationProxy : applicationCallbacks) {
            applicationProxy.onProxyAttachBaseContext(base, application);
        }
    }

    /**
     * 初始化SDK应用全局变量信息
     *
     * @param application
     */
    @Override
    public void onAppCreate(Application application) {
        this.application = application;
        // Toast and AppInfo set-up come first, because proxies and ads called below may rely on
        // them. AppInfo.init needs the sdkParams built in onAppAttachBaseContext.
        L.setInit(true);
        //初始化Toast
        ToastUtil.initToast(application);
        //初始化应用信息
        AppInfo.getInstance().init(application, sdkParams);
        //开启全局捕获异常
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        //渠道Application生命周期回调
        for (IApplicationCallback applicationProxy : applicationCallbacks) {
            // Proxies are told about onCreate only after the SDK globals are ready, and the ad
            // centre is told after them.
            applicationProxy.onProxyCreate(application);
        }
        ADCenter.onApplicationCreate();
    }

    /*********************************************   配置内容改变时回调 ***********************************************/
    @Override
    public void onAppConfigurationChanged(Application application,
                                          Configuration newConfig) {
        // Passes the new configuration to each proxy in registration order.
        for (IApplicationCallback applicationProxy : applicationCallbacks) {
            applicationProxy.onProxyConfigurationChanged(newConfig, application);
        }
    }

    /***********************************************   terminate ****************************************************/
    @Override
    public void onTerminate() {
        // Passes the Application saved in onAppCreate, which stays null if onAppCreate never ran.
        for (IApplicationCallback applicationProxy : applicationCallbacks) {
            applicationProxy.onTerminate(application);
        }
    }

    /**
     * 初始化前的环境配置，之后初始化第三方SDK
     *
     * @param activity
     */
    @Override
    public void initSDK(Activity activity) {
        // The steps run in this order: keep the activity, push it on the stack, give it to
        // AppInfo, start the permission request that leads to init, then call
        // ErrorLogTool.putError.
        mActivity = activity;
        addActivity(activity);
        AppInfo.getInstance().setActivity(activity);
        applyPermission(activity);
        ErrorLogTool.getInstance().putError();
    }

    private void applyPermission(Activity activity) {
        // Once init has succeeded, later calls skip the permission request and init entirely.
        if (!isLoadSdk) {
            // Both the granted and the denied path call startUp, so init goes ahead either way;
            // only the granted path creates the crash, user and temp directories.
            PermissionUtils.permission(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.STORAGE).callback(new IFullCallback() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    L.i("onGranted:" + permissionsGranted.toString());
                    FileUtil.createOrExistsDir(PictureConfig.CRASH_PATH);
                    FileUtil.createOrExistsDir(PictureConfig.USER_PATH);
                    FileUtil.createOrExistsDir(PictureConfig.TEMP_PATH);
                    startUp();
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    L.i("权限拒绝！:" + permissionsDenied.toString());
                    ToastUtil.showShortToast(AppInfo.getInstance().getAppName() + "-需要电话、存储、相机权限，请先授权");
                    startUp();
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Raw permission results are sent back through onPermissionResult so that the
                    // registered activity callbacks also receive them.
                    ServerApi.getInstance().onPermissionResult(activity, requestCode, permissions, grantResults);
                }
            }).theme(new IThemeCallback() {
                @Override
                public void onActivityCreate(Activity activity) {
                    // The permission request activity is made full-screen with no layout limits.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }).request();
        }
    }

    /**
     * 去初始化渠道SDK
     */
    private void startUp() {
        // Returns at once when ValidatorUtil.isFastClick() is false.
        if (!ValidatorUtil.isFastClick()) return;
        if (initModel == null) {
            initModel = new W43InitModel();
        }
        // The loading dialog stays up until the config callback hides it.
        showLoading("初始化中...");
        initModel.config(new IW43InitModel.OnInitListener() {
            // Non-official games start the channel SDKs here and do not call sdkOnInitResult, so
            // isLoadSdk stays false on that path. For example, an official game with state 500
            // gets sdkOnInitResult(500), which leaves isLoadSdk false, reports 500 and shows msg
            // as a toast.
            @Override
            public void onConfigCallback(int state, String msg) {
                hideLoading();
                if (!GameInfo.getInstance().isOfficial()) {
                    initThirdSDK();
                } else {

                    sdkOnInitResult(state, msg);
                }
                // The stored ad_active flag, which defaults to false, tells the ad centre that
                // init is complete, whatever the state.
                ADCenter.initComplete(SpHelperUtil.getBoolean("ad_active", false));
                if (state != 200) {
                    ToastUtil.showLongToast(msg);
                }
            }
        });
        // The listener is registered by config before active is called.
        initModel.active();
    }

    private void initThirdSDK() {
        // Any exception is logged and not rethrown. If UserCenter.init throws, PayCenter.init is
        // skipped.
        try {
            UserCenter.getInstance().init();
            PayCenter.getInstance().init();
        } catch (Exception e) {
            L.i("e.printStackTrace" + ErrorLogTool.getStackTraceInfo(e));
        }
    }

    /**
     * 调起登录框
     *
     * @param activity
     */
    @Override
    public void doLogin(Activity activity) {
        // Returns at once when ValidatorUtil.isFastClick() is false.
        if (!ValidatorUtil.isFastClick()) return;
        if (GameInfo.getInstance().isOfficial()) {
            if (userDialog != null) {
                userDialog.dismiss();
                userDialog = null;
            }
            // The dialog type is 3 with no cached accounts and 2 with cached accounts, or 0 if any
            // cached entry has quik_login set to true. For example, two entries where only the
            // second sets quik_login give 0.
            userDialog = new W43UserDialog(activity);
            int type = 0;
            JSONArray acctPwds = SpHelperUtil.obtainAcctPwd();
            if (acctPwds.length() == 0) {
                //无登录信息
                type = 3;
            } else {
                //有缓存记录
                type = 2;
                try {
                    for (int i = 0; i < acctPwds.length(); i++) {
                        JSONObject itemObj = acctPwds.getJSONObject(i);
                        if (itemObj.optBoolean("quik_login")) {
                            type = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userDialog.setType(type);
            userDialog.show();
        } else {
            // Non-official games use the channel login, and no dialog is created.
            UserCenter.getInstance().login();
        }
    }

    /**
     * 调起游戏充值
     *
     * @param activity
     * @param payInfo
     */
    @Override
    public void doPay(Activity activity, PayInfoEntity payInfo) {
        // Non-official games pay through PayCenter without checking ISLOGIN. Official games open
        // the pay dialog only when logged in, and otherwise show a toast.
        if (!ValidatorUtil.isFastClick()) return;
        if (!GameInfo.getInstance().isOfficial()) {
            PayCenter.getInstance().pay(payInfo);
        } else if (ISLOGIN) {
            new W43PayDialog(activity, payInfo).show();
        } else {
            ToastUtil.showLongToast("请登录后再操作! ");
        }
    }

    /**
     * 游戏数据上报（角色信息接口）
     *
     * @param type
     * @param infoEntity
     */
    @Override
    public void subUserInfo(RoleTypeEntity type, SubRoleEntity infoEntity) {
        // The channel path receives only infoEntity; the RoleTypeEntity is used only by the
        // official role model.
        if (!GameInfo.getInstance().isOfficial()) {
            UserCenter.getInstance().submitExtraData(infoEntity);
            return;
        }
        if (roleModel == null) {
            roleModel = new W43RoleModel();
        }
        roleModel.submitRoleInfo(type, infoEntity);
    }

    @Override
    public void doLogout(Activity activity) {
        // Non-official logout goes only to the channel, so none of the local clearing in the
        // two-argument overload runs here.
        if (!GameInfo.getInstance().isOfficial()) {
            UserCenter.getInstance().logout();
            return;
        }
        doLogout(activity, "");
    }

    /**
     * Reports a code of 200 first, which resets ISLOGIN and hides the float ball, and uses "注销成功"
     * when msg is empty.
     */
    public void doLogout(Activity activity, String msg) {
        sdkOnLogoutResult(200, TextUtils.isEmpty(msg) ? "注销成功" : msg);
        //注销后移除登录标识
        SpHelperUtil.cleanQuikLogin(LoginControlInfo.getInstance().getUsername());
        LoginControlInfo.getInstance().clearAll();
        RoleInfo.getInstance().clearAll();
    }

    /**
     * 显示悬浮球
     *
     * @param activity
     */
    @Override
    public void showFloat(Activity activity) {
        if (!ValidatorUtil.isFastClick()) return;
        // Returns at once when ValidatorUtil.isFastClick() is false.
        FloatManager.getInstance().showView(activity);
    }

    @Override
    public void hideFloat() {
        FloatManager.getInstance().hideView();
    }

    /**
     * 绑定手机号
     *
     * @param activity
     */
    @Override
    public void doBindPhone(Activity activity) {
        // The dialog is built on mActivity, not on the activity passed in.
        new W43BindingPhoneDialog(mActivity).show();
    }

    /**
     * 实名认证
     *
     * @param activity
     */
    @Override
    public void doRealNameAuth(Activity activity) {
        doRealNameAuth(activity,W43Constant.REALNAME_CP);
    }
    public void doRealNameAuth(Activity activity,int realnameType) {
        // Any earlier dialog is dismissed and dropped before the identity check, so an already
        // verified user ends with no real-name dialog at all.
        if (realNameDialog != null) {
            realNameDialog.dismiss();
            realNameDialog = null;
        }
        if (LoginControlInfo.getInstance().isIdentity()) return;
        realNameDialog = new W43RealNameDialog(activity, realnameType);
        realNameDialog.show();
    }

    /******************************************************** activity生命周期回调************************************************************************************/

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Replaces mActivity, so later SDK dialogs open on the activity created most recently.
        this.mActivity = activity;
        //渠道Activity生命周期回调
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onCreate(savedInstanceState);
            }
        }
        ADCenter.onCreate();
    }

    @Override
    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onStart();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onResume();
            }
        }
        ADCenter.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onPause();
            }
        }
        ADCenter.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onStop();
            }
        }
        ADCenter.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onDestroy();
            }
        }
        // Releases the four models and sets them to null, then clears login control data and
        // closes the float ball on AppInfo's activity. ISLOGIN is not reset here.
        ADCenter.onDestroy();
        if (initModel != null) {
            initModel.onDestroyMode();
            initModel = null;
        }
        if (roleModel != null) {
            roleModel.onDestroyMode();
            roleModel = null;
        }
        if (componenModel != null) {
            componenModel.onDestroyMode();
            componenModel = null;
        }
        if (checkPayStatusModel != null) {
            checkPayStatusModel.onDestroyMode();
            checkPayStatusModel = null;
        }
        LoginControlInfo.getInstance().clearAll();
        FloatManager.getInstance().closeView(AppInfo.getInstance().getActivity());
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onRestart();
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        // The exit dialog is shown before the back press reaches the activity callbacks.
        showExitDialog();
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onBackPressed();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityProxy : activityCallbacks) {
                activityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /******************************************** W43SDK回调 ******************************************/
    /**
     * sdk 回调初始化结果
     *
     * @param code
     * @param msg
     */
    public void sdkOnInitResult(int code, String msg) {
        if (code == 200) {
            // Only a code of 200 marks the SDK as loaded; the listener receives every code.
            isLoadSdk = true;
        }
        W43SDK.getInstance().listener.onInitResult(code, msg);
    }

    /**
     * sdk 注册回调
     */
    public void sdkOnRegisterResult(int code, String msg, LoginControlInfo result) {
        //注册成功后按登录处理
        if (code == 200) {
            ADCenter.onRegister("mobile", true);
            sdkOnLoginResult(code, msg, result);
        }
    }

    /**
     * sdk 登录回调
     *
     * @param code
     * @param msg
     * @param result
     */
    public void sdkOnLoginResult(int code, String msg, LoginControlInfo result) {
        LoginBean bean = null;
        // A null result still gives the listener a non-null, empty LoginBean.
        if (result == null) {
            bean = new LoginBean();
        } else {
            bean = new LoginBean(result.getUsername(), result.getToken());
        }
        W43SDK.getInstance().listener.onLoginResult(code, msg, bean);
        // On 200 the user is marked logged in, the float ball is shown on AppInfo's activity and
        // the username goes to the ad centre.
        if (code == 200) {
            ISLOGIN = true;
            FloatManager.getInstance().showView(AppInfo.getInstance().getActivity());
            ADCenter.onLogin(bean.getUsername());
        }
    }

    /**
     * 切换登录 回调
     *
     * @param code
     * @param msg
     */
    public void sdkOnSwitchLoginResult(int code, String msg) {
        // Passed straight to the switch-login callback that W43SDK holds.
        W43SDK.getInstance().switchLoginCallback.onSwitchLoginResult(code,msg);
    }

    /**
     * sdk 注销回调
     *
     * @param code
     * @param msg
     */
    public void sdkOnLogoutResult(int code, String msg) {
        // The listener hears first. On 200, the message is shown, ISLOGIN is cleared and the float
        // ball is hidden.
        W43SDK.getInstance().listener.onLogoutResult(code, msg);
        if (code == 200) {
            ToastUtil.showShortToast(msg);
            ISLOGIN = false;
            hideFloat();
        }
    }

    /**
     * sdk 回调查单回调
     *
     * @param state
     * @param orderNo
     */
    public void sdkOnOrderResult(String state, String orderNo) {
        // The model is created on the first order check. Every call also notifies the ad centre,
        // whatever the state.
        if (checkPayStatusModel == null) {
            checkPayStatusModel = new W43CheckPayStatusModel();
        }
        checkPayStatusModel.checkPayResult(state, orderNo);
        ADCenter.onCheckout();
    }

    public void sdkOnPayOrderStatusCallback(String orderNo, float amount) {
        // Forwards the paid order number and amount to the ad plugin.
        ADCenter.onPay(orderNo, amount);
    }


    /**
     * sdk exit
     */
    public void exitSDK() {
        // The steps run in this order: channel exit, close the float ball, finish stacked
        // activities, tell the listener with code 0, then kill the process, so nothing after this
        // method runs.
        L.i("sdk exit game");
        UserCenter.getInstance().exit();
        FloatManager.getInstance().closeView(AppInfo.getInstance().getActivity());
        finishAllActivity();
        W43SDK.getInstance().listener.onExit(0, "退出成功");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 游戏退出弹窗
     */
    public void showExitDialog() {
        // Needs mActivity to have been set by initSDK or onCreate.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // exitSDK ends by killing the process.
                exitSDK();
                dialog.dismiss();
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        // Null and already-registered callbacks, compared by equals, are ignored, and registration
        // order is kept.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    public void sdkReport(Map<String, String> params) {
        // The report model is created on first use and dropped in onDestroy.
        if (componenModel == null) {
            componenModel = new W43ComponenModel();
        }
        componenModel.sdkReport(params);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * An existing dialog is reused as it is. For example, showLoading("初始化中...") followed by
     * showLoading() still shows the first message.
     */
    public void showLoading(String message) {
        //防重复加载
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, message);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Setting it to null makes the next showLoading build a new dialog on the current
        // mActivity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void addActivity(Activity activity) {
        // The stack has no duplicate check, so the same activity can be pushed more than once.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Each non-null entry is finished, and then the whole stack is emptied.
        int nums = activityStack.size();
        for (int i = 0; i < nums; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void finishActivity(Activity activity) {
        // Removes the activity from the stack and finishes it unless it is already finishing. Any
        // exception, including one from a stack that has not been created yet, is ignored.
        try {
            activityStack.remove(activity);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }
    }
}
