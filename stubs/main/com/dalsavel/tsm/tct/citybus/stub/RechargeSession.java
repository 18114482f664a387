// Part of the backend stand-in (not the real service): api/apdu 1010, 1011, 1012 and 1005, each a session that drives the card's APDUs.
package com.dalsavel.tsm.tct.citybus.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RechargeSession implements BackendServer.Route {
    static final String[] CODES = {"1010", "1011", "1012", "1005"};
    private static final String SELECT = "00A40000021001", TERMINAL = "000000002154";

    private final Map<String, Map<String, Object>> orders;
    /** sequenceId -> {reqCode, order serial} of a session waiting for the card's answer */
    private final Map<String, String[]> sessions = new HashMap<>();
    private int lastId;

    RechargeSession(Map<String, Map<String, Object>> orders) {
        this.orders = orders;
    }

    @Override
    public Map<String, Object> on(Map<String, String> p) {
        String code = p.get("reqCode"), seq = p.getOrDefault("sequenceId", "");
        String[] s = sessions.remove(seq);
        if (!seq.isEmpty() && (s == null || !s[0].equals(code))) {
            return reply(code, code.equals("1005") ? "8" : "1", "会话已失效，请重新贴卡", null);
        }
        if (s == null) {
            return start(code, p);
        }
        String sw = p.getOrDefault("lastApduSW", ""), data = p.getOrDefault("lastData", ""), last = p.getOrDefault("lastApdu", "");
        boolean ok = "9000".equals(sw) && data.length() >= 12;
        switch (code) {
            case "1010":
                return "9000".equals(sw) || "6A83".equals(sw) ? reply(code, "0", "成功", null) : reply(code, "1", "卡片记录读取失败", null);
            case "1011":
                return ok && String.valueOf(Long.parseLong(data.substring(0, 8), 16)).equals(p.get("cardBalance"))
                        ? reply(code, "0", "成功", null) : reply(code, "1", "卡片校验失败", null);
            case "1012":
                return ok && data.substring(0, 8).compareTo(now("yyyyMMdd")) >= 0 ? reply(code, "0", "成功", null)
                        : reply(code, "1", "卡片已过期，请到服务网点办理", null);
            default:
                Map<String, Object> order = orders.get(s[1]);
                if (last.toUpperCase().startsWith("8052")) {
                    if (!"9000".equals(sw)) {
                        return reply(code, "4", "圈存失败", order);
                    }
                    order.put("loaded", true);
                    order.put("chargeTime", now("yyyy-MM-dd HH:mm:ss"));
                    return reply(code, "0", "充值成功", order);
                }
                // old balance 4 | ATC 2 | key version 1 | algorithm 1 | random 4 | MAC1 4
                String amount = String.format("%08X", (Integer) order.get("fen"));
                if (!last.toUpperCase().startsWith("8050") || !ok || data.length() != 36 || !data.substring(24, 32).equals(
                        SimCard.mac(data.substring(16, 24) + data.substring(8, 12) + data.substring(0, 8) + amount + "02" + TERMINAL))) {
                    return reply(code, "3", "卡片状态异常", order);
                }
                String time = now("yyyyMMddHHmmss");
                String mac2 = SimCard.mac(data.substring(16, 24) + data.substring(8, 12) + amount + "02" + TERMINAL + time);
                return next(code, order, "805200000B" + time + mac2 + "04");
        }
    }

    private Map<String, Object> start(String code, Map<String, String> p) {
        if (code.equals("1010")) {
            return next(code, null, SELECT, "00B201C417");
        } else if (code.equals("1011")) {
            return next(code, null, SELECT, "805C000204");
        } else if (code.equals("1012")) {
            return next(code, null, SELECT, "00B0951804");
        }
        Map<String, Object> order = orders.get(p.getOrDefault("tn", ""));
        if (order == null || !order.get("mobileNo").equals(p.get("mobileNo"))) {
            return reply(code, "8", "订单不存在", null);
        }
        if (!Boolean.TRUE.equals(order.get("paid"))) {
            return reply(code, "8", "订单未支付", order);
        }
        if (Boolean.TRUE.equals(order.get("loaded"))) {
            return reply(code, "8", "该订单已充值", order);
        }
        if (!order.get("amount").equals(p.get("money"))) {
            return reply(code, "8", "充值金额与订单不符", order);
        }
        return next(code, order, SELECT, String.format("805000020B01%08X%s10", (Integer) order.get("fen"), TERMINAL));
    }

    private Map<String, Object> next(String code, Map<String, Object> order, String... apdus) {
        String seq = String.valueOf(++lastId);
        sessions.put(seq, new String[]{code, order == null ? null : (String) order.get("serial")});
        Map<String, Object> m = reply(code, "0", "请执行卡片指令", order);
        m.put("sequenceId", seq);
        List<Object> list = new ArrayList<>();
        for (String apdu : apdus) {
            list.add(Collections.singletonMap("apdu", apdu));
        }
        m.put("apduList", list);
        return m;
    }

    private static Map<String, Object> reply(String code, String status, String msg, Map<String, Object> order) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reqCode", code);
        m.put("respStatus", status);
        m.put("respMsg", msg);
        m.put("serial", order == null ? "" : order.get("serial"));
        return m;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
