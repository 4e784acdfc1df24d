/*
 * Records uncaught exceptions as timestamped ".stacktrace" files in a local directory and later
 * offers them for upload to a crash-log server. The constructor captures the default handler
 * installed at that moment. uncaughtException writes the stack trace after a version and device
 * header, sets a shared-preference flag, then passes the crash on to that earlier handler. On a
 * later run, checkCrashLogs reads the flag, offers the newest file in a dialog and prunes the
 * directory to twenty files, while uploadAllCrashLogs sends every file. Both routes go through
 * sendExistingLogToServer, which parses the header back out and hands the text to sendToServer,
 * which checks TLS support and posts a form on a background thread.
 */
package com.j3.wetterduo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.SSLContext;

class CustomExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private final String LOG_TAG = CustomExceptionHandler.class.getSimpleName();
    /**
     * These labels are written into each header by generateModelAndVersionStringForCrashLog and
     * searched for again by sendExistingLogToServer, so changing their text stops files already on
     * disk from being parsed.
     */
    private final String APP_VER_STRING = "App. Version: ";
    private final String APP_VER_CODE_STRING = "App. Version code: ";
    private final String ANDROID_VER_STRING = "Android Ver.: ";
    /**
     * Preference key set to true while handling a crash and set back to false once checkCrashLogs
     * has shown its dialog.
     */
    private static final String NEW_CRASH_FILE_AVAILABLE = "newcrashfile";
    
    /**
     * Holds whatever default handler was installed when this object was built; uncaughtException
     * passes every crash on to it after saving the log.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    
    //the directory where the crash logs get saved to on this device:
    private File localPath;
    private Context j3Context;
    
    /**
     * Result codes of initializeSSLContext, where 0 means success; sendToServer turns each
     * non-zero code into its own toast.
     */
    private static final byte INIT_SSL_RESULT_GENERALFAIL = 1;
    private static final byte INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_INSTALL = 2;
    private static final byte INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_UPDATE = 3;

    /**
     * path may be null, in which case uncaughtException skips writing the file but still sets the
     * preference flag.
     */
    public CustomExceptionHandler(Context context, File path)
    {
        this.j3Context = context;
        this.localPath = path;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        final StringWriter result = new StringWriter();
        // Locale.US keeps the digits ASCII on any device; the zero-padded pattern has no spaces or
        // colons and sorts lexicographically in time order, which checkCrashLogs relies on when it
        // sorts files to find the oldest and newest.
        final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

        final Calendar cal = Calendar.getInstance();
        final String filename = dateformat.format(cal.getTimeInMillis());

        //get the stack trace from the e:
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        final String stacktrace = result.toString();
        printWriter.close();
        // The ".stacktrace" extension is what the directory filters in checkCrashLogs and
        // uploadAllCrashLogs match.
        final String filenameNew = filename + ".stacktrace";

        //write the stack trace to a new file in localPath:
        if (localPath != null)
        {
            // The header goes first so that sendExistingLogToServer can recover the versions by
            // reading only the first two lines of the file.
            writeToFile(generateModelAndVersionStringForCrashLog() + stacktrace, filenameNew);
        }

        //set shared pref so on the next check we know a new crash file is available
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(j3Context);
        // The flag is set even when localPath is null or the write failed; checkCrashLogs then
        // offers whatever existing file sorts last.
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(NEW_CRASH_FILE_AVAILABLE, true);
        // commit writes at once; the process dies right after, before an apply would reach disk.
        editor.commit();

        // Delegation comes last so that the file and the flag are already stored when the earlier
        // handler takes over.
        defaultUEH.uncaughtException(t, e);
    }

    /**
     * Creates the directory if it is missing and writes the text to localPath/filename; any
     * failure is only logged, so uncaughtException still goes on to set the flag and delegate.
     */
    private void writeToFile(String currentStacktrace, String filename)
    {
        boolean directoryExists = localPath.exists();
        if (!directoryExists)
        {
            directoryExists = localPath.mkdirs();
        }
        if (!directoryExists)
        {
            Log.d(LOG_TAG, "couldn't create " + localPath + "directory");
            return;
        }
        try
        {
            Log.d(LOG_TAG, "CustomExceptionHandler, writeToFile writing to: " + localPath + "/" + filename);

            // FileWriter replaces an existing file of the same name, so a second crash within the
            // same second overwrites the first log.
            BufferedWriter bos = new BufferedWriter(new FileWriter(localPath + "/" + filename));
            try
            {
                bos.write(currentStacktrace);
                bos.flush();
            } finally
            {
                // Closing in finally releases the file handle even when the write throws.
                bos.close();
            }

        } catch (Exception e)
        {
            Log.d(LOG_TAG, "CustomExceptionHandler, writeToFile failed: " + e.toString());
        }
    }

    /**
     * Runs on a later start; j3Context must be able to host an AlertDialog, since this method
     * builds and shows one.
     */
    void checkCrashLogs()
    {
        Log.d(LOG_TAG, "checkCrashLogs, localPath: " + localPath);

        FileFilter fileFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                String filename = file.getName();

                // Accepts names whose last extension is ".stacktrace" in any case: "x.STACKTRACE"
                // passes, "x.stacktrace.bak" and names without a dot do not.
                return filename.contains(".") && ".stacktrace".equals(filename.substring(filename.lastIndexOf(".")).toLowerCase());
            }
        };

        // listFiles returns null when localPath does not exist or is not a directory, which the
        // next check treats like an empty directory.
        final File[] filteredDirectoryListing = localPath.listFiles(fileFilter);
        if (filteredDirectoryListing == null || filteredDirectoryListing.length < 1)
        {
            Log.d(LOG_TAG, "virgin phone, no crash logs available in " + localPath.toString() + " - filteredDirectoryListing == null: " + (filteredDirectoryListing == null));
            return;
        }

        // File ordering compares path strings, so the timestamp names put the oldest log first and
        // the newest last.
        Arrays.sort(filteredDirectoryListing);

        //do we have a new stacktrace file available?
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(j3Context);
        if (sharedPrefs.getBoolean(NEW_CRASH_FILE_AVAILABLE, false))
        {
            // The newest log is offered, not necessarily the one from the crash that set the flag,
            // if that write had failed.
            final File lastCrashFile = filteredDirectoryListing[filteredDirectoryListing.length - 1];
            final String lastCrashFileStr = lastCrashFile.toString();
            // Strips directory and extension: a path ending in "/yyyy-MM-dd_HH-mm-ss.stacktrace"
            // gives "yyyy-MM-dd_HH-mm-ss".
            final String lastCrashFileNameWithExtension = lastCrashFileStr.substring(lastCrashFileStr.lastIndexOf("/") + 1);
            final String lastCrashFileName = lastCrashFileNameWithExtension.substring(0, lastCrashFileNameWithExtension.lastIndexOf("."));

            //let the user view and upload the crashlog to our server:
            AlertDialog.Builder builder = new AlertDialog.Builder(j3Context, R.style.J3AlertDialog);
            // Yes uploads at once, the neutral button opens a second dialog showing the log with
            // its own upload button, and No does nothing.
            builder.setTitle(R.string.oops_lifemeter_crashed);
            builder.setMessage(R.string.upload_anonymous_report);
            builder.setCancelable(true);
            builder.setPositiveButton(j3Context.getString(R.string.yes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    sendExistingLogToServer(lastCrashFile, lastCrashFileName, true);
                }
            });
            builder.setNeutralButton(R.string.view_crash_report, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(j3Context, R.style.J3AlertDialog);
                    builder.setTitle(R.string.crash_report_title);
                    final TextView view = new TextView(j3Context);
                    view.setMaxLines(200);
                    view.setVerticalScrollBarEnabled(true);
                    view.setMovementMethod(new ScrollingMovementMethod());
                    try
                    {
                        // Only the first 50 lines are shown; if the read throws, an error text
                        // replaces the log and a toast is shown too.
                        view.setText(getStringFromFile(lastCrashFile, 50));
                    } catch (Exception e)
                    {
                        view.setText(R.string.error_cant_open_crash_report);
                        Toast.makeText(j3Context, R.string.error_cant_open_report, Toast.LENGTH_LONG).show();
                    }
                    view.setTextSize(14);
                    // Padding is scaled against a 1080 px reference width: on a 720 px screen the
                    // ratio is 0.667, giving 26 px right and bottom, 66 px left and 16 px top
                    // after truncation.
                    final float screenRatio = (float) MainActivity.screenWidthPx / 1080;
                    final int padding = (int) (40 * screenRatio);
                    final int paddingLeft = (int) (100 * screenRatio);
                    final int paddingTop = (int) (25 * screenRatio);
                    view.setPadding(paddingLeft, paddingTop, padding, padding);

                    builder.setView(view);

                    builder.setPositiveButton(R.string.upload, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            sendExistingLogToServer(lastCrashFile, lastCrashFileName, true);
                        }
                    });

                    builder.setNegativeButton(j3Context.getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //do nothing
                        }
                    });

                    builder.show();
                }
            });
            builder.setNegativeButton(j3Context.getString(R.string.no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    //do nothing
                }
            });
            builder.show();

            // The flag is cleared right after show() returns, not in a button handler, so this
            // file is not offered again whichever button is pressed or if the dialog is dismissed.
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(NEW_CRASH_FILE_AVAILABLE, false);
            editor.apply();
        }

        //we probably won't have more than a handfull of crash logs, delete some if there are more than 20:
        if (filteredDirectoryListing.length > 20)
        {
            //they're sorted in ascending order and oldest crash log is the first one inside the array
            for (int i = 0; i < filteredDirectoryListing.length - 20; i++)
            {
                // Deletes the length-20 oldest entries, e.g. with 23 files indices 0 to 2 go and
                // 20 remain; the newest file, captured by the dialog's listeners, is never among
                // them.
                filteredDirectoryListing[i].delete();
            }
        }
    }

    /**
     * Sends every log found, without sorting, pruning or touching the preference flag; each send
     * starts its own upload thread.
     */
    void uploadAllCrashLogs()
    {
        FileFilter fileFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                String filename = file.getName();

                return filename.contains(".") && ".stacktrace".equals(filename.substring(filename.lastIndexOf(".")).toLowerCase());
            }
        };

        final File[] filteredDirectoryListing = localPath.listFiles(fileFilter);
        if (filteredDirectoryListing == null || filteredDirectoryListing.length < 1)
        {
            Toast.makeText(j3Context, R.string.no_crash_logs_found, Toast.LENGTH_LONG).show();
        } else
        {
            for (int i = 0; i < filteredDirectoryListing.length; i++)
            {
                final String currentCrashFileStr = filteredDirectoryListing[i].toString();
                final String currentCrashFileNameWithExtension = currentCrashFileStr.substring(currentCrashFileStr.lastIndexOf("/") + 1);
                // Same stripping as in checkCrashLogs: directory and the last extension are
                // removed.
                final String currentCrashFileName = currentCrashFileNameWithExtension.substring(0, currentCrashFileNameWithExtension.lastIndexOf("."));

                //show the result toast only for the last log:
                sendExistingLogToServer(filteredDirectoryListing[i], currentCrashFileName, i == filteredDirectoryListing.length - 1);
            }
        }
    }

    /**
     * Returns true when the header was read and parsed and the upload was handed to sendToServer;
     * a network failure inside the upload thread does not change the result.
     */
    private boolean sendExistingLogToServer(final File crashFile, final String crashLogFilename, final boolean closeWhenUp)
    {
        String crashLogStr = "";
        boolean loadedStacktraceFile = true;
        try
        {
            // Two lines are enough because the version header fills the first two lines of each
            // file.
            crashLogStr = getStringFromFile(crashFile, 2);
        } catch (Exception e)
        {
            loadedStacktraceFile = false;
        }

        String appVer = "unknown";
        String appVerCode = "unknown";
        String androidVer = "unknown";
        int appVerCodeInt = 0;
        try
        {
            // An empty text, from a failed read or an empty file, leaves every value at "unknown"
            // and the code at 0.
            if (!crashLogStr.equals(""))
            {
                // Worked example: "App. Version code: 42 ; App. Version: 1.3\nDevice: BRAND MODEL
                // ; Android Ver.: 11\n" gives appVer "1.3", appVerCode "42", appVerCodeInt 42 and
                // androidVer "11"; a missing terminator or a non-numeric code throws and lands in
                // the catch below.
                final int appVerIndex = crashLogStr.indexOf(APP_VER_STRING);
                final int appVerCodeIndex = crashLogStr.indexOf(APP_VER_CODE_STRING);
                final int androidVerIndex = crashLogStr.indexOf(ANDROID_VER_STRING);
                if (appVerIndex >= 0)
                {
                    appVer = crashLogStr.substring(appVerIndex + APP_VER_STRING.length(), crashLogStr.indexOf("\n", appVerIndex));
                }
                if (appVerCodeIndex >= 0)
                {
                    appVerCode = crashLogStr.substring(appVerCodeIndex + APP_VER_CODE_STRING.length(), crashLogStr.indexOf(" ;", appVerCodeIndex));
                    appVerCodeInt = Integer.parseInt(appVerCode);
                }
                if (androidVerIndex >= 0)
                {
                    androidVer = crashLogStr.substring(androidVerIndex + ANDROID_VER_STRING.length(), crashLogStr.indexOf("\n", androidVerIndex));
                }
            }
        } catch (Exception e)
        {
            Log.d(LOG_TAG, "version extraction failed: " + appVer + " ; " + appVerCode + " ; " + appVerCodeInt + " ; " + androidVer);
            loadedStacktraceFile = false;
        }

        Log.d(LOG_TAG, "version extraction result: " + appVer + " ; " + appVerCode + " ; " + appVerCodeInt + " ; " + androidVer);

        // Turns "yyyy-MM-dd_HH-mm-ss" into "yyyy-MM-dd HH:mm:ss" by keeping the part before the
        // first underscore and replacing hyphens with colons after it; names without an underscore
        // get the same cleanup as the upload name below.
        final String filename2date = crashLogFilename.contains("_") ? crashLogFilename.substring(0, crashLogFilename.indexOf("_")) + " " + crashLogFilename.substring(crashLogFilename.indexOf("_") + 1).replace("-", ":") : crashLogFilename.replace(" ", "_").replace(":", "-").replace(".", "-");

        // Upload name is "crashLog_" plus the log name with spaces turned into underscores and
        // colons and dots into hyphens, with ".txt" appended, prefixed by the local directory
        // path.
        final String filename = localPath + "/" + "crashLog_" + crashLogFilename.replace(" ", "_").replace(":", "-").replace(".", "-") + ".txt";

        try
        {
            // The file is read a second time, now up to 100 lines, with a "File Name:" line placed
            // in front.
            sendToServer("File Name: " + crashLogFilename + "\n\n" + getStringFromFile(crashFile, 100), filename, filename2date, appVer, appVerCodeInt, androidVer);
        } catch (Exception e)
        {
            loadedStacktraceFile = false;
            Log.d(LOG_TAG, "crashlog upload (" + crashLogFilename + ") failed: " + e.toString());
        }

        if (closeWhenUp)
        {
            Toast.makeText(j3Context, loadedStacktraceFile ? j3Context.getString(R.string.crashlogs_uploaded) : j3Context.getString(R.string.crashlogs_uploaded_error), Toast.LENGTH_LONG).show();
        }

        return loadedStacktraceFile;
    }

    /**
     * Builds two header lines and a blank line, e.g. "App. Version code: 42 ; App. Version:
     * 1.3\nDevice: BRAND MODEL ; Android Ver.: 11\n\n"; if the package lookup fails, the code is 0
     * and the name empty.
     */
    private String generateModelAndVersionStringForCrashLog()
    {
        final StringBuilder model = new StringBuilder();
        model.append("");

        int versionCode = 0;
        String versionName = "";
        try
        {
            final PackageInfo pInfo = j3Context.getPackageManager().getPackageInfo(j3Context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.d(LOG_TAG, "context.getPackageManager().getPackageInfo(context.getPackageName(), 0) failed: " + e.toString());
        }
        final String versionNameStr = APP_VER_STRING + versionName;

        final NumberFormat formatter = NumberFormat.getInstance(Locale.GERMAN);
        formatter.setGroupingUsed(true);

        // The " ;" after the code is the terminator sendExistingLogToServer searches for when it
        // extracts the version code.
        model.append(String.format(Locale.getDefault(), "%s%1d ; %s", APP_VER_CODE_STRING, Integer.valueOf(versionCode), versionNameStr));
        model.append(String.format("\nDevice: %s %s ; %s\n\n", android.os.Build.BRAND, android.os.Build.MODEL, ANDROID_VER_STRING + android.os.Build.VERSION.RELEASE));
        return model.toString();
    }

    /**
     * Reads at most numLines lines and ends each with "\n", stopping early at end of stream;
     * numLines 0 yields an empty string. Closing the reader also closes the given stream.
     */
    private static String convertStreamToString(InputStream is, int numLines) throws Exception
    {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();

        String line;
        for (int i = 0; i < numLines && (line = reader.readLine()) != null; i++)
        {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Exceptions propagate to the callers, which each supply their own fallback text or result.
     */
    private static String getStringFromFile(File file, int numLines) throws Exception
    {
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin, numLines);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Returns 0 on success; a later failure overwrites an earlier one, so missing TLSv1.2 together
     * with a Play services update need yields 3.
     */
    private byte initializeSSLContext(Context mContext)
    {
        byte retVal = 0;

        try
        {
            // Only probes for TLSv1.2 support; the returned context is discarded.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e)
        {
            retVal = INIT_SSL_RESULT_GENERALFAIL; //no TLSV12 support
            Log.d(LOG_TAG, "initializeSSLContext, getInstance(): " + e.toString());
        }

        try
        {
            // installIfNeeded updates the device's security provider through Google Play services
            // and blocks the calling thread while doing so.
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e)
        {
            Log.d(LOG_TAG, "initializeSSLContext, installIfNeeded(), \"Google Play Services\" needs updating: " + e.toString());
            retVal = INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_UPDATE;
        } catch (GooglePlayServicesNotAvailableException e)
        {
            Log.d(LOG_TAG, "initializeSSLContext, installIfNeeded(): " + e.toString());
            retVal = INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_INSTALL;
        }

        return retVal;
    }

    /**
     * Returns as soon as the upload thread is started; errors inside that thread are only logged,
     * so the caller never learns whether the server received the log.
     */
    private void sendToServer(final String theData, final String filename2save, final String crashDateString, final String appVer, final int appVerCode, final String androidVer)
    {
        final byte sslSuccess = initializeSSLContext(j3Context);
        if (sslSuccess != 0)
        {
            // Any failed TLS check shows a toast and skips the network request entirely.
            switch (sslSuccess)
            {
                case INIT_SSL_RESULT_GENERALFAIL:
                    Toast.makeText(j3Context, R.string.general_ssl_error, Toast.LENGTH_LONG).show();
                    break;
                case INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_INSTALL:
                    Toast.makeText(j3Context, R.string.install_play_svcs, Toast.LENGTH_LONG).show();
                    break;
                case INIT_SSL_RESULT_GOOGLEPLAYSVCS_NEEDS_UPDATE:
                    Toast.makeText(j3Context, R.string.update_play_svcs, Toast.LENGTH_LONG).show();
                    break;
            }


            return;
        }

        // The request runs on a new thread because Android forbids network access on the main
        // thread.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                // Create Data
                HttpURLConnection conn = null;
                try
                {
                    URL url = new URL(MainActivity.crashLogServer + "/WetterDuoLogPHPs/uploadWetterDuo.php");
                    conn = (HttpURLConnection) url.openConnection();
                    // Each form field is URL-encoded as UTF-8 and the fields are joined with "&".
                    String data = "filename=" + URLEncoder.encode(filename2save, "UTF-8");

                    data += "&";
                    data += "stacktrace=" + URLEncoder.encode(theData, "UTF-8");

                    data += "&";
                    data += "devtype=" + URLEncoder.encode(android.os.Build.BRAND + " " + android.os.Build.MODEL, "UTF-8");

                    data += "&";
                    data += "andver=" + URLEncoder.encode(androidVer, "UTF-8");

                    data += "&";
                    data += "appver=" + URLEncoder.encode(appVer, "UTF-8");

                    data += "&";
                    data += "appverint=" + URLEncoder.encode(String.valueOf(appVerCode), "UTF-8");

                    data += "&";
                    data += "crashdatestring=" + URLEncoder.encode(crashDateString, "UTF-8");

                    data += "&";
                    data += "auth_email=" + URLEncoder.encode("uploader@mail.example", "UTF-8");

                    data += "&";
                    data += "kodord=" + URLEncoder.encode("UPLOAD_PASSWORD_PLACEHOLDER", "UTF-8");

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // After URL-encoding the body is pure ASCII, so its byte count under the
                    // default charset equals the length actually sent.
                    conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    // Output must be enabled before getOutputStream is called, or the request body
                    // cannot be written.
                    conn.setDoOutput(true);

                    // Send request
                    final OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                    // After this the response stream is fetched only to complete the request and
                    // turn an error status into an IOException; its body is ignored.
                    outputStream.close();

                    // Get Response
                    conn.getInputStream();

                } catch (MalformedURLException mue)
                {
                    Log.d(LOG_TAG, "MalformedURLException: " + mue.toString());

                } catch (SocketTimeoutException ste)
                {
                    // SocketTimeoutException and MalformedURLException are subclasses of
                    // IOException, so they must be caught before it to get their own log messages.
                    Log.d(LOG_TAG, "SocketTimeoutException: " + ste.toString());

                } catch (IOException ioe)
                {
                    Log.d(LOG_TAG, "IOException error: " + ioe.toString());

                } finally
                {
                    if (conn != null)
                    {
                        // Disconnecting in finally frees the connection whether the upload
                        // succeeded or threw.
                        conn.disconnect();
                    }
                }
            }
        });

        t.start();
    }
}
