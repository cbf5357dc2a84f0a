/*
 * Creates slf4j Profilers registered in the current thread's ProfilerRegistry, so that code called
 * later on the same thread can fetch them by name. The creation overloads build on each other:
 * name only, then with a logger attached, then also with the first stopwatch started.
 * getNestedProfiler returns the registered profiler of that name, or creates and registers a new
 * one.
 */
package com.dorsadex.mfw.surfacer.utils;

import org.slf4j.Logger;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

public class ProfilerUtils {

    private ProfilerUtils() {

    }

    public static Profiler newProfiler(String name) {
        Profiler profiler = new Profiler(name);
        // Registration is what lets getNestedProfiler find this profiler later; the registry is
        // per thread, so other threads won't see it.
        profiler.registerWith(ProfilerRegistry.getThreadContextInstance());
        return profiler;
    }

    public static Profiler newProfiler(Logger logger, String name) {
        Profiler profiler = newProfiler(name);
        profiler.setLogger(logger);
        return profiler;
    }

    public static Profiler newProfiler(Logger logger, String name, String firstAction) {
        Profiler profiler = newProfiler(logger, name);
        profiler.start(firstAction);
        return profiler;
    }

    /**
     * Checks that Profiler was started or created in parent components
     * using name of same profiler for nested events.
     */
    public static Profiler getNestedProfiler(String name) {
        ProfilerRegistry profilerRegistry = ProfilerRegistry.getThreadContextInstance();
        Profiler profiler = profilerRegistry.get(name);

        // A profiler created here is registered, so later lookups with the same name on this
        // thread return it; it has no logger and has not been started.
        return profiler != null ? profiler : newProfiler(name);
    }

    public static Profiler getNestedProfiler(Class marker) {
        // Only the simple name is used, so classes with the same simple name in different packages
        // share one profiler.
        return getNestedProfiler(marker.getSimpleName());
    }

}
