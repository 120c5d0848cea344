/*
 * Checks under Robolectric that the manifest makes JBSMApplication the application class and that
 * a query on the journals URI reaches a provider.
 */
package com.valronor.stmj.jat.newsstand.ymtc.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JBSMApplicationTest {

    @Test
    public void startsTheManifestsApplicationAndProvider() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JBSMApplication);
        // A null cursor here would mean that no provider answers for the authority.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(JBSMContract.JournalsTable.CONTENT_URI, null, null, null, null));
    }
}
