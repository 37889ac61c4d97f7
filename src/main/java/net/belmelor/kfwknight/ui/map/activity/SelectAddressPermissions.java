/*
 * Runs the runtime-permission flow for the address screen, one flow for contacts and one for
 * location together with phone state. A request method first checks whether the permissions are
 * already held, then whether a rationale should be shown, and otherwise asks the system directly.
 * The system's answer comes back through handlePermissionResult, which picks the flow by request
 * code and tells a grant, a permanent refusal and an ordinary refusal apart. Every outcome is
 * reported by calling a callback on the target activity.
 */
package net.belmelor.kfwknight.ui.map.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SelectAddressPermissions {
    /**
     * Each code is sent with its system request and matched again in handlePermissionResult, so
     * the two values must stay distinct.
     */
    private static final int contactsRequestCode = 2;
    private static final int locationRequestCode = 3;

    private static final String[] contactsPermissions = {"android.permission.READ_CONTACTS"};
    /**
     * Both permissions are asked for together, and the result counts as granted only if every
     * entry in grantResults is granted.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION"
            , "android.permission.READ_PHONE_STATE"};

    private SelectAddressPermissions() {
    }

    /**
     * When a refusal comes back and the system would no longer show a rationale, the user has
     * chosen not to be asked again. Otherwise it is an ordinary denial. Request codes other than
     * the two above are ignored.
     */
    static void handlePermissionResult(SelectAddressActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case contactsRequestCode:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onContactsPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
                    target.onContactsNeverAskAgain();
                } else {
                    target.onContactsPermissionDenied();
                }
                break;

            case locationRequestCode:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;

            default:
                break;
        }
    }

    static void requestLocationPermission(SelectAddressActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
            target.onLocationPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
            target.showLocationRationale(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, locationPermissions, locationRequestCode);
        }
    }

    static void requestContactsPermission(SelectAddressActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, contactsPermissions)) {
            target.onContactsPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, contactsPermissions)) {
            target.showContactsRationale(new ContactsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, contactsPermissions, contactsRequestCode);
        }
    }

    /**
     * The rationale UI holds this object, and it keeps only a weak reference so a pending dialog
     * does not keep a finished activity alive. Both actions do nothing once the activity has been
     * collected.
     */
    private static final class ContactsPermissionRequest implements PermissionRequest {
        private final WeakReference<SelectAddressActivity> targetRef;

        private ContactsPermissionRequest(SelectAddressActivity target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SelectAddressActivity target = targetRef.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, contactsPermissions, contactsRequestCode);
        }

        @Override
        public void cancel() {
            SelectAddressActivity target = targetRef.get();
            if (target == null) return;
            target.onContactsPermissionDenied();
        }
    }

    /**
     * Works like the contacts request, but with the location permissions, request code and
     * callbacks.
     */
    private static final class LocationPermissionRequest implements PermissionRequest {
        private final WeakReference<SelectAddressActivity> targetRef;

        private LocationPermissionRequest(SelectAddressActivity target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SelectAddressActivity target = targetRef.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, locationPermissions, locationRequestCode);
        }

        @Override
        public void cancel() {
            SelectAddressActivity target = targetRef.get();
            if (target == null) return;
            target.onLocationPermissionDenied();
        }
    }
}
