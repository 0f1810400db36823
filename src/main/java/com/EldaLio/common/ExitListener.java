/*
 * Passed to Lgame.exit, which hands it to GameSdkManager.exit.
 */
package com.EldaLio.common;

/**
 * Answer of the exit dialog: ExitSuccess("exit") to leave, fail when the player stays.
 */
public interface ExitListener {
    void ExitSuccess(String tag);

    void fail(String msg);
}
