/*
 * JUnit checks of Version. Versions compare number by number, and absent trailing parts count as
 * zero, so "2", "2.0" and "2.0.0" are equal and hash alike. Null and malformed strings are
 * rejected.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class VersionTest {

    @Test
    public void ordersPartByPartWithMissingPartsAsZero() {
        // Compared as numbers, 10 > 9, although "1.10" sorts before "1.9" as text.
        assertEquals(1, new Version("1.10").compareTo(new Version("1.9")));
        assertEquals(-1, new Version("2.0").compareTo(new Version("2.0.1")));
        assertEquals(0, new Version("2.0").compareTo(new Version("2")));
        assertEquals(new Version("2.0.0"), new Version("2"));
        assertEquals(1, new HashSet<>(Arrays.asList(new Version("2.0.0"), new Version("2"), new Version("2.0"))).size());
    }

    @Test
    public void rejectsNullAndMalformedVersions() {
        // Each string must throw, including an empty part, a leading letter and a trailing space.
        for (String bad : new String[]{null, "", "1..2", "v2.0", "2.0 "}) {
            assertThrows(IllegalArgumentException.class, () -> new Version(bad));
        }
    }
}
