// Stand-in for the GDT ad SDK's manager (com.qq.e): ads are not rebuilt, so it shows none and only logs its start.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        Log.d("GDTADManager", "init with app id " + appId + "; this stand-in shows no ads");
    }
}
