package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the permission-request library's result callback (the library is served by no
 * registry); written from this app's callers.
 */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean allGranted);

    void noPermission(List<String> denied, boolean never);
}
