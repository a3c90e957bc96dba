package com.calnolix.apps.nas7620.callbacks;

/**
 * Reports the share's capacity and free space, in bytes.
 */
public interface ByteProgressListener {
    /**
     * Update the space shown
     *
     * @param capacity
     * @param freeSpace
     */
	public  void onBytes(long capacity, long freeSpace);

}
