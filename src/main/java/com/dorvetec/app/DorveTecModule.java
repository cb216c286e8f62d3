package com.dorvetec.app;

import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.HookInstaller;

/**
 * Installs hooks only in the target package's main process, at most once per process.
 */
public class DorveTecModule extends XposedModule {

    private static final String TARGET = "com.hupu.games";
    private static final String TAG = "DorveTec";
    public static final AtomicBoolean hooksScheduled = new AtomicBoolean();

    /**
     * Empty until onModuleLoaded sets it. Being volatile, the value is visible to onPackageReady.
     */
    public static volatile String processName = "";

    public void onModuleLoaded(XposedModuleInterface.ModuleLoadedParam param) {
        processName = param.getProcessName();
        log(android.util.Log.INFO, TAG,
                "loaded process=" + param.getProcessName()
                        + " api=" + getApiVersion()
                        + " frameworkProps=0x"
                        + Long.toHexString(getFrameworkProperties()));
    }

    public void onPackageReady(XposedModuleInterface.PackageReadyParam param) {
        if (!TARGET.equals(param.getPackageName())) {
            return;
        }
        // Only the first package-ready callback gets past this point.
        if (!hooksScheduled.compareAndSet(false, true)) {
            log(android.util.Log.INFO, TAG, "already scheduled, skip");
            return;
        }
        // Secondary processes carry a suffixed name, so only the process named exactly after the
        // package counts. A skip leaves the flag set, so that process never retries.
        boolean mainProcess = TARGET.equals(processName);
        log(android.util.Log.INFO, TAG, "package ready: " + param.getPackageName()
                + " first=" + param.isFirstPackage()
                + " process=" + processName
                + " mainProcess=" + mainProcess);
        if (!mainProcess) {
            log(android.util.Log.INFO, TAG, "non-main process, hooks skipped");
            return;
        }
        try {
            HookInstaller.install(this, param.getClassLoader());
        } catch (Throwable t) {
            // Clearing the flag after a failed install lets a later onPackageReady try again.
            hooksScheduled.set(false);
            log(android.util.Log.ERROR, TAG, "deferred install setup failed", t);
        }
    }
}
