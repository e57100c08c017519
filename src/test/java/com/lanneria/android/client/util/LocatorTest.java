package com.lanneria.android.client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Lookups of a type nobody registered must fail loudly (NotificationProcessor falls back on it).
 */
public class LocatorTest {

    private interface Service {
    }

    @Test
    public void locateRefusesUnregisteredTypes() {
        assertThrowsLocation();

        Service service = new Service() {
        };
        Locator.register(Service.class, service);
        assertSame(service, Locator.locate(Service.class));

        Locator.unregister(Service.class);
        assertFalse(Locator.isRegistered(Service.class));
        assertThrowsLocation();
    }

    private static void assertThrowsLocation() {
        try {
            Locator.locate(Service.class);
            fail("locate returned for an unregistered type");
        } catch (Locator.LocationException expected) {
            // expected
        }
    }
}
