/*
 * Stand-in for Nokia's UI class com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * Only what the game uses: a Canvas that puts itself in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's class, addCommand and setCommandListener do not throw IllegalStateException here.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
