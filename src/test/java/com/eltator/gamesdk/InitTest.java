package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessAfterDomainListAndActivation() {
        initSdk();
        assertEquals(Integer.valueOf(1), game.init.get(0));
    }

    @Test
    public void accountLoginReachesTheGame() {
        initSdk();
        assertEquals("player01", loginAs("player01", "secret1").getUsername());
    }
}
