/*
 * Events FileScanner relays; directories arrive through onFileAdded, and errors and completion
 * carry the scan's maximum depth.
 */
package com.solletia.player.core.udisk;

import java.io.File;

public interface FileScanListener2
{
	
    void onFileFound(File file, int mediaKind);

    void onScanStart();

    void onScanError(int maxDepth);

    void onScanComplete(int maxDepth);

    void onFileAdded(File file, int mediaKind);
}
