package com.dalsavel.tsm.tct.citybus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScratchTest extends AppTest {
    @Test
    public void appStarts() throws Exception {
        System.out.println("app=" + RuntimeEnvironment.getApplication().getClass() + " login=" + CLCApp.mLogin_url + " guide=" + CLCApp.mGuideUrl);
    }
}
