/*
 * Keeps one process-wide instance, created eagerly when the class loads; its playerType changes
 * only through the setter.
 */
package com.google.android.exoplayer2.ui.model;

/**
 * The type of the content that is being played ("live", "movie", "series" ...), which picks the
 * player chosen for that type on the player selection screen.
 */
public final class PlayerSelectedSinglton {
    private static final PlayerSelectedSinglton instance = new PlayerSelectedSinglton();
    /**
     * Null until setPlayerType is first called; each later call replaces the value.
     */
    private String playerType;

    public static PlayerSelectedSinglton getInstance() {
        return instance;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }
}
