// Stand-in for AndPermission 1.x's PermissionListener (com.yanzhenjie.permission): told whether
// the permissions asked for under a request code were granted.
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
