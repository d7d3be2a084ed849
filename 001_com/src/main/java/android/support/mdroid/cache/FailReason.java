/*
 * Enumerates failure causes: I/O error, out of memory, or unknown.
 */
package android.support.mdroid.cache;

public enum FailReason {
	
	IO_ERROR,
	
	OUT_OF_MEMORY,
	
	UNKNOWN
}
