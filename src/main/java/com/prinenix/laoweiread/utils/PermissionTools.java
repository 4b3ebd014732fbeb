/*
 * Requests and checks Android runtime permissions through a lazily created singleton and a static
 * Context. setContext must be called before CheckPermissions, because the request is built from
 * that static context. The request passes a rationale listener that always resumes at once, so no
 * explanation is shown before the request continues. checkPerMission instead takes its own Context
 * and only reports whether one permission is granted.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.ws.permission.PermissionListener;
import com.ws.permission.Rationale;
import com.ws.permission.RationaleListener;
import com.ws.permission.SettingService;
import com.ws.permission.WsAndPermission;

/**
 * 权限申请与检查工具类
 */
public class PermissionTools {
    public static PermissionTools permissionTools;

    private SettingService mSettingService;

    /**
     * Public request code, available for callers that open the settings screen and match the
     * result.
     */
    public static final int REQUEST_CODE_SETTING = 300;
    // 请求码。
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    /**
     * Shared by all callers of CheckPermissions; it holds whatever Context was last passed to
     * setContext.
     */
    private static Context context;

    /**
     * Storage read and write permissions, requested together when this array is passed as the
     * varargs.
     */
    public static String[] Permission_File = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static String[] Permission_Location = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    public static String[] Permission_ReadPhone = {"android.permission.READ_PHONE_STATE"};

    public static void setContext(Context context) {
        PermissionTools.context = context;
    }

    /**
     * Created on first call; there is no locking.
     */
    public static PermissionTools getInstance() {
        if (permissionTools == null) {
            permissionTools = new PermissionTools();
        }
        return permissionTools;
    }

    /**
     * 申请权限，例如 permissions 传 Permission_ReadPhone
     *
     * @param listener
     * @param permissions
     */
    public void CheckPermissions(PermissionListener listener, int RequestCode, String... permissions) {
        // The caller's RequestCode and listener receive the result; permissions can be any of the
        // arrays above.
        WsAndPermission.with(context)
                .requestCode(RequestCode)
                .permission(permissions)
                // 用户允许后回调这个方法。
                .callback(listener)

                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Continues the request immediately instead of showing a rationale dialog.
                        rationale.resume();
                    }
                })
                .start();
    }


    /***
     * 判断是否已经被授权
     *
     * @param mContext
     * @param Permission
     * @return
     */

    public boolean checkPerMission(Context mContext, String Permission) {

        // Uses the Context passed in, not the static one set by setContext.
        int mPermisson = PermissionChecker.checkSelfPermission(mContext,
                Permission);

        if (mPermisson == (PackageManager.PERMISSION_GRANTED)) {

            return true;
        } else {
            return false;
        }

    }
}
