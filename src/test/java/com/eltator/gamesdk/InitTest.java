/*
 * Checks that SDK init reports code 1 to the game and that the backend has by then seen the
 * domain-list, install-log and simulator requests.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessAfterDomainListAndActivation() {
        initSdk();
        assertEquals(Integer.valueOf(1), game.init.get(0));
        assertNotNull(server.last("/api/backup_domain.php", "login"));
        assertNotNull(server.last("/androidLog.php", "install"));
        assertNotNull(server.last("/sdk/simulator", null).get("des_data"));
    }
}
