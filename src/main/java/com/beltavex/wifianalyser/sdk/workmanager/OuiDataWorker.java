/*
 * Downloads the OUI list in the background and replaces the stored OUI table with it. doWork
 * pauses three seconds and opens the database and parser. It then calls ouiDownloadInitializer,
 * which runs an AsyncTask on the thread pool and waits for its result. The task reads the list
 * line by line and inserts each parsed line inside one database transaction, which is marked
 * successful only when the stream ends. A null task result or any thrown error makes doWork ask
 * WorkManager to retry.
 */
package com.beltavex.wifianalyser.sdk.workmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltavex.wifianalyser.sdk.portauthority.async.DownloadAsyncTask;
import com.beltavex.wifianalyser.sdk.portauthority.db.Database;
import com.beltavex.wifianalyser.sdk.portauthority.parser.OuiParser;
import com.beltavex.wifianalyser.sdk.portauthority.parser.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OuiDataWorker extends Worker {

  private static final String TAG = "OuiDataWorker";
  private Context context;

  Parser parser;
  private Database db;
  private boolean isLogger = false;

  /**
   * Read once at class load from the wifianalyser.oui.url system property, falling back to a
   * built-in address.
   */
  private static final String SERVICE = System.getProperty("wifianalyser.oui.url", "https://data-service.example/manuf");
  private DownloadAsyncTask ouiTask;

  static SimpleDateFormat entryDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public OuiDataWorker(
          @NonNull Context appContext,
          @NonNull WorkerParameters params) {
    super(appContext, params);
    context = this.context;
    Log.d(TAG, "At OuiDataWorker");
  }



  @NonNull
  @Override
  public Result doWork() {
    Context applicationContext = getApplicationContext();

    Log.i(TAG, "Fetching OUI Data from Remote host");
    WorkerUtils.sleep();

    // The inner task reads db and parser, so both must be set before ouiDownloadInitializer runs.
    db = Database.getInstance(applicationContext);
    parser = new OuiParser();
    try {
      ouiDownloadInitializer();

      return Result.success();
    } catch (Throwable e) {
      e.printStackTrace();
      Log.e(TAG, "Error fetching data", e);
      return Result.retry();
    }
  }

  @Override
  public void onStopped() {
    super.onStopped();
    Log.i(TAG, "OnStopped called for this worker");
  }

  public void ouiDownloadInitializer() {
    AsyncTaskRunner runner = new AsyncTaskRunner();
    String result;
    try {
      // get() blocks this worker thread until doInBackground ends, so doWork returns only after
      // the download completes or fails.
      result = runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{}).get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // null comes only from the catch in doInBackground; a finished or cancelled read returns an
    // empty string instead.
    if (result == null) {
      throw new IllegalStateException("OUI download failed");
    }
  }


  private class AsyncTaskRunner extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... paramss) {
      // Clearing inside the transaction means the delete and the inserts are committed together or
      // not at all.
      db.beginTransaction();
      db.clearOuis();
      BufferedReader bufferedReader = null;
      OkHttpClient client = new OkHttpClient();

      Request request = new Request.Builder()
              .url(SERVICE)
              .addHeader("Accept-Encoding", "gzip")
              .build();
      try {
        try (Response response = client.newCall(request).execute()) {
          response.body();
          InputStream inputStream = new URL(SERVICE).openConnection().getInputStream();
          bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
          while (true) {
            String str = bufferedReader.readLine();
            if (str == null) {
              db.setTransactionSuccessful();
              break;
            }
            // Cancelling stops reading without marking the transaction successful, so neither the
            // clearing nor the rows inserted so far are kept.
            if (isCancelled()) {
              break;
            }
            else {
              // Lines the parser returns null for are skipped; otherwise elements 0 and 1 become
              // one OUI row.
              String parse[] = parser.parseLine(str);
              if (parse == null) {
                continue;
              }
              System.out.println("Oui --> " + parse[0] + "-"
                      + parse[1]
              );
              db.insertOui(parse[0], parse[1]);
            }
          }
        }
      } catch (Exception e) {
        // a failed download leaves the transaction uncommitted
        return null;
      } finally {
        db.endTransaction();
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          }
          catch (IOException ioe) {
          }
        }
      }
      return "";
    }
    @Override
    protected void onPostExecute(String result) {
      // Runs on the main thread after doInBackground, also when the result is null.
      Toast.makeText(getApplicationContext(), "OUI Finished", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onPreExecute() {
    }
    @Override
    protected void onProgressUpdate(String... text) {
    }
  }

}
