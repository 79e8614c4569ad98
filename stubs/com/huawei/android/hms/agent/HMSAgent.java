/*
 * Stand-in for the HMS SDK's agent (its sign-in, payment and real-name services are not rebuilt).
 * Each call answers its handler at once with the answers a test queued for it, in order, else with
 * its default: connect 0, update check 0, login not signed in (-1), savePlayerInfo 0, real-name
 * query and certification page a failure (-1), pay unpaid (-1), order detail -1 with an empty
 * result. The order detail is answered later on the main thread, as the SDK does, so outside the
 * caller's try. It keeps the last requests it was handed and whether the float window is shown.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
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

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class HMSAgent {
    private static final Map<String, Queue<Object[]>> answers = new HashMap<>();

    public static LoginHandler lastLoginHandler;
    public static GamePlayerInfo lastPlayerInfo;
    public static PayReq lastPayReq;
    public static boolean floatWindowShown;

    /** Test side: queues the next answer, a code and a result, of the call of that name. */
    public static void answer(String call, int code, Object result) {
        answers.computeIfAbsent(call, name -> new ArrayDeque<>()).add(new Object[]{code, result});
    }

    /** Test side: forgets the queued answers and the kept requests. */
    public static void reset() {
        answers.clear();
        lastLoginHandler = null;
        lastPlayerInfo = null;
        lastPayReq = null;
        floatWindowShown = false;
    }

    private static Object[] next(String call, int code, Object result) {
        Queue<Object[]> queued = answers.get(call);
        return queued == null || queued.isEmpty() ? new Object[]{code, result} : queued.poll();
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect((Integer) next("connect", 0, null)[0]);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult((Integer) next("checkUpdate", 0, null)[0]);
    }

    public static final class Game {
        /** A login is answered once per queued answer (the SDK answers one login more than once). */
        public static void login(LoginHandler handler, int forceLogin) {
            // forceLogin is ignored here, unlike the SDK.
            lastLoginHandler = handler;
            do {
                Object[] answer = next("login", -1, null);
                handler.onResult((Integer) answer[0], (GameUserData) answer[1]);
            } while (answers.containsKey("login") && !answers.get("login").isEmpty());
        }

        public static void savePlayerInfo(GamePlayerInfo playerInfo, SaveInfoHandler handler) {
            lastPlayerInfo = playerInfo;
            handler.onResult((Integer) next("savePlayerInfo", 0, null)[0]);
        }

        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            Object[] answer = next("getCertificationInfo", -1, null);
            handler.onResult((Integer) answer[0], (PlayerCertificationInfo) answer[1]);
        }

        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            Object[] answer = next("getCertificationIntent", -1, null);
            handler.onResult((Integer) answer[0], (CertificateIntentResult) answer[1]);
        }

        public static void showFloatWindow(Activity activity) {
            // Only records the flag; the SDK shows an actual floating window.
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }

    public static final class Pay {
        public static void pay(PayReq payReq, PayHandler handler) {
            lastPayReq = payReq;
            Object[] answer = next("pay", -1, null);
            handler.onResult((Integer) answer[0], (PayResultInfo) answer[1]);
        }

        public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
            Object[] answer = next("getOrderDetail", -1, new OrderResult());
            new Handler(Looper.getMainLooper()).post(
                    () -> handler.onResult((Integer) answer[0], (OrderResult) answer[1]));
        }
    }
}
