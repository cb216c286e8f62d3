/*
 * Checks that StatusReporter's report, hit, skip and crit calls reach StatusProvider keyed by
 * scope id, and that a report made while no context is set still arrives once a context exists.
 * Also checks that ReportSchema.parseSession turns malformed or non-positive input into a
 * non-positive value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;

import com.dorvetec.app.StatusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusReporterTest {
    @Test
    public void reportsReachTheProviderAndKeepWhatCouldNotBeSent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.hupu.games");
        StatusReporter.context = null;
        // The context is null here, so this report cannot be sent yet; the first assert expects it
        // to arrive later anyway.
        StatusReporter.report(HookScope.SPLASH_COLD, "early");
        StatusReporter.context = app;
        StatusReporter.hit(HookScope.SPLASH_COLD);
        // The count is read after one hit, so the next hit must raise it by exactly one.
        long hits = StatusProvider.getHitCount(app, "AD-01");
        StatusReporter.hit(HookScope.SPLASH_COLD);
        StatusReporter.skip(HookScope.FLOAT_AD_BLOCK, "HpAdRvFloat");
        StatusReporter.crit(HookScope.POPUP_AD_BLOCK, "HpAdRvPopup");

        assertEquals("early", StatusProvider.getReportString(app, "reg.", "AD-01"));
        assertTrue(hits > 0);
        assertEquals(hits + 1, StatusProvider.getHitCount(app, "AD-01"));
        assertEquals("HpAdRvFloat", StatusProvider.getReportString(app, "skip.", "AD-06"));
        assertEquals("HpAdRvPopup", StatusProvider.getReportString(app, "crit.", "AD-07"));
    }

    @Test
    public void parseSessionEdges() {
        assertEquals(42L, ReportSchema.parseSession("42"));
        // Null, empty, non-numeric, negative and zero input must all give a non-positive value.
        assertTrue(ReportSchema.parseSession(null) <= 0L);
        assertTrue(ReportSchema.parseSession("") <= 0L);
        assertTrue(ReportSchema.parseSession("x1") <= 0L);
        assertTrue(ReportSchema.parseSession("-3") <= 0L);
        assertTrue(ReportSchema.parseSession("0") <= 0L);
    }
}
