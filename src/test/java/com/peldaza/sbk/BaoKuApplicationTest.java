package com.peldaza.sbk;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaoKuApplicationTest {

    @Test
    public void startsAsTheManifestsApplication() {
        // Robolectric creates the manifest's application and runs attachBaseContext and onCreate;
        // an exception in any init step fails the test before this line
        assertSame(RuntimeEnvironment.getApplication(), BaoKuApplication.getInstance());
    }
}
