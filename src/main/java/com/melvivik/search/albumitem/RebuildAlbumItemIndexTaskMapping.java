package com.melvivik.search.albumitem;

/**
 * Tells the core whether the album item index is being rebuilt right now (set by the rebuild task).
 */
public final class RebuildAlbumItemIndexTaskMapping {

    private static volatile boolean rebuilding = false;

    private RebuildAlbumItemIndexTaskMapping() {
    }

    public static boolean isRebuilding() {
        return rebuilding;
    }

    public static void setRebuilding(boolean isRebuilding) {
        rebuilding = isRebuilding;
    }
}
