/*
 * Callback for a permission request's outcome: granted subset, all granted, or denied list.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import java.util.List;

public interface PermissionListener {
    void onGranted(List<String> grantedPermissions);

    void onAllGranted();

    void onDenied(List<String> deniedPermission);
}
