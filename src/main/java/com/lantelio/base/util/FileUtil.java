/*
 * Reads content behind Android content URIs through the ContentResolver of the Context given at
 * construction. convertUriToBase64 streams the bytes into a Base64 string, while getFileName and
 * getFileSize query the provider's OpenableColumns metadata, and getFileExtension builds on
 * getFileName. Each method returns null rather than throwing when the resolver gives no stream or
 * cursor, and logs the case under TAG.
 */
package com.lantelio.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

  private final String TAG = Util.getLogTag(this);

  private Context context;

  public FileUtil(Context context){
    this.context = context;
  }

  /**
   * Returns the whole content as one Base64 line, since NO_WRAP adds no line breaks, or null when
   * the resolver yields no stream or reading throws IOException.
   */
  public String convertUriToBase64(Uri uri) {
    long byteAvailable = 0;
    try {
      InputStream inputStream = context.getContentResolver().openInputStream(uri);
      if(inputStream != null) {
        byteAvailable = inputStream.available();
        // available() only sizes the first guess: the stream is read to its end, as a provider's
        // stream may report fewer bytes than it holds.
        ByteArrayOutputStream content = new ByteArrayOutputStream((int) byteAvailable);
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream, and each pass copies just the count read, so a
        // short last chunk adds no stale bytes left in the buffer.
        while ((read = inputStream.read(buffer)) != -1) {
          content.write(buffer, 0, read);
        }
        return Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP);
      }
      else{
        Log.e(TAG, "convertUriToBase64: " +"Input stream was null for given uri");
      }
    } catch (IOException e) {
      e.printStackTrace();
      Log.e(TAG, "convertUriToBase64: " +"Some exception occurred.", e);
    }
    return null;
  }

  public String getFileExtension(Uri uri){
    String fileName = getFileName(uri);
    if(fileName != null){
      // Takes the text after the last dot: "scan.final.pdf" splits into three parts and "pdf" is
      // returned, while a name without a dot comes back whole.
      String[] split = fileName.split("\\.");
      return split[split.length - 1];
    }
    return null;
  }
  public String getFileName(Uri uri) {
    String result = null;
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if(cursor == null){
      Log.e(TAG, "getFileName: " +"Cursor returned for current uri was null.");
      return null;
    }
    // Only the first row of the result is read, and the column is looked up by name because the
    // query passes no projection.
    cursor.moveToFirst();
    int cidx = cursor.getColumnIndex(
            OpenableColumns.DISPLAY_NAME);
    result = cursor.getString(cidx);
    cursor.close();

    return result;
  }

  public Long getFileSize(Uri uri) {
    Long result = null;
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if(cursor == null){
      Log.e(TAG, "getFileSize: " +"Cursor returned for current uri was null.");
      return null;
    }
    cursor.moveToFirst();
    int cidx = cursor.getColumnIndex(
            OpenableColumns.SIZE);
    // Reads SIZE from that first row as a long; null comes back only when the query returns no
    // cursor.
    result = cursor.getLong(cidx);
    cursor.close();

    return result;
  }


}
