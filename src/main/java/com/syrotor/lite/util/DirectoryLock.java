package com.syrotor.lite.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * An exclusive file lock, tried once when made; isAcquired tells whether this holder has it.
 */
public final class DirectoryLock {
    private RandomAccessFile file;
    private FileLock lock;

    public DirectoryLock(File lockFile) {
        try {
            lockFile.getParentFile().mkdirs();
            file = new RandomAccessFile(lockFile, "rw");
            FileChannel channel = file.getChannel();
            lock = channel.tryLock();
        } catch (Exception e) {
            // Also OverlappingFileLockException: this process already holds the lock elsewhere.
            lock = null;
        }
        if (lock == null) {
            release();
        }
    }

    public boolean isAcquired() {
        return lock != null;
    }

    public synchronized void release() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception ignored) {
        }
        lock = null;
        file = null;
    }
}
