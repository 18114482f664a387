// A stand-in for a physical transit card (a device, not real card software): one e-purse card answering APDUs.
package com.dalsavel.tsm.tct.citybus.stub;

import com.fenvator.cardble.utils.ByteUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SimCard {
    /** The purse application, under each name the city classes select it by. */
    private static final List<String> APP = Arrays.asList("1001", "3F01", "ADF3", "A000000632010105", "A00000000886980701",
            "A00000000386980701");
    private static final byte[] LOAD_KEY = "citybus-sim-load-key".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();

    public long balance;
    /** When set, no file answers (6A82). */
    public boolean mute;
    /** 23-byte records as hex, record 1 (the newest) first, at most 10. */
    public final List<String> records = new ArrayList<>();
    private final String issuer, info, status;
    private int atc;
    private boolean inApp, recordFile;
    private String load;

    /** cityCode 4 digits, cardNo 16 hex digits, balance in fen. */
    public SimCard(String cityCode, String cardNo, long balance) {
        this.balance = balance;
        issuer = "0000" + cityCode + "00000000" + cardNo + "0001" + "000000000000000000000000";
        info = "0000" + cityCode + "00000000" + "01010000" + cardNo + "20190101" + "20301231" + "0000";
        status = String.format("%-132s", "01420303").replace(' ', '0');
    }

    /** Adds the newest record: type 02 top-up, 06/09 purchase; terminal 12 hex digits; time yyyyMMddHHmmss. */
    public SimCard record(int type, long amount, String terminal, String time) {
        add(String.format("%04X000000%08X%02X%s%s", atc++, amount, type, terminal, time));
        return this;
    }

    private void add(String record) {
        records.add(0, record);
        if (records.size() > 10) {
            records.remove(10);
        }
    }

    public synchronized byte[] transceive(byte[] apdu) {
        String h = ByteUtils.getHex(apdu);
        // Only a 5-byte command has its fifth byte read as Le. In a longer command that byte is
        // Lc, and any Le byte after the data is ignored. ISO 7816-4 treats that trailing byte as
        // Le. For example, the final 10 of an 8050 command from the recharge session never limits
        // the answer.
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0, le = apdu.length == 5 ? apdu[4] & 0xFF : 0;
        String r;
        if (apdu.length < 4 || apdu.length < 5 + lc) {
            r = "6700";
        } else if (mute) {
            r = "6A82";
        } else {
            int p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
            String data = lc == 0 ? "" : h.substring(10, 10 + 2 * lc);
            switch (h.substring(0, 4)) {
                case "00A4":
                    r = select(p1, data);
                    break;
                case "00B0":
                    String f = p1 == 0x85 ? issuer : p1 == 0x95 ? info : null;
                    r = f == null ? "6A82" : 2 * p2 >= f.length() ? "6B00"
                            : f.substring(2 * p2, le == 0 ? f.length() : Math.min(f.length(), 2 * (p2 + le))) + "9000";
                    break;
                case "00B2":
                    r = readRecord(p1, p2, le);
                    break;
                case "805C":
                    r = !inApp ? "6985" : p2 != 2 ? "6A86" : String.format("%08X9000", balance);
                    break;
                case "8050":
                    r = initializeForLoad(p2, data);
                    break;
                case "8052":
                    r = creditForLoad(data);
                    break;
                default:
                    r = "6D00";
            }
        }
        return ByteUtils.hex2byte(r);
    }

    private String select(int p1, String id) {
        boolean file = id.equals("0018") || id.equals("001A");
        if (p1 == 4 ? !APP.contains(id) : p1 != 0 || !(file || id.equals("3F00") || APP.contains(id))) {
            return "6A82";
        }
        recordFile = file;
        inApp = file ? inApp : !id.equals("3F00");
        return "9000";
    }

    private String readRecord(int n, int p2, int le) {
        int sfi = p2 >> 3;
        if ((p2 & 7) != 4) {
            return "6A86";
        }
        if (sfi != 0x18 && sfi != 0x19 && sfi != 0x1A && (sfi != 0 || !recordFile)) {
            return "6A82";
        }
        String rec = sfi == 0x19 ? (n == 1 ? status : null) : n >= 1 && n <= records.size() ? records.get(n - 1) : null;
        return rec == null ? "6A83" : rec.substring(0, le == 0 ? rec.length() : Math.min(rec.length(), 2 * le)) + "9000";
    }

    // data: key index 1 | amount 4 | terminal 6; answers old balance 4 | ATC 2 | key version 1 | algorithm 1 | random 4 | MAC1 4
    private String initializeForLoad(int p2, String data) {
        if (!inApp) {
            return "6985";
        }
        if (p2 != 2 || data.length() != 22) {
            return "6A86";
        }
        String amount = data.substring(2, 10), terminal = data.substring(10), a = String.format("%04X", atc);
        String rnd = String.format("%08X", RANDOM.nextInt()), old = String.format("%08X", balance);
        load = amount + terminal + a + rnd;
        return old + a + "0100" + rnd + mac(rnd + a + old + amount + "02" + terminal) + "9000";
    }

    // data: date 4 | time 3 | MAC2 4; answers TAC 4
    private String creditForLoad(String data) {
        String l = load;
        load = null;
        if (l == null || !inApp) {
            return "6985";
        }
        String amount = l.substring(0, 8), terminal = l.substring(8, 20), a = l.substring(20, 24), rnd = l.substring(24);
        if (data.length() != 22 || !data.substring(14).equals(mac(rnd + a + amount + "02" + terminal + data.substring(0, 14)))) {
            return "9302";
        }
        balance += Long.parseLong(amount, 16);
        atc++;
        add(a + "000000" + amount + "02" + terminal + data.substring(0, 14));
        return mac(rnd + a + String.format("%08X", balance) + data.substring(0, 14)) + "9000";
    }

    /** The load MAC shared with the backend stand-in's recharge session: 4 bytes of an HMAC under a test key. */
    static String mac(String hex) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(LOAD_KEY, "HmacSHA256"));
            return ByteUtils.getHex(m.doFinal(ByteUtils.hex2byte(hex))).substring(0, 8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
