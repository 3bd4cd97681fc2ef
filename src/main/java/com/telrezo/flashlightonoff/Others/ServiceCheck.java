/*
 * Process-wide flag that MyService sets while running and clears on destroy.
 */
package com.telrezo.flashlightonoff.Others;

public class ServiceCheck {
    public static boolean isRun = false;

}
