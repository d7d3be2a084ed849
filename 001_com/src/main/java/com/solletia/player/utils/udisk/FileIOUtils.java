package com.solletia.player.utils.udisk;

import android.content.Context;
import android.os.StatFs;

import com.solletia.player.utils.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides static utility methods for buffered copying, moving,
 * deleting, and writing files.
 * <ul>
 * <li>Copy file from source to destination. Must see if file needs
 * to be created.</li>
 * <li>Copy file from source to destination, check if file date needs
 * to be preserved.</li>
 * <li>Copy file from source to destination, check if destination needs to be
 * checked if it's a directory or not.</li>
 * </ul>
 * 
 */

public class FileIOUtils {

	/**
	 * Tag for every Log call in this class.
	 */
	private static final String TAG = "FileIOUtils";

	/**
	 * Copies a file or a whole directory into the destination directory.
	 * 
	 * @param src
	 *            an existing file or directory to copy, must not be null
	 * @param destDir
	 *            the directory to copy into, must not be null
	 * @param overwrite
	 *            whether an existing destination with the same name is
	 *            deleted first
	 * @param nameSuffix
	 *            suffix added to the name when the destination name is taken
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @return the absolute path of the copy, or null if nothing was copied
	 * @throws NullPointerException
	 *             if source or destination is null
	 * @throws IllegalArgumentException
	 *             if destination is not a directory or source does not exist
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	public static String copyToDirectory(File src, File destDir,
			boolean overwrite, String nameSuffix, CopyProgress progress)
			throws IOException {
		if (destDir == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (destDir.exists() && destDir.isDirectory() == false) {
			throw new IllegalArgumentException("Destination '" + destDir
					+ "' is not a directory");
		}
		if (src == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (src.exists() == false) {
			throw new IllegalArgumentException("Source '" + src
					+ "' does not exist.");
		}
		// A directory keeps its name when it already exists under destDir, so copyDirectory merges
		// into the existing tree instead of making a renamed copy.
		if (src.isDirectory()) {
			File duplicate = resolveDestFile(src, destDir, overwrite,
					nameSuffix, true, progress);
			if (duplicate == null) {
				Log.w(TAG,
						"copyToDirectory>>>src.isDirectory(), return. directDestDir is null");
				return null;
			} else {
				copyDirectory(src, duplicate, progress);
				return duplicate.getAbsolutePath();
			}
		} else {
			// Find a name
			File duplicate = resolveDestFile(src, destDir, overwrite,
					nameSuffix, true, progress);
			// A null name means the file is already in destDir and nameSuffix is null or blank, so
			// no free name could be built.
			if (duplicate == null) {
				Log.w(TAG, "copyToDirectory>>>return. dest is null");
				return null;
			} else if (isCancelled(progress)) {
				return null;
			} else {
				copyFile(src, duplicate, progress);
				return duplicate.getAbsolutePath();
			}
		}

	}

	/**
	 * Moves a file or a whole directory into the destination directory.
	 * 
	 * @param src
	 *            an existing file or directory to move, must not be null
	 * @param destDir
	 *            the directory to move into, must not be null
	 * @param createDest
	 *            whether the destination directory is created if it does not
	 *            exist
	 * @param overwriteDest
	 *            whether an existing destination file with the same name is
	 *            deleted first
	 * @param nameSuffix
	 *            suffix added to the name when the destination name is taken
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @return the absolute path of the moved file or directory, or null if
	 *         nothing was moved
	 * @throws NullPointerException
	 *             if source or destination is null
	 * @throws FileNotFoundException
	 *             if source or destination directory does not exist
	 * @throws IOException
	 *             if an IO error occurs moving the file
	 */
	public static String copyToDirectoryCreating(File src, File destDir,
			boolean createDest, boolean overwriteDest, String nameSuffix,
			CopyProgress progress) throws IOException {
		if (src == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destDir == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!src.exists()) {
			throw new FileNotFoundException("Source '" + src
					+ "' does not exist");
		}
		// The mkdirs result is ignored; the exists check below decides whether to go on.
		if (!destDir.exists() && createDest) {
			destDir.mkdirs();
		}
		if (!destDir.exists()) {
			throw new FileNotFoundException("Destination directory '" + destDir
					+ "' does not exist [createDestDir=" + createDest + "]");
		}
		// Directories skip resolveDestFile, so moveDirectory throws if destDir already holds an
		// entry with the same name.
		if (src.isDirectory()) {
			File directDestDir = new File(destDir, src.getName());
			moveDirectory(src, directDestDir, progress);
			return directDestDir.getAbsolutePath();
		} else {
			// Find a name
			File dest = resolveDestFile(src, destDir, overwriteDest,
					nameSuffix, true, progress);
			if (dest == null) {
				Log.w(TAG, "copyToDirectory>>>return. dest is null");
				return null;
			} else {
				moveFile(src, dest, progress);
				return dest.getAbsolutePath();
			}
		}
	}

