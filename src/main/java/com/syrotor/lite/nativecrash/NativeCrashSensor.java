/*
 * Turns native crash records left on disk into queued crash events. serialize, for its part, turns
 * a Java stack into a native crash payload. The constructor schedules a first check in 10 seconds,
 * and onTimer then runs processNativeCrashes. That method scans crash subdirectories under a
 * directory lock and rebuilds each event from its crash_json, crash_metadata and Base64 crash
 * files, then queues the event and deletes the files. Both serialize and processNativeCrashes
 * cancel this sensor's scheduled timer, so the scan does not repeat unless it is scheduled again.
 */
package com.syrotor.lite.nativecrash;

import android.util.Base64;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.app.crash.CrashListener;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.CrashSensorBase;
import com.syrotor.lite.sensors.FileStore;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.storage.gc.GcRecord;
import com.syrotor.lite.util.DirectoryLock;
import com.syrotor.lite.util.encoding.Codec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * This class contains functionality for capturing native crashes for the host application
 */
public class NativeCrashSensor extends CrashSensorBase implements Sensor, CrashListener, ReportListener {

    /**
     * Runs a check 10 seconds after creation.
     */
    public NativeCrashSensor(final AppContext appState, final SystemContext settings, final DataProvider dataSource) {
        super(appState, settings, dataSource);
        this.initFromConfig(appState.config());
        // The sensor itself is the scheduled target, and the delay is in seconds, as the
        // constructor's doc comment says.
        settings.scheduler().schedule(this, 10);
    }

    @Override
    public final void onTimer() {
        processNativeCrashes();
    }

    /**
     * Serialises the java stack trace of a crash into the event json
     *
     * @param jstack
     *            : java stack trace
     */

    @Override
    public final String serialize(final ArrayList jstack) {
        // Cancelling first stops a pending disk scan from running while this crash is being
        // serialized.
        settings.scheduler().cancel(this);
        NativeCrashEvent crashEvent = new NativeCrashEvent(jstack, dataSource, appState);
        // reportEvent runs before the GC records are attached to the event.
        reportEvent(crashEvent);
        // gc records of the last hour
        List<GcRecord> gcRecords = settings.storage().gcRecords().query(-1, settings.currentTimeMillis() - 60 * 60 * 1000);
        crashEvent.setGcRecords(gcRecords);
        return crashEvent.buildPayload(false).toString();
    }

    /**
     * Reads the stored native crash files and queues them as events
     */

