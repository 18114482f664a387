package tsm.citylink.clespsdk.insurance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tsm.citylink.clespsdk.R;

/**
 * The insurance module's entry page: the insurance kinds to choose from.
 */
public class InsuranceChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cld_insurance_choose);
        findViewById(R.id.imbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
