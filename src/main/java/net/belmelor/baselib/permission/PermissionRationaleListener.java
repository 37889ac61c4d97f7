package net.belmelor.baselib.permission;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The interceptor of the camera request: the face screen explains the permission itself before
 * asking, so the request keeps XXPermissions' own steps.
 */
public class PermissionRationaleListener implements IPermissionInterceptor {
}
