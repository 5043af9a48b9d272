/*
 * Robolectric tests that run the two master-data sync services against the backend started in
 * setUp. They then read the local store through CityLocator and PlanRepository. Each sync reports
 * state codes to a listener set with configure. The tests collect the codes in states and poll
 * until code 2, which they label the end of the sync, before reading the store.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.DataSynch;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MasterDataSyncTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.backend();
    }

    @Test
    public void syncFillsTheStoreThatPlanAndCityScreensRead() throws Exception {
        // The store must be empty beforehand, so the lookups below show that the sync filled it.
        assertTrue(new CityLocator().getCities().isEmpty());
        DataSynchV2.configure((code, type) -> {
            // Only codes for the WS_SYNCHDATA service type are kept; codes for other service types
            // reported to the same listener are ignored.
            if (type == ServiceType.WS_SYNCHDATA) {
                states.add(code);
            }
        }, false);
        Robolectric.buildService(DataSynchV2.class).create().startCommand(0, 1);
        CoreTestSupport.waitUntil("the end of the sync", () -> states.contains(2));
        // The first recorded code must be 1, reported before the end code.
        assertEquals(Integer.valueOf(1), states.get(0));

        CityInfo bengaluru = new CityLocator().getCityByName("bengaluru");
        assertNotNull(bengaluru);
        // A point near the city must resolve to the same id that the name lookup found. A point
        // with no served city near must give null.
        assertEquals(bengaluru.cityId, new CityLocator().findCity(12.95, 77.60).cityId);
        assertNull("no served city near", new CityLocator().findCity(28.61, 77.20));
        Plan plan = new PlanRepository().findPlan("FB200", bengaluru.cityId);
        assertEquals("Fiber 200", plan.planName);
        // FB100 in that city must have exactly two upgrade packages.
        assertEquals(2, new PlanRepository().getUpgradePackages(bengaluru.cityId, new PlanRepository().findPackage("FB100", bengaluru.cityId)).size());
    }

    @Test
    public void newUserSyncTellsItsListener() throws Exception {
        DataSynch.configure((code, type) -> states.add(code), null, false);
        Robolectric.buildService(DataSynch.class).create().startCommand(0, 1);
        CoreTestSupport.waitUntil("the end of the sync", () -> states.contains(2));
        // After the new-user sync, getPlans(2, 1) must return three plans.
        assertEquals(3, new PlanRepository().getPlans(2, 1).size());
    }
}
