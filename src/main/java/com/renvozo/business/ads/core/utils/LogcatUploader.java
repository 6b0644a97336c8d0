/*
 * Captures the device logcat for debugging and posts it to a server after a fixed wait.
 * postDebugFile, the entry point, lazily starts one background HandlerThread and immediately
 * queues a message that clears logcat and turns LogUtils logging on if it was enabled at class
 * load. It then schedules a runnable five minutes later that dumps logcat into a file in the
 * external cache, POSTs the raw file to uploadUrl and shows a success or failure toast. The
 * volatile uploading flag stops another call from scheduling a second cycle until that runnable
 * finishes, and all file, process and network work runs on the handler thread in queue order.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Trace;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.LogUtils;

import app.ui.toast.widget.ToastHelper;

public class LogcatUploader {

    /**
     * Built once at class load from the OS release, the default locale, the device name and the
     * build id.
     */
    private static final String userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ";"
            + Locale.getDefault().toString() + "; " + Build.DEVICE + "/" + Build.ID + ")";

    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Eager singleton; creating it runs the constructor, so uploadUrl is fixed from
     * GlobalAdConfig.getConfigId() as soon as this class is initialized.
     */
    public static LogcatUploader instance = new LogcatUploader();

    /**
     * Replaced on every postDebugFile call and read later on the handler thread for the log
     * directory and the toasts, so the most recent caller's context is the one used.
     */
    private Context context;

    private String uploadUrl;

    private HandlerThread handlerThread;

    /**
     * True from the moment a cycle is scheduled until its delayed runnable ends; it is set on the
     * caller's thread and cleared on the handler thread, hence volatile.
     */
    private volatile boolean uploading = false;

    private Handler handler;

    private LogcatUploader() {
        uploadUrl = GlobalAdConfig.getConfigId() + "/common/uploads.json";
    }

    private static class UploadResponse {
        private String json;

        private String msg;

        /**
         * -1 means not known; status stays -1 when the body is not JSON or has no integer status,
         * and readUploadResponse treats that as failure.
         */
        private int httpCode = -1;

        private int status = -1;

        public UploadResponse(String json, int httpCode) {
            this.json = json;
            this.httpCode = httpCode;
            parse();
        }

        public void parse() {
            try {
                JSONObject jsonObject = new JSONObject(json);
                status = jsonObject.getInt("status");
                // msg is read only for status 1; getString throws if msg is missing, and that
                // JSONException is caught below with status already set to 1.
                if (status == 1) {
                    msg = jsonObject.getString("msg");
                }
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }
        }

        public String getMsg() {
            return msg;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public int getStatus() {
            return status;
        }
    }

    private File getLogDir() {
        // Logs go under <external cache>/logdata; if that directory cannot be created a
        // RuntimeException is thrown, which extractLogcat catches and treats as a failed capture.
        File logCollectCacheFile = context.getExternalCacheDir();
        File logCollectFile = new File(logCollectCacheFile, "logdata");
        if (!logCollectFile.exists()) {
            if (!logCollectFile.mkdirs()) {
                throw new RuntimeException("Unable to create test file directory.");
            }
        }
        return logCollectFile;
    }

    /**
     * 返回指定文件的File对象，会删除已存在的指定文件
     */
    private File getEmptyLogFile(String fileName) {
        File logFile = new File(getLogDir(), fileName);
        if (debug) {
            LogUtils.w("DebugFileUpload", "[getLogCollectEmptyFile] logFile = " + logFile.getAbsolutePath());
        }
        // Removing an old dump first means a capture left from an earlier cycle cannot be uploaded
        // again.
        if (logFile.exists()) {
            logFile.delete();
        }
        return logFile;
    }

    /**
     * Unlike getEmptyLogFile, this keeps any existing file, so uploadLogs sees the dump
     * extractLogcat has just written.
     */
    private File getLogFile(String fileName) {
        File logFile = new File(getLogDir(), fileName);
        return logFile;
    }

    private boolean extractLogcat() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.beginSection("Taking logcat");
            }
            if (debug) {
                LogUtils.d("DebugFileUpload", "handleLogs");
            }
            ProcessBuilder process = new ProcessBuilder();
            // logcat -d dumps the current buffer and exits instead of streaming, which lets
            // waitFor return; -f writes the output straight into the file.
            process.command("logcat", "-d", "-f", getEmptyLogFile("logcat.log").getAbsolutePath());
            process.redirectErrorStream();
            Process p = process.start();
            p.waitFor();
            // Exit code 0 is the only success; any other exit code or any exception returns false,
            // and the upload is skipped.
            if (p.exitValue() == 0) {
                return true;
            } else {
                if (debug) {
                    LogUtils.w("DebugFileUpload", "Error exit value while extracting logcat, exitValue=" + p.exitValue());
                }
            }
        } catch (Exception e) {
            if (debug) {
                LogUtils.e("DebugFileUpload", "Error while extracting logcat", e);
            }
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.endSection();
            }
            // Runs on success and on failure, switching LogUtils logging back off when this
            // class's debug flag was set, so the logging that clearLogcat turned on lasts only for
            // the capture window.
            setLogEnabled(false);
        }
        return false;
    }

    /**
     * Has an effect only when LogUtils was enabled at class load; otherwise the global LogUtils
     * flag is never touched.
     */
    private void setLogEnabled(boolean debug) {
        if (LogcatUploader.debug) {
            LogUtils.isEnabled = debug;
        }
    }

    private void clearLogcat() throws IOException, InterruptedException {
        setLogEnabled(true);
        // Logcat is cleared only on API 23 or later; on older versions the buffer is kept, so the
        // later dump also holds entries from before postDebugFile was called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (debug) {
                LogUtils.d("DebugFileUpload", "clearLogs");
            }
            ProcessBuilder process = new ProcessBuilder();
            process.command("logcat", "-c");
            process.redirectErrorStream();
            Process p = process.start();
            p.waitFor();
            if (p.exitValue() != 0) {
                if (debug) {
                    LogUtils.w("DebugFileUpload", "Error while clearing logcat, exitValue=" + p.exitValue());
                }
            }
        }
    }

    private void uploadLogs() throws IOException {
        File file = getLogFile("logcat.log");
        if (debug) {
            LogUtils.d("DebugFileUpload", "[uploadLogs] file with " + file.getAbsolutePath() + " exsit = " + file.exists());
        }
        //检测当前是否存在logcat 文件
        if (!file.exists()) {
            // When no dump exists, no request is made and no toast is shown.
            return;
        }
        HttpURLConnection connection = createConnection();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = connection.getOutputStream();

            copyFileToStream(outputStream, file);
            // The request goes out when the response is requested, so the body must be fully
            // written first.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // For HTTP 400 and above the body is read from the error stream; a null error
                // stream is replaced by an empty one so that readUploadResponse still runs and
                // reports failure.
                inputStream = connection.getErrorStream();
                if (inputStream == null) {
                    inputStream = new ByteArrayInputStream(new byte[0]);
                }
            } else {
                inputStream = connection.getInputStream();
            }

            readUploadResponse(connection, inputStream);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                // disconnect runs even if closing a stream throws, so the connection is released
                // on every path.
                connection.disconnect();
            }
        }
    }

    private void copyFileToStream(OutputStream outputStream, @NonNull File file) throws IOException {
        // The file's raw bytes become the request body, with no multipart framing and no content
        // type; this wrapper is not closed here, and uploadLogs closes the underlying stream.
        DataOutputStream dos = new DataOutputStream(outputStream);
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            // Copies in 1024-byte chunks; e.g. a 2500-byte file is written as 1024, 1024 and 452
            // bytes.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                dos.write(buffer, 0, bytesRead);
            }
        } finally {
            fileInputStream.close();
        }
    }

    private boolean readUploadResponse(HttpURLConnection connection, InputStream inputStream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        int max = 10;
        int count = 0;
        StringBuilder json = new StringBuilder();
        try {
            // At most 10 lines are kept; readLine runs before the count check, so when an 11th
            // line exists it is read and then dropped.
            while ((line = rd.readLine()) != null && count++ < max) {
                json.append(line).append("\n");
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        int httpCode = connection.getResponseCode();
        UploadResponse response = new UploadResponse(json.toString(), httpCode);
        // Success needs both HTTP 200 and JSON status 1; e.g. a 200 reply of {"status":0} or a 201
        // reply with status 1 both show the failure toast.
        boolean isSuccess = response.getHttpCode() == HttpURLConnection.HTTP_OK
                && response.getStatus() == 1;
        if (isSuccess) {
            ToastHelper.makeText(context, "Upload file success", Toast.LENGTH_SHORT).show();
            if (debug) {
                LogUtils.i("DebugFileUpload", response.getMsg());
            }
        } else {
            ToastHelper.makeText(context, "Upload file failed", Toast.LENGTH_SHORT).show();
        }
        return isSuccess;
    }

    @NonNull
    private HttpURLConnection createConnection() throws IOException {
        URL url = new URL(uploadUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // POST with output enabled so uploadLogs can write the file as the body; the connect
        // timeout is 3000 ms.
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(3000);
        return connection;
    }

    private int getDelaySeconds() {
        // Fixed at 300 seconds, which postDebugFile converts to 300000 ms for the upload delay.
        return 5 * 60;
    }

    public void postDebugFile(Context context) {
        if (debug) {
            LogUtils.d("DebugFileUpload", "post debug file.");
        }
        this.context = context;
        // The thread and handler are created on the first call and reused by every later call.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("");
            handlerThread.setName("mtb-thread-" + handlerThread.getId() + "-debug-file-upload");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (debug) {
                        LogUtils.d("DebugFileUpload", "handleMessage " + msg.what);
                    }
                    // The clear message is handled before the delayed runnable because it is sent
                    // first, with no delay, to the same looper.
                    if (msg.what == 0x1389) {
                        try {
                            clearLogcat();
                        } catch (InterruptedException | IOException e) {
                            LogUtils.printStackTrace(e);
                        }
                    }
                }
            };
        }
        // A call made during an active cycle only logs; it does not reschedule, though it has
        // already replaced context.
        if (uploading) {
            if (debug) {
                LogUtils.d("DebugFileUpload", "hasMessages on-air " + uploading);
            }
        } else {
            uploading = true;

            Message message = handler.obtainMessage();
            message.what = 0x1389;
            handler.sendMessage(message);
            long delay = TimeUnit.SECONDS.toMillis(getDelaySeconds());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (debug) {
                        LogUtils.d("DebugFileUpload", "postDelayed");
                    }
                    try {
                        // A failed capture ends the cycle without uploading; the finally block
                        // still clears uploading so the next postDebugFile can start a new cycle.
                        if (!extractLogcat()) {
                            return;
                        }

                        try {
                            uploadLogs();
                        } catch (IOException e) {
                            LogUtils.printStackTrace(e);
                        }
                    } finally {
                        uploading = false;
                    }
                }
            }, delay);
            if (debug) {
                LogUtils.d("DebugFileUpload", "post delay with " + delay + " ms,");
            }
        }

    }
}
