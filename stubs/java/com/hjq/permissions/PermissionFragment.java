// Stand-in for XXPermissions' PermissionFragment (com.hjq.permissions; served only by JitPack): a
// view-less fragment added to the activity that asks the system for permissions and, on the
// answer, hands the result back to the request's interceptor.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1024;

    private String[] missing;
    private List<String> allPermissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;

    static void launch(Activity activity, List<String> missing, List<String> allPermissions,
                       IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.missing = missing.toArray(new String[0]);
        fragment.allPermissions = allPermissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (missing == null) {
            // Recreated without its request: nothing to ask for.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(missing, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || missing == null) {
            return;
        }
        Activity activity = getActivity();
        missing = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (activity != null) {
            interceptor.reportResult(activity, allPermissions, callback);
        }
    }
}
