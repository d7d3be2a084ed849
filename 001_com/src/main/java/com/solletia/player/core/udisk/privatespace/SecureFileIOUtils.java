/*
 * Copies single files into a directory while encrypting or decrypting both their content and their
 * names with a folder password. copyToDirectory works out the destination name, deletes any old
 * file and calls copyFile, which validates both ends and hands off to doCopyFile. doCopyFile
 * streams the data through PsFileCryptoUtils into a temp file, then renames that file to the final
 * name. Encrypted names are recognised purely by the _[ps]_ prefix. A CopyProgress is polled
 * between steps, so a cancelled copy stops and removes its partial output.
 */
package com.solletia.player.core.udisk.privatespace;

import com.solletia.player.core.udisk.CipherUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SecureFileIOUtils extends FileIOUtils {
    
    private static final String TAG = "SecureFileIOUtils";
    
    private final static String SEPARATOR = File.separator;
    
    /**
     * Marker prepended to every encrypted name; isEncryptedName and decryptName rely on it, so a
     * plain file whose name starts with it is treated as already encrypted.
     */
    private static String ENCRYPTED_PREFIX = "_[ps]_";
    
    /**
     * 将加密/解密格式之后，判断、设置文件名，粘贴文件 
     * @param srcFileFullPath 原始文件的全路径
     * @param destDir 目标路径
     * @param progressMonitor 进度对话框
     * @param isEncryptEvaluated 是否需要加密
     * @param reservedKey 未使用
     * @param folderPasswordKey 密码
     * @return 目标文件；未复制时为 null
     * @throws Exception 
     */
    public static File copyToDirectory(final File srcFileFullPath,
            final File destDir, final CopyProgress progressMonitor,
            boolean isEncryptEvaluated, final String reservedKey,
            final String folderPasswordKey) throws Exception {
        // Without a password nothing is copied and null is returned, before any argument checks.
        if (folderPasswordKey == null) {
            Log.w(TAG, "copyToDirectory>>>password is null. return.");
            return null;
        }

        if (destDir == null) {
            throw new NullPointerException("Destination must not be null");
        } else if (destDir.exists() && !destDir.isDirectory()) {
            throw new IllegalArgumentException("Destination '" + destDir + "' is not a directory");
        }

        if (srcFileFullPath == null) {
            throw new NullPointerException("Source must not be null");
        } else if (!srcFileFullPath.exists()) {
            throw new IllegalArgumentException("Source '" + srcFileFullPath + "' does not exist.");
        } else if (srcFileFullPath.isDirectory()) {
            return null;
        }

        // Returning here means a file is never encrypted or decrypted into a sibling in its own
        // folder.
        if (destDir.equals(srcFileFullPath.getParentFile())) {
            Log.w(TAG, "copyToDirectory>>>Same folder. Do nothing.");
            return null;
        }

        File destFile = null;
        String destFileName = null;
        // The name changes in the same direction as the content: encrypting adds the prefix and a
        // ciphered base name, and decrypting removes them.
        if (isEncryptEvaluated) {
            destFileName = encryptName(folderPasswordKey, srcFileFullPath.getName(), false);
            destFile = new File(destDir, destFileName);
        } else {
            destFileName = decryptName(folderPasswordKey, srcFileFullPath.getName());
            destFile = new File(destDir, destFileName);
        }

        // Cancellation is checked both before and after deleting an existing target; at either
        // point the method returns null without copying.
        if (isCancelled(progressMonitor)) {
        	destFile = null;
            return destFile;
        }

        // An existing destination is deleted up front, so copyFile writes to a name that is free.
        if (destFile.exists()) {
            destFile.delete();
        }

        if (isCancelled(progressMonitor)) {
        	destFile = null;
            return destFile;
        }

        copyFile(srcFileFullPath, destFile, progressMonitor,
                isEncryptEvaluated, folderPasswordKey);
        
        // A cancel noticed during copying removes the destination file.
        if (isCancelled(progressMonitor)) {
            deleteExisting(destFile, null);
        }
        
        return destFile;
    }
    
    /**
     * Reverses encryptName: it strips the six-character prefix from the base name, decrypts the
     * rest and re-attaches the extension. Names without the prefix come back unchanged. If
     * decryption throws, the prefix-stripped text is kept as the name.
     */
    public static String decryptName(String passwordKey, String fileName) {
        String destFileName = fileName;
        if (isEncryptedName(fileName)) {
            String fileExt = getFileExtension(fileName);
            String fileNameWithoutExt = getFileNameWithoutExtension(fileName);
            
            fileNameWithoutExt = fileNameWithoutExt.substring(ENCRYPTED_PREFIX.length());
            
            try {
                fileNameWithoutExt =  CipherUtils.decrypt(passwordKey, fileNameWithoutExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (fileExt != null) {
                destFileName = fileNameWithoutExt + fileExt;
            } else {
                destFileName = fileNameWithoutExt;
            }
        } else {
            Log.w(TAG, "decryptName>>>name was already decrypted. " + fileName);
        }
        return destFileName;
    }
    
    /**
     * Leaves already prefixed names unchanged. Otherwise it encrypts the base name, or the whole
     * name when encryptEntireName is true, trims the result, re-attaches any extension and
     * prepends the prefix. Example: for photo with an extension, the result is _[ps]_, then the
     * ciphered photo, then the unchanged extension, so the file type stays visible.
     */
    public static String encryptName(String passwordKey, String fileName, boolean encryptEntireName) {
        String destFileName = fileName;
        if (isEncryptedName(fileName)) {
            Log.w(TAG, "encryptName>>>name was already encrypted. " + fileName);
        } else {
            
            String fileExt = null;
            String fileNameWithoutExt = fileName;
            if (!encryptEntireName) {
                fileExt = getFileExtension(fileName);
                fileNameWithoutExt = getFileNameWithoutExtension(fileName);
            }
            
            try {
                fileNameWithoutExt = CipherUtils.encrypt(passwordKey, fileNameWithoutExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // remove leading and trailing whitespace
            fileNameWithoutExt = fileNameWithoutExt.trim();
            
            if (fileExt != null) {
                destFileName = fileNameWithoutExt + fileExt;
            } else {
                destFileName = fileNameWithoutExt;
            }
            destFileName = ENCRYPTED_PREFIX + destFileName;
        }
        
        return destFileName;
    }
    
    /**
     * 复制文件
     * @param srcFile
     * @param destFile
     * @param progressMonitor
     * @param isEncrypt true:加密；false:解密
     * @param folderPasswordKey
     * @throws Exception
     */
    public static void copyFile(final File srcFile, final File destFile,
            final CopyProgress progressMonitor, boolean isEncrypt, final String folderPasswordKey)
            throws Exception {
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        } else if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        } else if (!srcFile.exists()) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        } else if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        } else if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        }
        
        // mkdirs returns false both on failure and when the folder already exists, so only a
        // directory that is still missing is an error.
        File parentFile = destFile.getParentFile();
        if (parentFile != null) {
            if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Destination '" + parentFile + "' directory cannot be created");
            }
        }
        if (destFile.exists() && !destFile.canWrite()) {
            throw new IOException("Destination '" + destFile + "' exists but is read-only");
        }
        doCopyFile(srcFile, destFile, progressMonitor, isEncrypt, folderPasswordKey);
    }
    
    /**
     * Detection is by prefix only; a null name throws NullPointerException.
     */
    public static boolean isEncryptedName(String fileName) {
        return fileName.startsWith(ENCRYPTED_PREFIX);
    }

    // -----------------------------------------------------------------------
    /**
     * Internal copy file method.
     * Writes the encrypted or decrypted data to a temp file, then renames it to the destination name.
     * 
     * @param srcFile  the validated source file, must not be {@code null}
     * @param destFile  the validated destination file, must not be {@code null}
     * @param progressMonitor the progress monitor
     * @param isEncrypt true:加密；false:解密
     * @param folderPasswordKey
     * @return true if copied; false if cancelled
     * @throws Exception
     * @throws IOException if an error occurs
     */
    private static boolean doCopyFile(final File srcFile, final File destFile,
            CopyProgress progressMonitor,
            boolean isEncrypt, final String folderPasswordKey)
            throws Exception {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }
        
        // All output goes to the temp file first, so the destination name appears only once the
        // whole stream has been processed.
        File tmpFile = getTempFile(destFile);
        
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean completed = true;
        try {
            if (isCancelled(progressMonitor)) {
                completed = false;
                return completed;
            }
            
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(tmpFile);
            if (isEncrypt) {
                PsFileCryptoUtils.encryptToStream
                    (folderPasswordKey, fis, fos, null, progressMonitor);
            } else {
                PsFileCryptoUtils.decryptToStream
                    (folderPasswordKey, fis, fos, 0L, progressMonitor);
            }
            
            // A cancel during streaming discards the temp file and returns false without renaming.
            if (isCancelled(progressMonitor)) {
                closeQuietly(fos);
                closeQuietly(fis);
                deleteQuietly(tmpFile, null);
                completed = false;
                return completed;
            }

            // The temp file takes the destination's name in its folder; a failed rename is raised
            // as an IOException and handled by the catch below.
            if (!renameFileToName(tmpFile, destFile.getName(), true)) {
                throw new IOException("Failed to rename '" + tmpFile + "' to '" + destFile + "'");
            }
        } catch (final Exception e) {
            completed = false;
            closeQuietly(fos);
            closeQuietly(fis);
            deleteQuietly(tmpFile, null);
            e.printStackTrace();
            throw e;
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }
        
        return completed;
    }

}