	/**
	 * list files under path
	 * 
	 * @param path
	 * @param isContainsFolder
	 * @param isContainsFile
	 * @param isContainsDotFile
	 * @param isContainsHiddenFile
	 * @return
	 */
	public static List<File> listFilesUnder(final File path,
			boolean isContainsFolder, boolean isContainsFile,
			boolean isContainsDotFile, boolean isContainsHiddenFile) {
		// Null, not an empty list, when neither folders nor files are wanted or when the path
		// cannot be listed.
		if (!isContainsFolder && !isContainsFile) {
			return null;
		}

		File[] files = listFiles(path);
		if (files == null) {
			Log.w(TAG, "getListUnderDirectory>>>files is null. path="
					+ path.getAbsolutePath());
			return null;
		}

		List<File> filtered = new ArrayList<File>();
		for (File file : files) {
			// Hidden and dot-name tests come first, so a hidden or dot-named folder is dropped
			// even when folders are wanted.
			if (!isContainsHiddenFile && file.isHidden()) {
				continue;
			}

			if (!isContainsDotFile && file.getName().startsWith(".")) {
				continue;
			}

			if (!isContainsFolder && file.isDirectory()) {
				continue;
			}
			if (!isContainsFile && file.isFile()) {
				continue;
			}

			filtered.add(file);
		}
		return filtered;
	}

	/**
	 * List the file with specify extensions under specify path.
	 * 
	 * @param path
	 *            root path that you want to retrieve file.
	 * @param suffixes
	 *            String array contains file extensions.
	 * @param containsFolder
	 *            whether the folders found under the root path are added to
	 *            the result.
	 * @return List<File>
	 */
	public static List<File> listFilesBySuffixes(File path, String[] suffixes,
			final boolean containsFolder) {
		ExtensionFileFilter filter = null;
		// With suffixes the filter rejects every directory, so collectFiles does not descend and
		// only matching files directly under path are returned; containsFolder then has no effect.
		// With null suffixes every entry is collected recursively.
		if (suffixes != null) {
			filter = new ExtensionFileFilter(suffixes, false);
		}

		LinkedList<File> files = new LinkedList<File>();
		collectFiles(files, path, filter, containsFolder);

		return files;
	}
	/**
	 * Report current progress to the copy progress.
	 * 
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @param byteCount
	 *            byte no. since last call of this method.
	 */
	public static final void reportProgress(CopyProgress progress,
			long byteCount) {
		if (progress == null) {
			return;
		}
		progress.addProgress(byteCount);
	}

	/**
	 * Report file name to the copy progress.
	 * 
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @param fileName
	 *            file name to report.
	 */
	public static void reportFileName(CopyProgress progress, String fileName) {
		if (progress == null) {
			return;
		}
		progress.setCurrentFile(fileName);
	}

