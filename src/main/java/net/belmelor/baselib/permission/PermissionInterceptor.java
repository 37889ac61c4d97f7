package net.belmelor.baselib.permission;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * The interceptor the location request hands to XXPermissions: it keeps the library's own steps
 * (ask, then report granted / denied to the request's callback), which the screens' callbacks
 * act on.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
