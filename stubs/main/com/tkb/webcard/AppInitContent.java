// Stand-in for the TKB web card SDK's AppInitContent, not the real library: it has nothing to set up.
package com.tkb.webcard;

import android.content.Context;

public class AppInitContent {

    public static void init(Context context) {
    }
}
