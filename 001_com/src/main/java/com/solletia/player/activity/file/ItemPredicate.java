/*
 * Lets a caller filter list entries by whether each entry is a folder.
 */
package com.solletia.player.activity.file;

public interface ItemPredicate {
    boolean accept(boolean isFolder);
}
