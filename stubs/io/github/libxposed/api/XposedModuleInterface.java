package io.github.libxposed.api;

/*
 * Stand-in for the Xposed framework API (io.github.libxposed.api, not served by any registry):
 * only the members that the project and its host part use.
 */
public interface XposedModuleInterface {

    interface ModuleLoadedParam {
        String getProcessName();
    }

    interface PackageReadyParam {
        String getPackageName();

        boolean isFirstPackage();

        ClassLoader getClassLoader();
    }

    /** Called by the framework once the module is loaded into a process. */
    default void onModuleLoaded(ModuleLoadedParam param) {
    }

    /** Called by the framework when a package of the module's scope is ready in the process. */
    default void onPackageReady(PackageReadyParam param) {
    }
}
