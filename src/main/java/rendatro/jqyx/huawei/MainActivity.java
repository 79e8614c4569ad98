/*
 * Hosts an Egret native launcher game inside an activity and bridges game-side calls to a
 * singleton SDK manager. onCreate builds the views, connects the SDK, registers the named
 * interfaces the game can invoke, sets launcher options and a progress callback, and then starts
 * the permission check. The runtime is loaded only after permissions are judged sufficient, either
 * directly in checkPermission or later from onRequestPermissionsResult. The progress callback
 * retries runtime requests after a delay and starts the runtime at the game-loading stage. The
 * shared Handler carries those delayed retries, and onDestroy clears them.
 */
package rendatro.jqyx.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import rendatro.jqyx.huawei.sdk.SDKManagerImpl;
import rendatro.jqyx.huawei.utils.PermissionUtil;

import com.huawei.android.hms.agent.HMSAgent;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName();
    /**
     * Passed to every loadRuntime call, including the delayed retry.
     */
    private final String token = "YOUR_EGRET_LAUNCHER_TOKEN";
    private final boolean showFPS = false;
    private FrameLayout rootLayout = null;

    /**
     * Created with the activity, so it posts to the main thread's looper; onDestroy cancels
     * anything still queued on it.
     */
    private Handler handler = new Handler();

    private Activity activity;
    private SDKManagerImpl sdkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.rootLayout);
        // init launcher
        launcher.initViews(rootLayout);

        // init sdk
        activity = this;
        // The activity field is assigned just above because connect and every registered interface
        // callback receive it.
        sdkManager = SDKManagerImpl.getInstance();
        sdkManager.connect(activity);
        setExternalInterfaces();

        // Set before checkPermission, which can call loadRuntime later in this same method.
        launcher.closeLoadingViewAutomatically = 0;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;

        // Assigned before checkPermission so that any loadRuntime it triggers already has the
        // callback in place.
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String stage, int percent) {
                switch (stage) {
                    case "requestingRuntime":
                        break;
                    case "loadingRuntime":
                        break;
                    case "retryRequestingRuntime":
                        // Waits 1000 ms before asking again, and posts through the shared handler
                        // so a pending retry dies with the activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //加载游戏
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;
                    case "loadingGame":

                        // Starts the runtime once the game stage is reached, with the FPS display
                        // off.
                        launcher.startRuntime(showFPS);

                        break;
                    case "gameStarted":
                        break;
                    case "loadRuntimeFailed":
                        break;
                }
            }
        };


        //checkPermission
        checkPermission();
    }

    /**
     * Maps four names the game can call to SDK manager methods; the showLogin and verifiedInfo
     * handlers ignore their message argument.
     */
    private void setExternalInterfaces() {
        launcher.setExternalInterface("showLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkManager.toLogin(activity, launcher);
            }
        });
        launcher.setExternalInterface("showPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String payInfo) {
                //pay
                sdkManager.pay(activity, launcher, payInfo);
            }
        });
        launcher.setExternalInterface("setGameRoleInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String userinfo) {
                //setUserGameInfo
                sdkManager.setUserGameInfo(userinfo);

            }
        });
        launcher.setExternalInterface("verifiedInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                //checkAuth
                sdkManager.getCertificationInfo(activity, launcher);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with hideFloatWindow in onPause, so the window shows only while the activity is
        // in the foreground.
        HMSAgent.Game.showFloatWindow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HMSAgent.Game.hideFloatWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runtime retries go with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling never runs; only the
        // confirm button finishes the activity, and cancel just closes the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("取消", null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 权限申请的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "申请权限的回调，requestCode = " + requestCode);
        // Code 1 matches the request made in checkPermission; an empty result array, as with a
        // cancelled request, does nothing, so loading does not start.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // Example on M or later: results [permanently denied, denied but askable] give
                // true, then false with a break, so permissions are requested again. A false on M
                // always breaks, so a later true can never undo it.
                boolean hasAllPermission = true;
                // A denial that can still be asked again decides the outcome; permanent denials
                // alone do not block loading.
                for (int index = 0; index < grantResults.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean showRationale = shouldShowRequestPermissionRationale(permission);
                            // a permanently denied permission does not block loading
                            if (!showRationale) {
                                hasAllPermission = true;
                            } else {
                                hasAllPermission = false;
                                break;
                            }
                        } else {
                            // Below M there is no rationale check, so any denial blocks loading
                            // without breaking the loop.
                            hasAllPermission = false;
                        }
                    }
                }
                if (hasAllPermission) {
                    Log.d(TAG, "获取权限成功");
                    // 加载游戏
                    launcher.loadRuntime(token);
                    Log.d(TAG, "页面加载完成");
                } else {
                    Log.e(TAG, "获取权限失败");
                    // Re-requests through checkPermission, repeating until every denial is granted
                    // or permanent.
                    checkPermission();
                }
            }
        }
    }

    private void checkPermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "需要动态获取权限");
                // PermissionUtil decides which permissions count as required.
                boolean ishasPermission = PermissionUtil.checkPermission(activity);
                if (!ishasPermission) {
                    Log.d(TAG, "有权限未获取");
                    // The result comes back in onRequestPermissionsResult, which loads the runtime
                    // or asks again.
                    ActivityCompat.requestPermissions(activity, PermissionUtil.need_permissions, 1);
                } else {
                    //加载游戏
                    launcher.loadRuntime(token);
                    Log.d(TAG, "页面加载完成");
                }
            } else {
                //加载游戏
                launcher.loadRuntime(token);
                Log.d(TAG, "页面加载完成");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
