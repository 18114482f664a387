package com.dalsavel.tsm.tct.citybus.widget;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.dalsavel.tsm.tct.citybus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four card services of ApplyCardActivity, in the order its click cases expect.
 */
public class MyGridAdapter extends SimpleAdapter {
    private static final int[] ICONS = {R.mipmap.carding, R.mipmap.query, R.mipmap.icon_rechargerecord, R.mipmap.service};
    private static final String[] NAMES = {"办理市民卡", "修改市民卡信息", "市民卡申报", "市民卡挂失解挂"};

    public MyGridAdapter(Context context) {
        super(context, items(), R.layout.item_index, new String[]{"image", "text"}, new int[]{R.id.image, R.id.text});
    }

    private static List<Map<String, Object>> items() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < ICONS.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", ICONS[i]);
            map.put("text", NAMES[i]);
            list.add(map);
        }
        return list;
    }
}
