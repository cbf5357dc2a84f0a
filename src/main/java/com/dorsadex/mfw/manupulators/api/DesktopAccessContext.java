package com.dorsadex.mfw.manupulators.api;

/**
 * The context through which the library's caller hands in its desktop.
 */
public interface DesktopAccessContext {

    DesktopManipulator getDesktopManipulator();

}
