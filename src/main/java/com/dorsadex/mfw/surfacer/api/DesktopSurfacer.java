package com.dorsadex.mfw.surfacer.api;

import com.dorsadex.mfw.manupulators.api.DesktopAccessContext;
import com.dorsadex.mfw.manupulators.api.DesktopManipulator;
import com.dorsadex.mfw.surfacer.DefaultDesktopSurfacer;
import com.dorsadex.mfw.surfacer.model.MatchOptions;
import com.dorsadex.mfw.surfacer.model.MatchResult;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Main class to control desktop by searching image-fragment on the screen.
 */
public abstract class DesktopSurfacer {

    /**
     * Never null; checked once in the constructor and fixed afterwards.
     */
    protected final DesktopManipulator desktopManipulator;

    protected DesktopSurfacer(final DesktopManipulator desktopManipulator) {
        // A null manipulator is rejected here with NullPointerException.
        this.desktopManipulator = Objects.requireNonNull(desktopManipulator);
    }

    /**
     * Creates new DesktopSurfacer from the Desktop Access Context.
     *
     * @param dac Desktop Access Context
     * @return new DesktopSurfacer specific for the given Desktop Access Context
     */
    public static DesktopSurfacer of(final DesktopAccessContext dac) {
        // Each call builds a new surfacer with its own fragment loader and cache. A null dac
        // throws NullPointerException.
        return new DefaultDesktopSurfacer(dac.getDesktopManipulator());
    }

    /**
     * Searching fragment-image at the screen.
     *
     * @param fragmentPath path to fragment-image
     * @param options      matching options
     * @return matching fragment if exists on the screen
     */
    public abstract Optional<MatchResult> find(final String fragmentPath, final MatchOptions options);

    /**
     * Searching all appearances, where fragment-image is located at the screen.
     *
     * @param fragmentPath path to fragment-image
     * @param options      matching options
     * @return list of matching fragments on the screen
     */
    public abstract List<MatchResult> findAll(final String fragmentPath, final MatchOptions options);

}
