// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies the signature of payment results.
 */
public class PaySignUtil {

    /**
     * The signed content of a result: its fields except sign, sorted by name, as name=value joined
     * by "&" (null as empty):
     * amount=..&currency=..&orderID=..&requestId=..&returnCode=..&time=..
     */
    public static String getSignContent(PayResultInfo info) {
        return "amount=" + valueOf(info.amount)
                + "&currency=" + valueOf(info.currency)
                + "&orderID=" + valueOf(info.orderID)
                + "&requestId=" + valueOf(info.requestId)
                + "&returnCode=" + info.returnCode
                + "&time=" + valueOf(info.time);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * True when info.sign (Base64) is a SHA256withRSA signature of getSignContent(info) under
     * publicKey (Base64 X.509); false on any failure.
     */
    public static boolean checkSign(PayResultInfo info, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(getSignContent(info).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(info.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
