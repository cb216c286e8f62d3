/*
 * Tests the status provider's report call: the caller check by the calling uid's package, parallel
 * keys and values arrays, entry-by-entry validation and session handling. A null result means the
 * whole call was refused; a non-null one means it was processed even if every entry was skipped.
 * reg reads a stored reg. string through StatusProvider's static getter, and nothingStored checks
 * that the status_report preferences file is empty.
 */
package com.dorvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void callerIsTarget() {
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.hupu.games");
    }

    private Bundle send(String[] keys, String[] values) {
        Bundle extras = new Bundle();
        extras.putStringArray("keys", keys);
        extras.putStringArray("values", values);
        return app.getContentResolver().call("com.dorvetec.app.status", "report", null, extras);
    }

    private Bundle report(String... pairs) {
        // Integer division drops an odd trailing argument; new String[1602] gives 801 keys and 801
        // values, all null.
        String[] keys = new String[pairs.length / 2];
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = pairs[2 * i];
            values[i] = pairs[2 * i + 1];
        }
        return send(keys, values);
    }

    private String reg(String id) {
        return StatusProvider.getReportString(app, "reg.", id);
    }

    private boolean nothingStored() {
        return app.getSharedPreferences("status_report", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    @Test
    public void rejectsCallerWithoutTargetPackage() {
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.other");
        assertNull(send(new String[] {"reg.AD-01"}, new String[] {"x"}));
        assertTrue(nothingStored());
    }

    @Test
    public void rejectsMismatchedOrOversizedArrays() {
        assertNull(send(new String[] {"reg.AD-01", "reg.AD-02"}, new String[] {"x"}));
        // 801 pairs is refused as a whole, so nothing is stored, even though null entries alone
        // would only be skipped.
        assertNull(report(new String[1602]));
        assertTrue(nothingStored());
    }

    @Test
    public void skipsBadEntriesBesideGoodOnes() {
        String longValue = new String(new char[257]).replace('\0', 'v');
        // Skipped: the unknown prefix, empty and null keys, a 257-character value, a null value, a
        // non-numeric hit and a negative updated_at; only reg.AD-01 and hit.AD-02 are kept, and
        // the call still returns a Bundle.
        assertNotNull(report("unknown", "x", "", "x", null, "x", "reg.AD-02", longValue, "reg.AD-03", null,
                "hit.AD-01", "many", "meta.updated_at", "-1", "reg.AD-01", "ok", "hit.AD-02", "4"));
        assertEquals("ok", reg("AD-01"));
        assertNull(reg("AD-02"));
        assertNull(reg("AD-03"));
        // The skipped hit leaves AD-01's count at 0.
        assertEquals(0L, StatusProvider.getHitCount(app, "AD-01"));
        assertEquals(4L, StatusProvider.getHitCount(app, "AD-02"));
    }

    @Test
    public void sessionsDropOlderMergeEqualAndClearOnNewer() {
        report("meta.session", "10", "reg.AD-01", "a", "hit.AD-01", "5");
        // Session 9 is older than the stored 10, so the whole report is dropped, including the new
        // AD-02.
        report("meta.session", "9", "reg.AD-01", "old", "reg.AD-02", "old");
        assertEquals("a", reg("AD-01"));
        assertNull(reg("AD-02"));

        // The same session merges: AD-02 is added, but AD-01's hit count stays 5 and is not
        // replaced by 3.
        report("meta.session", "10", "reg.AD-02", "b", "hit.AD-01", "3");
        assertEquals("a", reg("AD-01"));
        assertEquals("b", reg("AD-02"));
        assertEquals(5L, StatusProvider.getHitCount(app, "AD-01"));

        // A newer session 11 clears everything stored first, so AD-01's message is gone and its
        // count restarts at 1.
        report("meta.session", "11", "reg.AD-03", "c", "hit.AD-01", "1");
        assertNull(reg("AD-01"));
        assertEquals("c", reg("AD-03"));
        assertEquals(1L, StatusProvider.getHitCount(app, "AD-01"));
    }

    @Test
    public void nothingAcceptedWritesNothing() {
        // When no entry passes validation, not even the session is written.
        assertNotNull(report("unknown", "x", "hit.AD-01", "many"));
        assertTrue(nothingStored());
    }
}
