/*
 * Callbacks a file scan reports through: start, each directory and file found, then finish or
 * error, each tagged with a media kind.
 */
package com.solletia.player.core.udisk;

import java.io.File;

public interface FileScanListener {

    void onScanStart(String rootPath, int mediaKind);

    void onDirectoryFound(File directory, int mediaKind);

    void onFileFound(File file, int mediaKind);

    void onScanFinish(String rootPath, int mediaKind);

    void onScanError(String rootPath, int mediaKind);

}
