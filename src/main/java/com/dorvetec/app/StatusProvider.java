package com.dorvetec.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.ReportSchema;

/**
 * Accepts only the "report" call. The other provider operations do nothing and return null or 0.
 */
public final class StatusProvider extends ContentProvider {
    public static final int DEFAULT_VALUE = 0;

    private static final String PREFS_NAME = "status_report";
    private static final String PREFIX = "v:";
    private static final String META_SESSION = "meta.session";
    private static final String META_UPDATED_AT = "meta.updated_at";
    private static final int MAX_ENTRIES = 800;
    private static final int MAX_KEY_LENGTH = 128;
    private static final int MAX_VALUE_LENGTH = 256;

    @Override
    public final boolean onCreate() { return true; }

    @Override
    public final Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override
    public final String getType(Uri u) { return null; }
    @Override
    public final Uri insert(Uri u, ContentValues v) { return null; }
    @Override
    public final int delete(Uri u, String s, String[] a) { return 0; }
    @Override
    public final int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

    @Override
    public final synchronized Bundle call(String method, String arg, Bundle extras) {
        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        if (!"report".equals(method) || extras == null) {
            return null;
        }
        // The calling uid must own the target package; an unknown uid yields null and is rejected.
        // Rejections return null, while accepted or stale reports return an empty Bundle.
        int uid = Binder.getCallingUid();
        String[] packages = ctx.getPackageManager().getPackagesForUid(uid);
        if (packages == null) {
            return null;
        }
        boolean allowed = false;
        for (String pkg : packages) {
            if ("com.hupu.games".equals(pkg)) {
                allowed = true;
                break;
            }
        }
        if (!allowed) {
            return null;
        }
        String[] keys = extras.getStringArray("keys");
        String[] values = extras.getStringArray("values");
        // keys and values are parallel. A length mismatch, or more than 800 entries, rejects the
        // whole report.
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        }
        if (keys.length > MAX_ENTRIES) {
            return null;
        }

        SharedPreferences prefs =
                ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String incomingSession = null;
        // The last "meta.session" entry of at most 256 characters wins.
        for (int i = 0; i < keys.length; i++) {
            if (META_SESSION.equals(keys[i])) {
                String candidate = values[i];
                if (candidate != null && candidate.length() <= MAX_VALUE_LENGTH) {
                    incomingSession = candidate;
                }
            }
        }
        String currentSession = prefs.getString(PREFIX + META_SESSION, null);
        long oldSession = ReportSchema.parseSession(currentSession);
        // Once a positive session is stored, a report whose session is older or doesn't parse to a
        // positive value is dropped unwritten. An equal session passes and is merged.
        if (oldSession > 0L) {
            long newSession = ReportSchema.parseSession(incomingSession);
            if (newSession <= 0L || newSession < oldSession) {
                return new Bundle();
            }
        }
        SharedPreferences.Editor ed = prefs.edit();
        long incoming = ReportSchema.parseSession(incomingSession);
        boolean sessionAdvanced = false;
        if (incoming > 0L) {
            long current = ReportSchema.parseSession(currentSession);
            sessionAdvanced = current <= 0L || incoming > current;
        }
        // A newer session clears the old per-session entries through the same editor. The clear is
        // applied only if at least one entry below is stored.
        if (sessionAdvanced) {
            clearReportKeys(prefs, ed);
        }
        int stored = 0;
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            String v = values[i];
            // Invalid entries are skipped one at a time; the rest of the report is still written.
            if (k == null || k.isEmpty() || k.length() > MAX_KEY_LENGTH
                    || !ReportSchema.allowedKeys.contains(k)
                    || v == null || v.length() > MAX_VALUE_LENGTH) {
                continue;
            }
            if (META_SESSION.equals(k)) {
                ed.putString(PREFIX + k, v);
                stored++;
            } else if (META_UPDATED_AT.equals(k)) {
                try {
                    long now = Long.parseLong(v);
                    if (now <= 0L) {
                        continue;
                    }
                    ed.putLong(PREFIX + k, now);
                    stored++;
                } catch (NumberFormatException ignored) {
                }
            } else if (k.startsWith("hit.")) {
                long previous = sessionAdvanced ? 0L
                        : prefs.getLong(PREFIX + k, 0L);
                try {
                    long incomingValue = Long.parseLong(v);
                    long base = previous;
                    if (base < 0L) {
                        base = 0L;
                    }
                    if (incomingValue < 0L) {
                        incomingValue = 0L;
                    }
                    long merged = Math.max(base, incomingValue);
                    if (merged > previous) {
                        ed.putLong(PREFIX + k, merged);
                    }
                    stored++;
                } catch (NumberFormatException ignored) {
                }
            } else {
                ed.putString(PREFIX + k, v);
                stored++;
            }
        }
        // Nothing is applied, not even the session clear, when no entry was accepted.
        if (stored > 0) {
            ed.apply();
        }
        return new Bundle();
    }

    /**
     * Keys are collected first and then removed through the editor. Removals take effect only when
     * the caller applies it. Meta keys and other "v:" keys are kept.
     */
    public static void clearReportKeys(SharedPreferences prefs,
                                       SharedPreferences.Editor ed) {
        ArrayList<String> remove = new ArrayList<>();
        for (String storedKey : prefs.getAll().keySet()) {
            if (storedKey.startsWith("v:reg.")
                    || storedKey.startsWith("v:hit.")
                    || storedKey.startsWith("v:skip.")
                    || storedKey.startsWith("v:crit.")) {
                remove.add(storedKey);
            }
        }
        for (String k : remove) {
            ed.remove(k);
        }
    }

    /**
     * Returns 0 for a null context, a missing entry or any error.
     */
    public static long getHitCount(Context ctx, String id) {
        if (ctx == null) {
            return 0L;
        }
        try {
            SharedPreferences prefs =
                    ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(PREFIX + "hit." + id, 0L);
        } catch (Throwable t) {
            return 0L;
        }
    }

    /**
     * Reads PREFIX + prefix + key; for example prefix "reg." and key "x" give "v:reg.x". Returns
     * null for a null context, a missing entry or any error.
     */
    public static String getReportString(Context ctx, String prefix, String key) {
        if (ctx == null) {
            return null;
        }
        try {
            SharedPreferences prefs =
                    ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(PREFIX + prefix + key, null);
        } catch (Throwable t) {
            return null;
        }
    }
}
