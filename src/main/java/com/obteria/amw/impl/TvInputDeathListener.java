/*
 * Callback contract for being told that the TV input died.
 */
package com.obteria.amw.impl;

public interface TvInputDeathListener {
    void onTvInputDied();
}
