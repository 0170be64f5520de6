/*
 * Checks and requests Android runtime permissions, optionally showing a rationale dialog first.
 * Every request uses request code 1, so the activity's onRequestPermissionsResult must tell
 * requests apart by the permission names returned. requestBasicPermissions asks in one batch for
 * whichever of five fixed permissions are missing. requestPermission handles a single permission
 * and goes through showRationaleDialog when the system says a rationale is due.
 */
package com.dorterel.xianqianbao.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dorterel.xianqianbao.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final int PERMISSION_REQUEST_CODE = 1;
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(final Activity activity, final String permission) {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
    private static void requestPermissionWithRationale(final Activity activity,
                                                       final String permission, String rationale) {
        final String[] permissions = new String[]{permission};
        // shouldShowRequestPermissionRationale is true after an earlier denial without
        // never-ask-again. In that case the request waits for the dialog's positive button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleDialog(activity, rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }
    public static void requestBasicPermissions(Activity activity){
        // Below Android M, permissions come with the install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};
            List<String> needRequest = new ArrayList<>();
            for (String s: permissions){
                // Only missing permissions are collected, and when all five are granted no request
                // is made.
                if(ActivityCompat.checkSelfPermission(activity, s)
                        != PackageManager.PERMISSION_GRANTED){
                    needRequest.add(s);
                }
            }
            if(needRequest.size() > 0){
                ActivityCompat.requestPermissions(activity,
                        needRequest.toArray(new String[needRequest.size()]),PERMISSION_REQUEST_CODE);
            }
        }
    }
    private static void requestAccountsPermission(final Activity activity) {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};
        // Only GET_ACCOUNTS decides whether a rationale is shown. The dialog's button then asks
        // for GET_ACCOUNTS alone, whereas without a rationale all five permissions are requested.
        String permission = Manifest.permission.GET_ACCOUNTS;
        String rationale = "sdas";
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleDialog(activity, rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_CODE);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }
    public static void requestPermission(final Activity activity,
                                           final String permission, final String rationale) {
        // The request is made either right away or from the dialog's positive button, never both.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleDialog(activity, rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }
    private static void showRationaleDialog(final Activity activity, final String rationale,
                                             final DialogInterface.OnClickListener onPositiveClickListener) {
        // With an empty or null rationale no dialog appears. Because the request lives in the
        // positive button, nothing is requested in that case.
        if (TextUtils.isEmpty(rationale)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(rationale);
        // Cancel has no listener, so it just dismisses the dialog without requesting.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.done, onPositiveClickListener);
        builder.show();
    }
}
