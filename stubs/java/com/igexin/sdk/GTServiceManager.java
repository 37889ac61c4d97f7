// Stand-in for the GeTui push SDK's service manager, which runs the SDK inside a service the app
// registered. No push connection exists here, so it only notes which service it took over.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();
    private volatile Class<?> hostService;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onServiceCreate(Service service, Intent intent) {
        hostService = service.getClass();
    }
}
