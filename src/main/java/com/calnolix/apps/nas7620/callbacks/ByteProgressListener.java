package com.calnolix.apps.nas7620.callbacks;

/**
 * Reports a byte count against a byte total, both as longs.
 */
public interface ByteProgressListener {
    /**
     * Update progress
     *
     * @param count
     * @param total
     */
	public  void onBytes(long count, long total);

}
