/*
 * Stand-in for the HMS SDK's payment signature check (its services are not rebuilt), doing the real
 * check: the result's sign must be an SHA256withRSA signature, base64, over the result's other
 * fields, sorted by name as key=value joined with &, for the base64 X.509 public key.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class PaySignUtil {
    public static boolean checkSign(PayResultInfo result, String publicKey) {
        return checkSign(result, result.getSign(), publicKey);
    }

    public static boolean checkSign(OrderResult result, String publicKey) {
        return checkSign(result, result.getSign(), publicKey);
    }

    private static boolean checkSign(Object result, String sign, String publicKey) {
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        try {
            Map<String, String> fields = new TreeMap<>();
            for (Field field : result.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(result);
                if (!field.getName().equals("sign") && !Modifier.isStatic(field.getModifiers()) && value != null) {
                    fields.put(field.getName(), String.valueOf(value));
                }
            }
            StringJoiner content = new StringJoiner("&");
            fields.forEach((name, value) -> content.add(name + "=" + value));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }
}
