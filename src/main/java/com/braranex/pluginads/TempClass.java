/*
 * Holds one method, temp, which always returns true.
 */
package com.braranex.pluginads;

public class TempClass {
    public boolean temp() {
        return true;
    }
}
