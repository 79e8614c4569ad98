/*
 * Links an Egret NativeLauncher game to the Huawei HMS agent. It covers the HMS connection with an
 * update check, game login, uploading player info, payment with a signature check, order lookup,
 * and real-name certification. One lazily created instance is shared through getInstance. Each SDK
 * call hands a handler to HMSAgent, and results come back asynchronously. Some of them reach the
 * game through launcher.callExternalInterface under the names "loginCallBack", "payCallBack" and
 * "verifiedInfoCallBack". Exceptions thrown while starting a call are caught and logged, never
 * rethrown, and in that case the game gets no callback.
 */
package rendatro.jqyx.huawei.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManagerImpl implements SDKManager{
    /**
     * Uses the runtime class name, so every log line from showLog and the catch blocks shares this
     * tag.
     */
    private String TAG = getClass().getName();
    /**
     * Holds the single instance, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static SDKManagerImpl sdkManager;
    private boolean InitResult = false;
    private boolean LoginResult = false;

    //华为支付参数

    private String applicationID = "YOUR_APP_ID";
    /**
     * Like applicationID above, this comes from a field and not from the payInfo JSON, so
     * createPayReq copies the same value into every request.
     */
    private String merchantId = "YOUR_MERCHANT_ID";
    /**
     * 用于验证华为支付结果签名的公钥
     */
    private String pay_pub_key="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs9P9LsLvjX2hLZpehkh4QFtaDx9bcf8+ajZIoh1vVwr7atC7fTIGAnRxY+podgv6b8c/Inw49r3gpF8SWeuAt8mUNELyyQb2WaTO67G0qiJqPAGBzIE3Zty5DyF6hNhyKszGWZauwDTTBTCoQy2FCqRA2MIMGmRm2fhIwGHq7SoKmwu5N30cS39ke60AFKLQuwle160ashJZE6mnjfHJXa2ktiWuTKRKg54jGfoDljrFkEaemyFSF2A33P+PQV4XCP/Q6+ZFkReOvh16V9HW1I6yl4U+WP+VPmpJ9jebnjMzMztBlYabbYDb5oYm9Vvmove0EOIah5brtBwsEE1W/wIDAQAB";

    /**
     * Private so that instances can only come from getInstance.
     */
    private SDKManagerImpl(){

    }

    /**
     * The method is synchronized so that two threads calling it at once cannot each see null and
     * build separate instances.
     */
    public static synchronized SDKManagerImpl getInstance() {
        if (sdkManager == null) {
            sdkManager = new SDKManagerImpl();
        }
        return sdkManager;
    }

    /*连接HMS，连接成功后检查更新，返回13时重新连接*/
    public void connect(final Activity activity) {
        try {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Log.d(TAG, "HMS connect end:" + rst);
                    // A result of 13 starts a new connect with the same activity, and this can
                    // repeat as long as 13 keeps coming back. Only 0 goes on to the update check.
                    // Any other code ends the chain after the log.
                    if (rst == 13) {
                        connect(activity);
                    } else if (rst == 0) {
                        checkUpdate(activity);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the connect land here; results delivered to
            // the handler never do.
            Log.e(TAG, sdkerror + "连接HMS服务");
            e.printStackTrace();
        }
    }

    private void checkUpdate(final Activity activity) {
        try {
            // Reached only after a successful connect. The update result is logged and otherwise
            // ignored.
            HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                @Override
                public void onResult(int rst) {
                    Log.d(TAG, "check app update end:" + rst);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, sdkerror + "检查更新");
            e.printStackTrace();
        }
    }

    @Override
    public void initSDK(Activity activity) {

    }

    @Override
    public void toLogin(final Activity activity,
                        final NativeLauncher launcher) {
            try {
                showLog("游戏登陆页面调用: begin");
                // The handler may be called more than once per login. Per the logs, the first call
                // has isAuth 0 and the second has isAuth 1. Only the isAuth 1 call sends data to
                // the game.
                HMSAgent.Game.login(new LoginHandler() {
                    @Override
                    public void onResult(int retCode, GameUserData gameUserData) {
                        // Both a zero code and non-null user data are required. A zero code with
                        // null data falls through to the generic failure log.
                        if (retCode == 0 && gameUserData != null) {
                            showLog("调用SDK登陆成功: onResult: retCode=" + retCode + "  user="
                                    + gameUserData.getDisplayName() + "|" + gameUserData.getPlayerId()
                                    + "|" + gameUserData.getIsAuth() + "|"
                                    + gameUserData.getPlayerLevel());

                            // At this stage nothing is sent to the game; it keeps waiting for the
                            // isAuth 1 call.
                            if (gameUserData.getIsAuth() == 0) {
                                showLog("SDK登陆回调第一次：onResult: retCode=" + retCode + "  user="
                                        + gameUserData.getDisplayName() + "|" + gameUserData.getPlayerId()
                                        + "|" + gameUserData.getIsAuth() + "|"
                                        + gameUserData.getPlayerLevel());
                            } else if (gameUserData.getIsAuth() == 1) {
                                // Player fields, the timestamp and the auth signature are
                                // forwarded as the SDK returned them. Nothing is checked here.
                                String playerId = gameUserData.getPlayerId();
                                String displayName = gameUserData.getDisplayName();
                                int playerLevel = gameUserData.getPlayerLevel();
                                int isAuth = gameUserData.getIsAuth();
                                String ts = gameUserData.getTs();
                                String sign = gameUserData.getGameAuthSign();
                                showLog("SDK登陆回调第二次：onResult: retCode=" + retCode + "  user="
                                        + displayName + "|" + playerId
                                        + "|" + isAuth + "|" + playerLevel);
                                try {
                                    // Produces, for example,
                                    // {"playerId":"p1","displayName":"A","playerLevel":3,"isAuth":1,"ts":"…","gameAuthSign":"…","retCode":0,"errmsg":"","res":0}.
                                    // Because only this success path builds it, res is always 0.
                                    JSONObject gamedata = new JSONObject();
                                    gamedata.put("playerId", playerId);
                                    gamedata.put("displayName", displayName);
                                    gamedata.put("playerLevel", playerLevel);
                                    gamedata.put("isAuth", isAuth);
                                    gamedata.put("ts", ts);
                                    gamedata.put("gameAuthSign", sign);
                                    gamedata.put("retCode", retCode);
                                    gamedata.put("errmsg", "");
                                    gamedata.put("res", 0);
                                    launcher.callExternalInterface("loginCallBack", gamedata.toString());
                                } catch (JSONException e){
                                    showLog("登陆成功Native通讯JSON组装出现异常");
                                    e.printStackTrace();
                                }
                            }
                        } else if (retCode == 7014) {
                            // The log reads this code as the player declining the user agreement.
                            // Neither this branch nor the generic failure below calls
                            // loginCallBack, so the game gets no login result in these cases.
                            showLog("玩家取消同意用户协议：retCode = " + retCode);
                        } else {
                            showLog("调用SDK登陆出现异常: onResult: retCode=" + retCode);
                        }
                    }

                    @Override
                    public void onChange() {
                        //登录帐号变化时重新登录
                        showLog("game login: login changed!");
                        // Starts a complete new login with the same activity and launcher, so the
                        // handler above may send loginCallBack again for the new account.
                        toLogin(activity, launcher);
                    }
                }, 1);
            } catch (Exception e) {
                // Catches exceptions thrown while starting the login; the game is not notified.
                Log.e(TAG, sdkerror + "登陆");
                e.printStackTrace();
            }

    }

    @Override
    public void exitApp() {

    }

    @Override
    public void toLogout(Activity activity) {

    }

    /**
     * Missing keys become empty strings. org.json's getString turns numbers into text, so
     * {"realmId":"s1","roleLevel":10} gives area "s1", rank "10", role "" and sociaty "". The save
     * result is only logged.
     */
    public void setUserGameInfo(String userGameinfos){
        try {
            showLog("game savePlayerInfo: begin");
            JSONObject jsonobj = new JSONObject(userGameinfos);
            GamePlayerInfo playerInfo = new GamePlayerInfo();
            playerInfo.area = jsonobj.has("realmId") ? jsonobj.getString("realmId") : "";
            playerInfo.rank = jsonobj.has("roleLevel") ? jsonobj.getString("roleLevel"): "";
            playerInfo.role = jsonobj.has("roleName") ? jsonobj.getString("roleName") : "";
            playerInfo.sociaty = jsonobj.has("roleSociaty") ? jsonobj.getString("roleSociaty") : "";
            HMSAgent.Game.savePlayerInfo(playerInfo, new SaveInfoHandler() {
                @Override
                public void onResult(int rtnCode) {
                    showLog("game savePlayerInfo: onResult=" + rtnCode);
                }
            });
        }catch (JSONException e){
            // Input that is not valid JSON ends here before savePlayerInfo is called, so no upload
            // happens.
            showLog("上传游戏玩家信息Native通讯JSON解析出现异常: userGameInfo = " + userGameinfos);
            e.printStackTrace();
        }catch (Exception e){
            // Catches any other exception from building or sending the player info.
            Log.e(TAG, sdkerror + "上传玩家信息");
            e.printStackTrace();
        }
    }

    /**
     * 接口说明：华为支付。
     * {payInfo} jsonobj
     * order:订单号
     * attach：透传参数
     * amount：总额
     * productName： 商品名称
     * productDesc： 商品信息
     * merchantName：支付收款方的名称
     * callbackUrl:   支付回调的URL
     * sign：签名后的结果
     */
    @Override
    public void pay(final Activity activity, final NativeLauncher launcher, String payInfo) {

        try{
            // createPayReq returns null when the JSON is invalid or any required field is empty.
            // In that case nothing is sent to HMS and payCallBack is never called, so the game
            // receives no pay result.
            PayReq payReq = createPayReq(payInfo);
            if (payReq != null){
                // Inside the handler, payInfo means the SDK's PayResultInfo and hides the String
                // parameter of the same name.
                HMSAgent.Pay.pay(payReq, new PayHandler() {
                    @Override
                    public void onResult(int retCode, PayResultInfo payInfo) {
                        showLog("调用SDK支付返回：retCode = " + retCode);
                        // Stays false unless the code is 0, the result is present and its
                        // signature verifies against pay_pub_key. Every other branch reports
                        // failure to the game.
                        boolean paySuc = false;
                        if (retCode == 0 && payInfo != null){
                            paySuc = PaySignUtil.checkSign(payInfo, pay_pub_key);
                            showLog("pay: onResult: pay success and checksign=" + paySuc);
                            if (paySuc){
                                showLog("支付成功并且验签成功，发放商品。");
                            } else {
                                showLog("签名失败，需要查询订单状态。");
                            }
                        } else if (retCode == -1005 || retCode == 30002 || retCode == 30005){
                            // These three codes are logged as needing an order status query. The
                            // game still receives res 1, the same as for any other failure.
                            showLog("需要查询订单状态。");
                        } else {
                            showLog("pay: onResult: pay fail=" + retCode);
                        }
                        //支付回调Native通讯
                        try{
                            // Runs for every result that reaches the handler. For example, code
                            // 30005 with a result object gives {"res":1,"msg":<its errMsg>}, and a
                            // null result gives msg "".
                            JSONObject  jsonobj = new JSONObject();
                                jsonobj.put("res", paySuc ? 0 : 1);//0：成功，1：失败
                                jsonobj.put("msg", payInfo != null ? payInfo.getErrMsg() : "");
                                launcher.callExternalInterface("payCallBack", jsonobj.toString());
                        }catch (JSONException e){
                            showLog("支付返回Native通讯JSON组装出现异常");
                            e.printStackTrace();
                        }

                    }
                });
            }
        }catch (Exception e){
            Log.e(TAG, sdkerror + "支付");
            e.printStackTrace();
        }
    }
    /**
     * Every one of the eight JSON fields is required and must be non-empty. The amount stays a
     * string, in yuan per its comment, and is passed on without parsing. Missing "attach", for
     * example, makes this return null, just as a parse error does.
     */
    private PayReq createPayReq(String payInfo) {
        try {
            JSONObject obj = new JSONObject(payInfo);
            String amount = "" ;//支付金额，单位为元
            String order = obj.has("order") ? obj.getString("order") : "";//订单号
            String attach =obj.has("attach") ? obj.getString("attach") : ""; //透传参数
            showLog("attach = " + attach);
            String productDesc = obj.has("productDesc") ? obj.getString("productDesc") : ""; //商品描述
            String productName = obj.has("productName") ? obj.getString("productName") : ""; //商品名称
            String sign = obj.has("sign") ? obj.getString("sign") : ""; //签名,三方服务器生成
            String callbackUrl = obj.has("callbackUrl") ? obj.getString("callbackUrl") : ""; //网络支付回调URL
            String merchantname = obj.has("merchantName") ? obj.getString("merchantName") : "";
            amount = obj.has("amount") ? obj.getString("amount") : "";
            // An empty string and a missing key are treated alike, because both were turned into
            // "" above.
            if (order.equals("") || attach.equals("") || amount.equals("") ||
                    productName.equals("") || productDesc.equals("") ||
                    callbackUrl.equals("") || sign.equals("") || merchantname.equals("")) {
                showLog("支付Native通讯存在空值：payinfo = " + payInfo);
                return null;
            }
            PayReq req = new PayReq();
            req.productName = productName; // 商品名称
            req.productDesc = productDesc; // 商品描述
            req.applicationID = applicationID; //华为分配的应用ID
            req.requestId = order; // 商户订单号
            req.amount = amount; // 商品金额
            req.merchantId = merchantId; // 商户id
            // These values are fixed and the same for every order; only the fields taken from the
            // JSON vary per request.
            req.serviceCatalog = "X6";
            req.merchantName = merchantname; // 商户名称
            req.sdkChannel = 3; // 渠道号
            req.currency = "CNY"; // 默认
            req.country = "CN"; // 默认
            req.urlVer = "2"; // 默认
            req.extReserved = attach;     // 商户自定义数据，支付完成后会原样返回
            req.url = callbackUrl; // 服务器异步接收支付结果的回调地址。
            req.sign = sign; // 签名后的支付请求参数结果
            req.expireTime = ""; // 订单失效时间
            return req;
        } catch (JSONException e){
            showLog("支付信息Native通讯JSON解析出现异常: payinfo = " + payInfo);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends an OrderRequest exactly as constructed here, without setting any fields. The outcome
     * is only logged and nothing is passed back to the game.
     */
    public void paydd() {
        try {
            OrderRequest orderRequest = new OrderRequest();
            HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {
                @Override
                public void onResult(int retCode, OrderResult orderResult) {
                    showLog("checkPay: requId=" + (orderResult == null ? null : orderResult.getRequestId()) + "  retCode=" + retCode);
                    // A result is trusted only when it is there and the returnCode inside it agrees
                    // with the callback code.
                    if (orderResult == null || orderResult.getReturnCode() != retCode) {
                        // Covers a null result and a returnCode that differs from the callback
                        // code. Because of the guard, the branches below can call orderResult
                        // safely.
                        showLog("checkPay: Pay failed. errorCode=" + retCode);
                    } else {
                        if (retCode == 0) {
                            // Checks the signature with the same public key that pay uses.
                            boolean paySuc = PaySignUtil.checkSign(orderResult, pay_pub_key);
                            if (paySuc) {
                                // 验签成功
                                showLog("checkPay: Pay successfully, distribution of goods");
                            } else {
                                showLog("checkPay: Failed to verify signature, pay failed");
                            }
                        } else {
                            // These three codes produce the same message as the final else; only
                            // 30005 gets its own network wording.
                            if (retCode == 30012 || retCode == 30013 || retCode == 30002) {
                                showLog("checkPay: Pay failed. errorCode=" + retCode + "  errMsg="
                                        + orderResult.getReturnDesc());
                            } else if (retCode == 30005) {
                                showLog("checkPay: A network problem caused the payment to fail. errorCode=" + retCode +
                                        "  errMsg=" + orderResult.getReturnDesc());
                            } else {
                                showLog("checkPay: Pay failed. errorCode=" + retCode +
                                        "  errMsg=" + orderResult.getReturnDesc());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions here are only printed, not written under TAG as in the other methods.
            e.printStackTrace();
        }
    }

    /**
     * 查询玩家实名认证信息：未实名时拉起实名页面，否则通知游戏是否未成年（1：未成年，0：成年）。
     */
    public void getCertificationInfo(final Activity activity , final NativeLauncher launcher){
        // A failed call or a missing result opens the certification page. Status 0 with an adult
        // flag of -1 also opens it. Status 0 with any other flag sends the game a value. A
        // non-zero status is only logged.
        HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int returnCode, PlayerCertificationInfo playerCertificationInfo) {
                if(returnCode==0 && playerCertificationInfo!=null){
                    int status = playerCertificationInfo.getStatus().getStatusCode();
                    if(status==0){
                        int isAdult = playerCertificationInfo.hasAdault();
                        showLog("is CertificateAdult:"+isAdult);
                        if(isAdult == -1){
                            getCertificationIntent(activity);
                        } else{
                            // Inverts the flag for the game: 0 becomes "1" (minor, per the method
                            // comment), and any other value such as 1 becomes "0".
                            isAdult = isAdult==0 ? 1 : 0;
							launcher.callExternalInterface("verifiedInfoCallBack", "" + isAdult);
                        }
                    }else{
                        showLog("getPlayerCertificationInfo result:"+status);
                    }
                }else{
                    showLog("getPlayerCertificationIntent resultCode:"+returnCode);
                    getCertificationIntent(activity);
                }
            }
        });
    }

    /*获取实名认证页面的intent并拉起*/
    private void getCertificationIntent(final Activity activity){
        // If the intent is obtained with status 0, it is started on the given activity. Otherwise
        // the failure is logged and nothing is shown.
        HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
            @Override
            public void onResult(int returnCode, CertificateIntentResult intentResult) {
                if(returnCode==0 && intentResult!=null) {
                    int status = intentResult.getStatus().getStatusCode();
                    if(status==0) {
                        showLog("GetCtfIntent success, Start intent");
                        Intent intent = intentResult.getCertificationIntent();
                        // The activity receives the page's result under request code 1000.
                        activity.startActivityForResult(intent, 1000);
                    }else{
                        showLog("getPlayerCertificationIntent onResult:"+status);
                    }
                }else {
                    showLog("getPlayerCertificationIntent resultCode:"+returnCode);
                }
            }
        });
    }

    /**
     * Every debug message in this class goes through here under TAG.
     */
    private void showLog(String str){
        Log.d(TAG,str);
    }
}
