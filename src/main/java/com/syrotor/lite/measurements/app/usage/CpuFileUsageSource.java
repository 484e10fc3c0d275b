package com.syrotor.lite.measurements.app.usage;

import android.os.Process;

import com.syrotor.lite.system.SystemContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's own traffic, read from the kernel's per-uid files /proc/uid_stat/&lt;uid&gt;/tcp_snd and
 * tcp_rcv; a file that cannot be read counts as 0.
 */
public final class CpuFileUsageSource implements UsageSource {
    private final SystemContext system;

    public CpuFileUsageSource(SystemContext system) {
        this.system = system;
    }

    @Override
    public UsageSnapshot read() {
        String dir = "/proc/uid_stat/" + Process.myUid() + "/";
        return new UsageSnapshot(readCounter(dir + "tcp_snd"), readCounter(dir + "tcp_rcv"));
    }

    private static long readCounter(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
