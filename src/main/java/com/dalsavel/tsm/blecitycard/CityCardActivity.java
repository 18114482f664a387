/*
 * An Activity that only inflates the activity_city_card layout when it is created.
 */
package com.dalsavel.tsm.blecitycard;

import android.app.Activity;
import android.os.Bundle;

public class CityCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_card);
    }
}
