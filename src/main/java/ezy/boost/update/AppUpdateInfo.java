/*
 * Turns an update-check JSON response into a plain holder of version, contact, app location and
 * change-note fields. parse unwraps a top-level "data" object when one is present, then
 * parseObject fills the fields from it, using the caller's showDialog flag rather than anything in
 * the JSON. Each element of the UpdateInfo array becomes an UpdateItem holding its text. Fields
 * never read from JSON here, such as notifyType, fileSize and showNotice, keep their initial
 * values.
 */
package ezy.boost.update;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新信息
 * <p>
 */
public class AppUpdateInfo {

    public String versionCode;
    public String versionName;

    public String tel;
    public String city;
    public String phoneModel;
    public String appPath;
    public String appName;

    public List<UpdateItem> updateItems;
    public boolean showNotice = true;
    public boolean showDialog = true;
    public boolean isNotForce = false;
    public int notifyType = 0;
    public boolean isAutoInstall = true;
    public long fileSize;

    public static AppUpdateInfo parse(String json, boolean showDialog) throws JSONException {
        JSONObject object = new JSONObject(json);
        // If "data" is present but is not an object, getJSONObject throws JSONException instead of
        // falling back to the outer object.
        if (object.has("data"))
            object = object.getJSONObject("data");
        return parseObject(object, showDialog);
    }

    private static AppUpdateInfo parseObject(JSONObject object, boolean showDialog) throws JSONException {
        AppUpdateInfo appUpdateInfo = new AppUpdateInfo();

        if (object != null) {
            appUpdateInfo.appPath = object.optString("APPPath");
            appUpdateInfo.appName = object.optString("APPName");
            appUpdateInfo.tel = object.optString("tel");
            appUpdateInfo.city = object.optString("city");
            appUpdateInfo.phoneModel = object.optString("phoneModel");

            appUpdateInfo.showDialog = showDialog;
            // A missing isForce counts as "1", so the update is forced. Any value other than "0"
            // or "1" leaves isNotForce at its initial false, which is also forced.
            String isForce = object.optString("isForce", "1");
            if (isForce.equals("1")) {
                appUpdateInfo.isNotForce = false;
            } else if (isForce.equals("0")) {
                appUpdateInfo.isNotForce = true;
            }

            // With no isAutoInstall key the result is true, the same as the field's initial value.
            appUpdateInfo.isAutoInstall = object.optBoolean("isAutoInstall", true);
            appUpdateInfo.versionCode = object.optString("versionCode");
            appUpdateInfo.versionName = object.optString("versionName");

            // optJSONArray gives null when the key is absent or not an array. The list is created
            // anyway, so updateItems ends up empty rather than null.
            JSONArray updateInfo = object.optJSONArray("UpdateInfo");
            List<UpdateItem> updateItems = new ArrayList<>();
            if (updateInfo != null) {
                for (int i = 0; i < updateInfo.length(); i++) {
                    // An element that is not an object makes getJSONObject throw, which aborts the
                    // whole parse.
                    JSONObject jo = updateInfo.getJSONObject(i);
                    UpdateItem updateItem = new UpdateItem();
                    updateItem.content = jo.optString("updateContent");
                    updateItems.add(updateItem);
                }
            }
            appUpdateInfo.updateItems = updateItems;
        }
        return appUpdateInfo;
    }

    public static class UpdateItem {
        public String content;
    }
}
