package com.dorsadex.mfw.manupulators.api;

import com.dorsadex.mfw.model.ScreenImage;

/**
 * Access to the desktop, handed in by the library's caller.
 */
public interface DesktopManipulator {

    /**
     * @return a screenshot of the desktop
     */
    ScreenImage capture();

}
