/*
 * Exposes files on external storage to other apps through content URIs whose path is the absolute
 * file path, serves them read-only, and reports a PDF type for every URI. openAssetFile takes the
 * URI path, refuses anything outside the peppergis folder on external storage, and opens the file.
 * query answers the name and size columns that viewers ask for. Insert, update and delete do
 * nothing.
 */
package de.alrevio.peppergis.android.mobileclient.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides pdf files given by the path of the content uri, if they lie in the peppergis folder
 *
 */
public class PdfProvider extends ContentProvider {

  private final static String[] COLUMNS =
      {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};


  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    getContext().getAssets();

    String filename = stripFilename(uri);
    if (filename == null) {
      throw new FileNotFoundException();
    }
    
    File file = new File(filename);
    // Only files in the folder that the sync writes its downloads to are handed out.
    File folder = new File(Environment.getExternalStorageDirectory(), "peppergis");
    boolean inFolder;
    try {
      // Canonical paths resolve '..' and symbolic links before the prefix test, and the appended
      // separator keeps a sibling such as peppergis2 from matching the folder name.
      inFolder = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    } catch (IOException e) {
      // If either path cannot be resolved, the file is treated as outside the folder.
      inFolder = false;
    }
    if (!inFolder) {
      throw new FileNotFoundException(filename);
    }
    if(file.exists()){
    	Log.i("PEPPER", "Length" + file.length());
    }

      // length is 0 for a missing file, but the open below then throws FileNotFoundException, so
      // no descriptor is returned.
      long length = file.length();
      return new AssetFileDescriptor(
          ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
          0, length);
  }

  @Override
  public Cursor query(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    // A null projection means all columns, here the display name and size.
    if (projection == null) {
      projection = COLUMNS;
    }

    String[] cols = new String[projection.length];
    Object[] values = new Object[projection.length];
    int i = 0;
    // Unknown column names are skipped, so i counts only the columns actually filled; for the
    // projection {"_data", "_display_name"} i ends at 1.
    for (String col : projection) {
      if (OpenableColumns.DISPLAY_NAME.equals(col)) {
        cols[i] = OpenableColumns.DISPLAY_NAME;
        values[i++] = stripFilename(uri);
      } else if (OpenableColumns.SIZE.equals(col)) {
        cols[i] = OpenableColumns.SIZE;
        // The size is reported as -1 rather than read from the file.
        values[i++] = Long.valueOf(-1);
      }
    }

    // Trims both arrays to the i filled slots so the cursor has no null column names.
    cols = copyOf(cols, i);
    values = copyOf(values, i);

    final MatrixCursor cursor = new MatrixCursor(cols, 1);
    cursor.addRow(values);
    return cursor;
  }

  /**
   * Returns the whole URI path unchanged, so the display name is the full path rather than only
   * the last segment.
   */
  private String stripFilename(Uri uri) {
  	String path = uri.getPath();
  	Log.i("PEPPER", "Path: " + path);
    return path;
  }

  private static String[] copyOf(String[] original, int newLength) {
    final String[] result = new String[newLength];
    System.arraycopy(original, 0, result, 0, newLength);
    return result;
  }

  private static Object[] copyOf(Object[] original, int newLength) {
    final Object[] result = new Object[newLength];
    System.arraycopy(original, 0, result, 0, newLength);
    return result;
  }

  /**
   * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  /**
   * @see android.content.ContentProvider#getType(android.net.Uri)
   */
  @Override
  public String getType(Uri uri) {
    return "application/pdf";
  }

  /**
   * @see android.content.ContentProvider#insert(android.net.Uri,
   *      android.content.ContentValues)
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }


  /**
   * @see android.content.ContentProvider#onCreate()
   */
  @Override
  public boolean onCreate() {
    return true;
  }

  /**
   * @see android.content.ContentProvider#update(android.net.Uri,
   *      android.content.ContentValues, java.lang.String, java.lang.String[])
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }

}