    @Override
    public final void processNativeCrashes() {
        FileStore crash = new FileStore(appState.crashDirectory());
        // The directory list is taken before the lock, and entries are then processed from it
        // while the lock is held.
        List<String> crashDirectories = crash.list("nativecrash");

        DirectoryLock lock = settings.lockDirectory(appState.crashDirectory(), "/sampleco/nativecrash");
        // If the lock is not acquired, the scan cancels its timer and returns. Nothing here
        // schedules it again.
        if (!lock.isAcquired()) {
            settings.scheduler().cancel(this);
            return;
        }
        try {
            for (String nativeCrashDirectory : crashDirectories) {
                String stack_head = "";
                // Directories whose path contains this app's configured folderName are skipped and
                // left in place.
                if (!nativeCrashDirectory.contains(appState.config().folderName())) {
                    FileStore singleCrash = new FileStore(nativeCrashDirectory);
                    List<String> uuidFileList = singleCrash.list("");
                    // A directory with no entries goes to the else branch below, which deletes it.
                    if (uuidFileList.size() != 0) {
                        String crashJson = "";
                        RandomAccessFile crashJsonFile;
                        try {
                            // If crash_json does not exist, the outer handler reports
                            // FileNotFoundException and the directory is left in place.
                            crashJsonFile = new RandomAccessFile(nativeCrashDirectory + "/crash_json", "rw");
                            try {
                                String jsonBuffer = "";
                                // Lines before the marker are joined with no separator. The one
                                // line after the marker becomes the stack head.
                                while ((jsonBuffer = crashJsonFile.readLine()) != null) {
                                    if (jsonBuffer.contains("-----endofcrash-------")) {
                                        // json reading finish
                                        stack_head = crashJsonFile.readLine();
                                        break;
                                    } else {
                                        crashJson += jsonBuffer;
                                    }
                                }
                                crashJsonFile.close();
                                File metadataFile = new File(nativeCrashDirectory + "/crash_metadata");
                                RandomAccessFile metadataFileReader = null;
                                HashMap<String, String> metadata = new HashMap<>();
                                if (metadataFile.exists()) {
                                    metadataFileReader = new RandomAccessFile(nativeCrashDirectory + "/crash_metadata", "rw");
                                    String metadataBuffer = "";
                                    while ((metadataBuffer = metadataFileReader.readLine()) != null) {
                                        // The key ends at the first colon; the value keeps any later
                                        // colons.
                                        String[] rows = metadataBuffer.split(":", 2);
                                        // A line without a colon is ignored.
                                        if (rows.length > 1)
                                            metadata.put(rows[0], rows[1]);
                                    }
                                    metadataFileReader.close();
                                }
                                FileStore crashDirectory = new FileStore(nativeCrashDirectory);
                                String crashFilePath = crashDirectory.path("crash");
                                File crashFile = new File(crashFilePath);

                                // The buffer is sized from the file length cast to int, and
                                // readFully fills all of it. A missing crash file throws here, the
                                // inner handler reports it, and no files are deleted.
                                byte[] bytes = new byte[(int) crashFile.length()];

                                FileInputStream fis = new FileInputStream(crashFile);
                                DataInputStream dis = new DataInputStream(fis);
                                dis.readFully(bytes);
                                dis.close();
                                // The crash file holds Base64 text, which is decoded with NO_WRAP
                                // and read as UTF-8 to form the native crash log.
                                byte[] decodeText = Codec.decode(bytes, Base64.NO_WRAP);
                                String crashLog = new String(decodeText, StandardCharsets.UTF_8);
                                NativeCrashEvent crashEvent;
                                // Fewer than 4 characters counts as no JSON, so the event is built
                                // from an empty Java stack and passed to reportEvent. Otherwise
                                // the event is rebuilt from the JSON, which fills jstack and the
                                // known metadata keys, and reportEvent is not called.
                                if (crashJson.length() < 4) {
                                    crashEvent = new NativeCrashEvent(new ArrayList<String>(), crashLog, dataSource, appState);
                                    reportEvent(crashEvent);
                                } else {
                                    JSONObject jsonCrash = new JSONObject(crashJson);
                                    crashEvent = new NativeCrashEvent(jsonCrash, crashLog);
                                }
                                // A head line of 2 or more characters is split on ':' as
                                // signal:lib:function:address. For example,
                                // "11:libfoo.so:bar:0x10" gives 11, which maps to SIGSEGV below.
                                // Fewer than four fields or a non-numeric first field throws, and
                                // the inner handler reports it before any file is deleted.
                                if (stack_head.length() > 1) {
                                    String[] headData = stack_head.split(":");
                                    String signal = "UNKNOWN";
                                    int signalInt = Integer.parseInt(headData[0]);
                                    String stack_head_lib_name = headData[1];
                                    String stack_head_function_name = headData[2];
                                    String stack_head_address = headData[3];
                                    // A number with no case, such as 5, keeps "UNKNOWN", while
                                    // signalNumber below still stores the raw number.
                                    switch (signalInt) {
                                        case 1:
                                            signal = "SIGHUP";
                                            break;
                                        case 2:
                                            signal = "SIGINT";
                                            break;
                                        case 3:
                                            signal = "SIGQUIT";
                                            break;
                                        case 4:
                                            signal = "SIGILL";
                                            break;
                                        case 6:
                                            signal = "SIGABRT";
                                            break;
                                        case 7:
                                            signal = "SIGBUS";
                                            break;
                                        case 8:
                                            signal = "SIGFPE";
                                            break;
                                        case 9:
                                            signal = "SIGKILL";
                                            break;
                                        case 10:
                                            signal = "SIGUSR1";
                                            break;
                                        case 11:
                                            signal = "SIGSEGV";
                                            break;
                                        case 12:
                                            signal = "SIGUSR2";
                                            break;
                                        case 13:
                                            signal = "SIGPIPE";
                                            break;
                                        case 14:
                                            signal = "SIGALRM";
                                            break;
                                        case 15:
                                            signal = "SIGTERM";
                                            break;
                                        case 16:
                                            signal = "SIGSTKFLT";
                                            break;
                                        case 17:
                                            signal = "SIGCHLD";
                                            break;
                                        case 18:
                                            signal = "SIGCONT";
                                            break;
                                        case 19:
                                            signal = "SIGSTOP";
                                            break;
                                        case 20:
                                            signal = "SIGTSTP";
                                            break;
                                        case 21:
                                            signal = "SIGTTIN";
                                            break;
                                        case 22:
                                            signal = "SIGTTOU";
                                            break;
                                        case 23:
                                            signal = "SIGURG";
                                            break;
                                        case 24:
                                            signal = "SIGXCPU";
                                            break;
                                        case 25:
                                            signal = "SIGXFSZ";
                                            break;
                                        case 26:
                                            signal = "SIGVTALRM";
                                            break;
                                        case 27:
                                            signal = "SIGPROF";
                                            break;
                                        case 28:
                                            signal = "SIGWINCH";
                                            break;
                                        case 29:
                                            signal = "SIGIO";
                                            break;
                                        case 30:
                                            signal = "SIGPWR";
                                            break;
                                        default:
                                            break;
                                    }
                                    crashEvent.signal = signal;
                                    crashEvent.signalNumber = signalInt;
                                    crashEvent.stackHeadAddr = stack_head_address;
                                    crashEvent.stackHeadLib = stack_head_lib_name;
                                    crashEvent.stackHeadFunc = stack_head_function_name;
                                }
                                // This is set for every event and overwrites any app name the
                                // event already had.
                                crashEvent.appName = settings.context().getPackageName();
                                crashEvent.setMetadata(metadata);
                                // Files are deleted only after enqueue returns. If enqueue throws,
                                // the inner handler reports it and the files stay in place.
                                settings.eventQueue().enqueue(crashEvent);
                                // Delete results are not checked. Deleting the directory succeeds
                                // only once it is empty, so any file left inside keeps it.
                                crashFile.delete();
                                String crash_json_file_name = nativeCrashDirectory + "/crash_json";
                                File crashJSONFile = new File(crash_json_file_name);
                                if (crashJSONFile.exists())
                                    crashJSONFile.delete();
                                String crash_metadata_file_name = nativeCrashDirectory + "/crash_metadata";
                                File crashMetaDataFile = new File(crash_metadata_file_name);
                                if (crashMetaDataFile.exists()) {
                                    crashMetaDataFile.delete();
                                }
                                File deleteDir = new File(nativeCrashDirectory);
                                deleteDir.delete();
                            } catch (Exception e) {
                                settings.reportError("Error while reading native crash file: ", e);
                            }
                        } catch (FileNotFoundException fnf) {
                            settings.reportError("Unable to get native crash file ", fnf);
                        }
                    } else {
                        // A directory with no entries is removed.
                        File deleteDir = new File(nativeCrashDirectory);
                        deleteDir.delete();
                    }
                }
            }
        } finally {
            // The lock is released and the timer cancelled even when reading a crash fails.
            lock.release();
            settings.scheduler().cancel(this);
        }
    }
}
