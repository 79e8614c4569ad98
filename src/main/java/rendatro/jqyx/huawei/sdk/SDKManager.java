/*
 * Contract for the platform SDK bridge: init, login, logout, payment and exit, with a shared
 * prefix for SDK error messages.
 */
package rendatro.jqyx.huawei.sdk;

import android.app.Activity;

import org.egret.launcher.egret_android_launcher.NativeLauncher;

public interface SDKManager {
    final String sdkerror = "调用SDK方法出现异常：";
    void initSDK(final Activity activity);
    void toLogin(Activity activity, NativeLauncher launcher);
    void exitApp();
    void toLogout(final Activity activity);
    void pay(final Activity activity,final NativeLauncher launcher, String payInfo);
}
