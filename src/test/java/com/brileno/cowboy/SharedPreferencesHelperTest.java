/*
 * Writes through two throwaway helpers and reads through a third, so values live in the named
 * preferences store, not in the helper object. A missing key returns the given default, and a
 * helper with another name sees none of these values.
 */
package com.brileno.cowboy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings are stored and read back through any helper of the same name. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

    @Test
    public void storesStringsAndIntsUnderItsName() {
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Cowboy").putValue("name", "Jack");
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Cowboy").putInt("adFree", 1);

        SharedPreferencesHelper helper = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Cowboy");
        assertEquals("Jack", helper.getValue("name", "none"));
        assertEquals(1, helper.getInt("adFree", 0));
        assertEquals("none", helper.getValue("missing", "none"));
        assertEquals(0, new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Other").getInt("adFree", 0));
    }
}
