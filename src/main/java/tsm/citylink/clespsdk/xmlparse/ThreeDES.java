package tsm.citylink.clespsdk.xmlparse;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES/ECB with the shop_key of esp_configuration; the result is Base64.
 */
public class ThreeDES {
    public static String KEY = "";

    public static String encryptThreeDESECB(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
