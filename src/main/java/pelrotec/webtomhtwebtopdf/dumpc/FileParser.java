package pelrotec.webtomhtwebtopdf.dumpc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns a Uri picked in the system picker into a file path that a WebView can open.
 */
public class FileParser {

    /**
     * The path of a file: Uri, of an external-storage document ("primary:dir/name"), or from the
     * _data column of a content Uri; null when the Uri names no file path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The limit of 2 keeps any further colons in the path, so "primary:a:b" gives
            // "primary" and "a:b".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume maps to a known directory. Any other volume id, or an id
            // with no colon, gives null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Try-with-resources closes the cursor on every return and on an exception.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    // A provider without the column gives index -1, and that gives null.
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (RuntimeException e) {
                // a provider that is gone, or that refuses the _data column
                return null;
            }
        }
        // Any other scheme, or a content Uri whose query gives no row.
        return null;
    }
}