	/**
	 * 
	 * @param closeable
	 *            the object need to close, typical it's a IO object, a socket
	 *            or others.
	 */
	public static void closeQuietly(Closeable closeable) {
		// Close failures are only printed, never rethrown, so this is safe to call from finally
		// blocks.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the destination file for a copy or move, or returns null when none can be used. Rules:
	 * src already inside destDir gets a suffixed name; overwrite deletes the existing entry and
	 * reuses the name; an existing plain file gets a suffixed name; an existing directory keeps
	 * its name so it merges; anything else keeps its name.
	 */
	private static File resolveDestFile(File src, File destDir,
			boolean overwrite, String nameSuffix, boolean modifyFileName,
			CopyProgress progress) throws IOException {
		File result = null;
		File tmpFile = new File(destDir, src.getName());

		// With modifyFileName false and src already at the target path nothing matches and null is
		// returned.
		if (modifyFileName
				|| (!modifyFileName && (!src.getAbsolutePath().equals(
						tmpFile.getAbsolutePath())))) {
			if (src.getAbsolutePath().equals(tmpFile.getAbsolutePath())) {
				// Example with suffix "_copy": "clip.mp4" becomes "clip_copy.mp4"; if that is
				// taken, the loop suffixes the new name again to "clip_copy_copy.mp4".
				String newFileName = buildNewFileName(src.getName(), nameSuffix);

				if (newFileName == null) {
					Log.w(TAG, "judgeDeleteOrConinue>>>newName is null. "
							+ "dest.getAbsolutePath()="
							+ tmpFile.getAbsolutePath());
				} else {
					result = new File(destDir, newFileName);
					while (result.exists()) {
						Log.w(TAG, "judgeDeleteOrConinue>>>The name exists,"
								+ result.getName());
						newFileName = buildNewFileName(result.getName(),
								nameSuffix);
						result = new File(destDir, newFileName);
					}
				}
			} else if (overwrite) {
				// The existing entry is removed before anything is copied, so a later failure
				// leaves neither the old nor the new content.
				deleteExisting(tmpFile, progress);
				result = tmpFile;
			} else if (src.getName().equals(tmpFile.getName())
					&& tmpFile.exists()) {
				// Set new file name
				if (src.isFile()) {
					String newFileName = buildNewFileName(src.getName(),
							nameSuffix);

					if (newFileName != null) {
						result = new File(destDir, newFileName);
						while (result.exists()) {
							Log
									.w(TAG,
											"judgeDeleteOrConinue>>>The name exists,"
													+ result.getName());
							newFileName = buildNewFileName(result.getName(),
									nameSuffix);
							result = new File(destDir, newFileName);
						}
					}
				} else {
					result = tmpFile;
				}
			} else {
				result = tmpFile;
			}
		}
		return result;
	}
	public static void deleteExisting(File existingFile, CopyProgress progress)
			throws IOException {
		// A missing target is only logged, unlike deleteFile, which throws for a missing file.
		if (!existingFile.exists()) {
			Log.i(TAG, "deleteExistingDirectoryOrFile>>>No such dest exists: "
					+ existingFile.getAbsolutePath());
		} else {
			deleteFile(existingFile, progress);
		}
	}
	/**
	 * Copies a file to a new location preserving the file date.
	 * <p>
	 * The destination file parent directory is created if not existing.
	 * 
	 * @param srcFile
	 *            an existing file to copy, must not be null
	 * @param destFile
	 *            the new file, must not be null
	 * @throws NullPointerException
	 *             if source or destination is null
	 * @throws IOException
	 *             if source or destination is invalid
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	public static void copyFile(File srcFile, File destFile,
			CopyProgress progress) throws IOException {
		copyFileChecked(srcFile, destFile, true, progress);
	}
	/**
	 * Recursively copies a whole directory to a new location.
	 * <p>
	 * This method copies the specified directory and all its child directories
	 * and files to the specified destination. The destination is the new
	 * location and name of the directory.
	 * <p>
	 * The destination directory is created if it does not exist. If the
	 * destination directory did exist, then this methods merges the source with
	 * the destination, with the source taking precedence.
	 * 
	 * @param srcDir
	 *            an existing directory to copy, must not be null
	 * @param destDir
	 *            the new directory, must not be null
	 * @param preserveFileDate
	 *            true if the file date of the copy should be the same as the
	 *            original
	 * @param filter
	 *            the filter to apply, null means copy all directories and files
	 * @throws NullPointerException
	 *             if source or destination is null
	 * @throws FileNotFoundException
	 *             if the source does not exist
	 * @throws IOException
	 *             if source is not a directory
	 * @throws IOException
	 *             if destination is a file
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	public static void copyDirectoryFiltered(File srcDir, File destDir,
			FileFilter filter, boolean preserveFileDate, CopyProgress progress)
			throws IOException {
		if (srcDir == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destDir == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!srcDir.exists()) {
			throw new FileNotFoundException("Source '" + srcDir
					+ "' does not exist");
		}
		if (!srcDir.isDirectory()) {
			throw new IOException("Source '" + srcDir + "' exists but is not a directory");
		}
		if (srcDir.getCanonicalPath().equals(destDir.getCanonicalPath())) {
			throw new IOException("Source '" + srcDir + "' and destination '"
					+ destDir + "' are the same");
		}

		// Cater for destination being directory within the source directory
		List<String> exclusionList = null;
		// The exclusion list holds where each top-level source child will land in destDir. It is
		// built before copying starts, so copying a directory into its own subtree does not
		// recurse into the copies it creates.
		if (destDir.getCanonicalPath().startsWith(srcDir.getCanonicalPath())) {
			File[] srcFiles;
			if (filter == null) {
				srcFiles = srcDir.listFiles();
			} else {
				srcFiles = srcDir.listFiles(filter);
			}

			if (srcFiles != null && srcFiles.length > 0) {
				exclusionList = new ArrayList<String>(srcFiles.length);
				for (File srcFile : srcFiles) {
					File copiedFile = new File(destDir, srcFile.getName());
					exclusionList.add(copiedFile.getCanonicalPath());
				}
			}
		}
		doCopyDirectory(srcDir, destDir, filter, preserveFileDate, exclusionList,
				progress);
	}
	/**
	 * Recursively copies a whole directory to a new location.
	 * <p>
	 * This method copies the specified directory and all its child directories
	 * and files to the specified destination. The destination is the new
	 * location and name of the directory.
	 * <p>
	 * The destination directory is created if it does not exist. If the
	 * destination directory did exist, then this methods merges the source with
	 * the destination, with the source taking precedence.
	 * 
	 * @param srcDir
	 *            an existing directory to copy, must not be null
	 * @param destDir
	 *            the new directory, must not be null
	 * @param preserveFileDate
	 *            true if the file date of the copy should be the same as the
	 *            original
	 * @param filter
	 *            the filter to apply, null means copy all directories and files
	 * @param exclusionList
	 *            List of files and directories to exclude from the copy, may be
	 *            null
	 * @param progress
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	private static void doCopyDirectory(File srcDir, File destDir,
			FileFilter filter, boolean preserveFileDate,
			List<String> exclusionList, CopyProgress progress)
			throws IOException {
		File[] files;
		if (filter == null) {
			files = srcDir.listFiles();
		} else {
			files = srcDir.listFiles(filter);
		}
		// listFiles returns null when the directory cannot be read.
		if (files == null) { // null if security restricted
			throw new IOException("Failed to list contents of " + srcDir);
		}
		if (destDir.exists()) {
			if (destDir.isDirectory() == false) {
				throw new IOException("Destination '" + destDir
						+ "' exists but is not a directory");
			}
		} else {
			// isDirectory is checked again because mkdirs also returns false when the directory
			// appeared in the meantime.
			if (!destDir.mkdirs() && !destDir.isDirectory()) {
				throw new IOException("Destination '" + destDir
						+ "' directory cannot be created");
			}
		}
		if (destDir.canWrite() == false) {
			throw new IOException("Destination '" + destDir
					+ "' cannot be written to");
		}
		for (File file : files) {
			// Cancellation stops the loop and leaves a partial tree in destDir; no exception is
			// thrown.
			if (isCancelled(progress)) {
				break;
			}

			File destFile = new File(destDir, file.getName());
			if (exclusionList == null
					|| !exclusionList.contains(file.getCanonicalPath())) {
				if (file.isDirectory()) {
					doCopyDirectory(file, destFile, filter, preserveFileDate,
							exclusionList, progress);
				} else {
					copyFileNio(file, destFile, preserveFileDate, progress);
				}
			}
		}

		// Set the directory date after its children have been copied
		if (preserveFileDate) {
			// The date is set last because writing the children updates the directory's
			// modification time.
			destDir.setLastModified(srcDir.lastModified());
		}
	}
	/**
	 * Internal copy file method.
	 * 
	 * @param srcFile
	 *            the validated source file, must not be {@code null}
	 * @param destFile
	 *            the validated destination file, must not be {@code null}
	 * @param preserveFileDate
	 *            whether to preserve the file date
	 * @throws IOException
	 *             if an error occurs
	 */
	public static void copyFileChecked(File srcFile, File destFile,
			boolean preserveFileDate, CopyProgress progress)
			throws IOException {
		if (srcFile == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destFile == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!srcFile.exists()) {
			throw new FileNotFoundException("Source '" + srcFile
					+ "' does not exist");
		}
		if (srcFile.isDirectory()) {
			throw new IOException("Source '" + srcFile
					+ "' exists but is a directory");
		}
		// Canonical paths catch the same file reached through different relative paths or links.
		if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			throw new IOException("Source '" + srcFile + "' and destination '"
					+ destFile + "' are the same");
		}
		File parentFile = destFile.getParentFile();
		if (parentFile != null) {
			// mkdirs returns false if the parent already exists, so only a parent that is still
			// not a directory is an error.
			if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
				throw new IOException("Destination '" + parentFile
						+ "' directory cannot be created");
			}
		}
		if (destFile.exists() && !destFile.canWrite()) {
			throw new IOException("Destination '" + destFile
					+ "' exists but is read-only");
		}
		copyFileNio(srcFile, destFile, preserveFileDate, progress);
	}
	/**
	 * Internal collect files method.
	 * 
	 * @param ret
	 *            Where to store all found files.
	 * 
	 * @param parent
	 *            The parent file of sub files that need collect.
	 * @param filter
	 * 
	 */
	private static void collectFiles(List<File> ret, File parent,
			FileFilter filter, final boolean containsFolder) {
		// Depth-first walk: a folder is added before its contents when containsFolder is set.
		File[] files = parent.listFiles(filter);

		if (files == null) {
			return;
		}

		for (File file : files) {
			if (file.isDirectory()) {
				if (containsFolder) {
					ret.add(file);
				}
				collectFiles(ret, file, filter, containsFolder);
			} else {
				ret.add(file);
			}
		}
	}
	/**
	 * Get the count of files under the path
	 * 
	 * @param path
	 * @param isContainsFolder
	 * @param isContainsFile
	 * @param isContainsDotFile
	 * @param isContainsHiddenFile
	 * @return
	 */
	public static int countFilesUnder(final File path,
			boolean isContainsFolder, boolean isContainsFile,
			boolean isContainsDotFile, boolean isContainsHiddenFile) {
		// Applies the same filters in the same order as listFilesUnder, but returns 0 instead of
		// null for an unreadable path.
		if (!isContainsFolder && !isContainsFile) {
			return 0;
		}

		int count = 0;
		File[] files = listFiles(path);
		if (files != null) {
			for (File file : files) {
				if (!isContainsHiddenFile && file.isHidden()) {
					continue;
				}

				if (!isContainsDotFile && file.getName().startsWith(".")) {
					continue;
				}

				if (!isContainsFolder && file.isDirectory()) {
					continue;
				}

				if (!isContainsFile && file.isFile()) {
					continue;
				}

				count++;
			}
		}
		return count;
	}

	/**
	 * List the files directly under the path.
	 * 
	 * @param path
	 * @return a File Array contains all the files under this path
	 */
	public static File[] listFiles(File path) {
		return path.listFiles();
	}

	/**
	 * Check if the copy task has been cancelled
	 * 
	 * @param progress
	 * @return <code>true</code> if task has been cancelled.
	 */
	public static boolean isCancelled(CopyProgress progress) {
		// A null progress is never cancelled.
		if (progress != null && progress.isCancelled()) {
			return true;
		}
		return false;
	}
	/**
	 * Copies a file to a new location.
	 * <p>
	 * This method copies the contents of the specified source file to a
	 * temporary file beside the destination file and then renames it to the
	 * destination name. The directory holding the destination file is created
	 * if it does not exist. If the destination file exists, then this method
	 * will overwrite it.
	 * <p>
	 * If the task is cancelled, the temporary file is deleted and false is
	 * returned.
	 * 
	 * @param srcFile
	 *            an existing file to copy, must not be null
	 * @param destFile
	 *            the new file, must not be null
	 * @param preserveFileDate
	 *            true if the file date of the copy should be the same as the
	 *            original
	 * @return true if the file was copied, false if the task was cancelled
	 * @throws IOException
	 *             if destination is a directory
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	public static boolean copyFileNio(final File srcFile, final File destFile,
			final boolean preserveFileDate, CopyProgress progress)
			throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;

		if ((destFile.exists()) && destFile.isDirectory()) {
			throw new IOException("doCopyFileNio>>>Destination '" + destFile
					+ "' exists but is a directory");
		}

		// Content goes to a sibling ".tmp" file and is renamed only after the copy completes, so
		// destFile is not replaced by a partial copy.
		File tmpFile = getTempFile(destFile);

		try {
			if (isCancelled(progress)) {
				// The temp file created by getTempFile above stays behind on this early return.
				return false;
			}

			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(tmpFile);
			input = fis.getChannel();
			output = fos.getChannel();
			// 300 KiB, 307200 bytes, per read.
			final int sz = 300 * 1024;
			ByteBuffer bb = ByteBuffer.allocate(sz);

			int nread = 0;
			while (!isCancelled(progress) && (nread = input.read(bb)) != -1) {
				bb.flip();
				output.write(bb);
				bb.clear();

				// Reports the bytes of this chunk; CopyProgress adds them up.
				reportProgress(progress, nread);
			}

			// if cancelled, just delete tmp file
			if (isCancelled(progress)) {
				// The streams are closed before the temp file is deleted; the second close in
				// finally has no effect on a closed stream.
				closeQuietly(output);
				closeQuietly(fos);
				closeQuietly(input);
				closeQuietly(fis);

				deleteQuietly(tmpFile, null);
				// After cancellation the reported name is the deleted temp file's path.
				reportFileName(progress, tmpFile.getAbsolutePath());

				return false;
			}

			// Set last modify time
			if (preserveFileDate) {
				tmpFile.setLastModified(srcFile.lastModified());
			}

			// A failed rename throws, so callers never treat a missing destination as copied.
			if (!renameFileToName(tmpFile, destFile.getName(), true)) {
				throw new IOException("doCopyFileNio>>>Failed to rename '"
						+ tmpFile + "' to '" + destFile + "'");
			}
		} finally {
			closeQuietly(output);
			closeQuietly(fos);
			closeQuietly(input);
			closeQuietly(fis);
		}

		return true;
	}
	/**
	 * Delete the specify file.
	 * 
	 * @param fileToDelete
	 * @param progress
	 * @return
	 */
	public static boolean deleteQuietly(File fileToDelete,
			CopyProgress progress) {
		// Catches every Exception, runtime ones included, and reports them only through the return
		// value.
		try {
			deleteFile(fileToDelete, progress);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "deleteQuietly>>>e=" + ex.toString());
			return false;
		}
	}
	/**
	 * Rename file to new name in the same directory.
	 * 
	 * @param f
	 * @param toName
	 * @param overWrite
	 *            delete an existing file with specified filename
	 * @return
	 */
	public static boolean renameFileToName(File f, String toName,
			boolean overWrite) {
		// The new name is resolved against f's own parent, so this never moves f to another
		// directory.
		File dest = new File(f.getParent(), toName);
		if (dest.exists()) {
			if (overWrite) {
				dest.delete();
			}
		}
		return f.renameTo(dest);
	}
	/**
	 * Writes the content of {@code in} to the specified {@code file}.
	 */
	public static boolean writeStreamToFile(InputStream in, File dest,
			boolean overWrite) {
		try {
			// IO errors become false; the stream is not closed here and stays owned by the caller.
			return writeStream(in, dest, overWrite);
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * Writes the content of {@code in} to the specified {@code file}.
	 */
	public static boolean writeStream(InputStream in, File file,
			boolean overWrite) throws IOException {
		if (overWrite && file.exists()) {
			file.delete();
		} else if (file.exists()) {
			// an existing file is kept when overwriting is off
			return false;
		}

		// Written to "<name>.tmp" first and renamed at the end; the rename result is the return
		// value.
		File tmpFile = getTempFile(file);

		OutputStream out = null;
		try {
			out = new FileOutputStream(tmpFile);
			int read = 0;
			// 100 KiB, 102400 bytes, per read.
			byte[] bytes = new byte[102400];
			while ((read = in.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			out.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			closeQuietly(out);
		}

		return renameFileToName(tmpFile, file.getName(), true);
	}
	/**
	 * Copy specify asset to the given file.
	 * 
	 * @param context
	 * @param assetName
	 *            The name of the asset, see
	 *            {@link android.content.res.AssetManager#open(String)}
	 * @param dest
	 * @return true if the asset file copied to dest file. false otherwise.
	 */
	public static boolean copyAssetToFile(Context context, String assetName,
			File dest) {
		InputStream asset = null;
		try {
			asset = context.getAssets().open(assetName);
			if (asset != null) {
				return writeStreamToFile(asset, dest, true);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// The asset stream is closed here because writeStreamToFile leaves it open.
			closeQuietly(asset);
		}
		return false;
	}

	/**
	 * Check if there is file with same name of src file exists under the
	 * destination directory.
	 * 
	 * @param srcFile
	 * @param destDir
	 * @return
	 */
	public static boolean existsInDirectory(File srcFile, File destDir) {
		if (destDir == null) {
			throw new NullPointerException(
					"isExistInDestDirectory>>>Destination must not be null");
		}
		if (destDir.exists() && destDir.isDirectory() == false) {
			throw new IllegalArgumentException(
					"isExistInDestDirectory>>>Destination '" + destDir
							+ "' is not a directory");
		}
		if (srcFile == null) {
			throw new NullPointerException(
					"isExistInDestDirectory>>>Source must not be null");
		}
		if (srcFile.exists() == false) {
			throw new IllegalArgumentException(
					"isExistInDestDirectory>>>Source '" + srcFile
							+ "' does not exist.");
		}
		// Only the name is compared, not the content or the type.
		File duplicate = new File(destDir, srcFile.getName());
		return duplicate.exists();
	}
	/**
	 * Rename src file to dest file.
	 * 
	 * @param src
	 * @param dest
	 * @param overWrite
	 *            delete an existing dest file first
	 * @return
	 */
	public static boolean renameFile(File src, File dest, boolean overWrite) {
		if (dest.exists() && overWrite) {
			dest.delete();
		}
		return src.renameTo(dest);
	}
	public static File getTempFile(File destFile) throws IOException {
		// Example: "movie.mp4" gives "movie.mp4.tmp" in the same directory.
		File tempFile = new File(destFile.getParent(), destFile.getName()
				+ ".tmp");

		if (tempFile.exists()) {
			// A leftover temp file with the same name is removed so the copy starts from an empty
			// file.
			tempFile.delete();
		}

		// create temp file here.
		if (!tempFile.exists()) {
			tempFile.getParentFile().mkdirs();
			tempFile.createNewFile();
		}
		return tempFile;
	}
	/**
	 * 
	 * @param fileName
	 * @return file ext name, begin with '.'
	 */
	public static final String getFileExtension(String fileName) {
		// Uses the last dot, so "a.b.mp4" gives ".mp4"; a name with no dot gives null, and
		// ".nomedia" gives the whole name.
		int posIndex = fileName.lastIndexOf(".");
		String extensionName = null;
		if (posIndex != -1) {
			extensionName = fileName.substring(posIndex);
		}
		return extensionName;
	}
	/**
	 * Get the file name without the file extension.
	 * 
	 * @param fileName
	 * @return the file name without the file extension.
	 */
	public static final String getFileNameWithoutExtension(String fileName) {
		// Cuts at the last dot: "a.b.mp4" gives "a.b" and ".nomedia" gives an empty string.
		int posIndex = fileName.lastIndexOf(".");
		String noExtFileName = fileName;
		if (posIndex != -1) {
			noExtFileName = fileName.substring(0, posIndex);
		}
		return noExtFileName;
	}
	/**
	 * Get new file name for modifying.
	 * 
	 * @param oldFileName
	 * @return
	 */
	public static final String buildNewFileName(String oldFileName, String ext) {
		String newName = null;

		// Null for a null or blank suffix; callers treat null as "no new name possible".
		if (ext == null || ext.trim().length() == 0) {
			return newName;
		}

		String noExt = getFileNameWithoutExtension(oldFileName);
		String extensionName = getFileExtension(oldFileName);
		// The suffix goes before the extension: "clip.mp4" with "_1" gives "clip_1.mp4"; "readme"
		// gives "readme_1".
		newName = noExt + ext + (extensionName == null ? "" : extensionName);

		return newName;
	}
	/**
	 * Delete a file. If file is a directory, delete it and all sub-directories.
	 * <p>
	 * The difference between File.delete() and this method are:
	 * <ul>
	 * <li>A directory to be deleted does not have to be empty.</li>
	 * <li>You get exceptions when a file or directory cannot be deleted.
	 * (java.io.File methods returns a boolean)</li>
	 * </ul>
	 * 
	 * @param file
	 *            file or directory to delete, must not be {@code null}
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @throws IOException
	 *             in case deletion is unsuccessful
	 */
	public static void deleteFile(File file, CopyProgress progress)
			throws IOException {
		if (file.isDirectory()) {
			deleteDirectory(file, progress);
		} else {
			// When cancelled a plain file is left in place and no exception is thrown.
			if (isCancelled(progress)) {
				return;
			}

			if (!file.exists()) {
				throw new IOException("File does not exist: " + file);
			}
			if (!file.delete()) {
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
	/**
	 * Moves a directory.
	 * <p>
	 * When the directory cannot be renamed, do a "copy and delete".
	 * 
	 * @param srcDir
	 *            the directory to be moved
	 * @param destDir
	 *            the destination directory
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @throws NullPointerException
	 *             if source or destination is {@code null}
	 * @throws IOException
	 *             if the destination directory exists
	 * @throws IOException
	 *             if source or destination is invalid
	 * @throws IOException
	 *             if an error occurs moving the file
	 */
	public static void moveDirectory(File srcDir, File destDir,
			CopyProgress progress) throws IOException {
		if (srcDir == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destDir == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!srcDir.exists()) {
			throw new FileNotFoundException("Source '" + srcDir
					+ "' does not exist");
		}
		if (!srcDir.isDirectory()) {
			throw new IOException("Source '" + srcDir
					+ "' is not a directory");
		}
		// The destination must not exist, so a move never merges into an existing directory.
		if (destDir.exists()) {
			throw new IOException("Destination '" + destDir
					+ "' already exists");
		}
		// A rename is tried first; it fails, for example, across file systems, and copy plus
		// delete is used instead.
		boolean rename = srcDir.renameTo(destDir);
		if (!rename) {
			String srcDirCanonPath = srcDir.getCanonicalPath();
			String destDirCanonPath = destDir.getCanonicalPath();
			// Checked only after the rename failed, because copying into its own subtree would
			// never end.
			if (destDirCanonPath.startsWith(srcDirCanonPath)) {
				throw new IOException("Cannot move directory: " + srcDir
						+ " to a subdirectory of itself: " + destDir);
			}
			copyDirectory(srcDir, destDir, progress);
			// When cancelled the source is kept and the partial copy stays in destDir.
			if (!isCancelled(progress)) {
				deleteDirectory(srcDir, progress);
				if (srcDir.exists()) {
					throw new IOException("Failed to delete original directory '"
							+ srcDir + "' after copy to '" + destDir + "'");
				}
			}
		}
	}
	public static void copyDirectory(File srcDir, File destDir,
			CopyProgress progress) throws IOException {
		copyDirectoryTree(srcDir, destDir, true, progress);
	}
	/**
	 * Recursively copies a whole directory to a new location.
	 * <p>
	 * This method copies the specified directory and all its child directories
	 * and files to the specified destination. The destination is the new
	 * location and name of the directory.
	 * <p>
	 * The destination directory is created if it does not exist. If the
	 * destination directory did exist, then this method merges the source with
	 * the destination, with the source taking precedence.
	 * 
	 * @param srcDir
	 *            an existing directory to copy, must not be null
	 * @param destDir
	 *            the new directory, must not be null
	 * @param preserveFileDate
	 *            true if the file date of the copy should be the same as the
	 *            original
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @throws NullPointerException
	 *             if source or destination is null
	 * @throws FileNotFoundException
	 *             if the source does not exist
	 * @throws IOException
	 *             if source is not a directory
	 * @throws IOException
	 *             if destination is a file
	 * @throws IOException
	 *             if an IO error occurs during copying
	 */
	public static void copyDirectoryTree(final File srcDir,
			final File destDir, final boolean preserveFileDate,
			CopyProgress progress) throws IOException {
		copyDirectoryFiltered(srcDir, destDir, null, preserveFileDate, progress);
	}
	/**
	 * Deletes a directory recursively.
	 * 
	 * @param directory
	 *            directory to delete
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @throws IOException
	 *             in case deletion is unsuccessful
	 */
	public static void deleteDirectory(File directory, CopyProgress progress)
			throws IOException {
		if (!directory.exists()) {
			return;
		}

		// The first delete succeeds for plain files and empty directories, so the contents are
		// only listed when it fails.
		if (!directory.delete()) {
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				if (files != null) {
					for (File file : files) {
						// Cancelling returns without an exception and leaves part of the tree in
						// place.
						if (isCancelled(progress)) {
							return;
						}

						if (file.isFile()) {
							// A failed child delete is ignored; only the final delete of the
							// directory itself throws.
							file.delete();
						} else if (file.isDirectory()) {
							deleteDirectory(file, progress);
						}
					}
				}
				if (!directory.delete()) {
					String message = "Unable to delete directory " + directory + ".";
					throw new IOException(message);
				}
			}
		}
	}
	/**
	 * Return the available space in bytes.
	 * 
	 * @return Available space (in bytes) .
	 */
	public static long getAvailableSpace(String path) {
		StatFs stats = new StatFs(path);
		return getAvailableBytes(stats);
	}
	public static long getFolderSizeByPath(String path) {
		File dir = new File(path);
		return getFolderSize(dir);
	}
	public static long getFolderSize(File file) {
		long size = 0;
		// Unreadable directories and entries that are neither file nor directory add 0.
		if (file.isFile()) {
			size += file.length();
		} else if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					size += getFolderSize(fileList[i]);
				}
			}
		}
		return size;
	}

	public static long getAvailableBytes(StatFs stat) {
		// Both values are widened before multiplying; 4096-byte blocks times 1,000,000 blocks is
		// 4,096,000,000, beyond int range.
		return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
	}
	public static long getTotalBytes(StatFs stat) {
		return (long) stat.getBlockSize() * (long) stat.getBlockCount();
	}
	/**
	 * Moves a file.
	 * <p>
	 * When the file cannot be renamed, do a "copy and delete".
	 * 
	 * @param srcFile
	 *            the file to be moved
	 * @param destFile
	 *            the destination file
	 * @param progress
	 *            the relative copy progress that for reporting.
	 * @throws NullPointerException
	 *             if source or destination is {@code null}
	 * @throws IOException
	 *             if the destination file exists
	 * @throws IOException
	 *             if source or destination is invalid
	 * @throws IOException
	 *             if an error occurs moving the file
	 */
	public static void moveFile(File srcFile, File destFile,
			CopyProgress progress) throws IOException {
		if (srcFile == null) {
			throw new NullPointerException("Source must not be null");
		}
		if (destFile == null) {
			throw new NullPointerException("Destination must not be null");
		}
		if (!srcFile.exists()) {
			throw new FileNotFoundException("Source '" + srcFile
					+ "' does not exist");
		}
		if (srcFile.isDirectory()) {
			throw new IOException("Source '" + srcFile + "' is a directory");
		}
		if (destFile.exists()) {
			throw new IOException("Destination '" + destFile
					+ "' already exists");
		}
		if (destFile.isDirectory()) {
			throw new IOException("Destination '" + destFile
					+ "' is a directory");
		}

		// A rename is tried first; the copy and delete path is used only when it fails.
		boolean rename = srcFile.renameTo(destFile);
		if (!rename) {
			Log.i(TAG, "moveFile>>>renameTo fails. Now call copy & delete.");
			copyFile(srcFile, destFile, progress);
			// When cancelled both the source and the partly written destination are left.
			if (!isCancelled(progress)) {
				if (!srcFile.delete()) {
					// The copy is removed so the file does not end up in both places; then the
					// failure is reported.
					deleteFile(destFile, progress);
					throw new IOException("Failed to delete original file '"
							+ srcFile + "' after copy to '" + destFile + "'");
				}
			}
		}
	}
}
