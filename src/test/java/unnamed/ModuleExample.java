/*
 * Plays the Xposed framework loading this module into the target app under Robolectric: it reads
 * the entry class and target package from the META-INF/xposed lists, builds the entry by
 * reflection, calls onModuleLoaded and then onPackageReady, and starts the target. It then prints
 * what TargetApp's hooked calls returned, the per-scope values StatusProvider stored and the
 * module's log lines. The order matters, since the hooks are put in on package ready, before
 * startApp and callAll exercise them.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Process;

import com.dorvetec.app.StatusProvider;

import io.github.libxposed.api.XposedModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module start: plays the framework (entry and scope from META-INF/xposed) and the target app
 * (TargetApp), then prints what the target's hooked calls returned and what StatusProvider stored.
 * Run: mvn -q test -Dtest=ModuleExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public final class ModuleExample {

    @Test
    public void run() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        // The provider accepts reports only from the target's uid.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.hupu.games");
        String entry = firstLine("META-INF/xposed/java_init.list");
        // Only the first line of each list counts: one entry class and one target package.
        String target = firstLine("META-INF/xposed/scope.list");
        System.out.println("entry " + entry + ", scope " + target);

        // The framework's part: create the entry, load it into the target's main process, package ready.
        XposedModule module = (XposedModule) Class.forName(entry).getDeclaredConstructor().newInstance();
        // The process name handed over is the target package itself, which makes it the main
        // process.
        module.onModuleLoaded(() -> target);
        module.onPackageReady(TargetApp.ready(target, TargetApp.loader()));
        TargetApp.startApp();

        System.out.println("\nThe target's calls:");
        TargetApp.callAll().forEach((call, what) -> System.out.println("  " + call + ": " + what));
        System.out.println("\nStatusProvider stored:");
        for (HookScope scope : HookScope.values()) {
            System.out.println("  " + scope.id + " hits=" + StatusProvider.getHitCount(app, scope.id)
                    + " reg=" + StatusProvider.getReportString(app, "reg.", scope.id)
                    + " skip=" + StatusProvider.getReportString(app, "skip.", scope.id)
                    + " crit=" + StatusProvider.getReportString(app, "crit.", scope.id));
        }
        System.out.println("\nThe module's log:");
        XposedModule.LOG.forEach(line -> System.out.println("  " + line));
    }

    private static String firstLine(String resource) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ModuleExample.class.getClassLoader().getResourceAsStream(resource)))) {
            // trim drops trailing spaces or a carriage return from the list file's line.
            return in.readLine().trim();
        }
    }
}
