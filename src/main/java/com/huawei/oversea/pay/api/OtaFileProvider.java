/*
 * Exposes files under named folders of the app's external cache as content Uris, and opens them
 * read-only. The folders come from the XML resource attached to the provider under the PATHS
 * meta-data key. getConverter reads that resource again on each getUriForFile, openFile and query
 * call, and builds a PathConverter that maps each name to its folder. getUriForFile uses the
 * converter to turn a file into authority/name/relative-path. openFile and query turn such a Uri
 * back into a file. getType gives one fixed type, and insert, delete and update throw.
 */
package com.huawei.oversea.pay.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves the downloaded package read-only to the installer as content://authority/name/path,
 * for the roots listed in the provider's PATHS meta-data.
 */
public class OtaFileProvider extends ContentProvider {

    /**
     * Meta-data key on the provider's manifest entry that names the XML resource listing the
     * roots.
     */
    private static final String META_DATA_PATHS = "com.huawei.oversea.pay.api.OtaFileProvider.PATHS";

    /**
     * The only tag getConverter reads; every other tag in the resource is skipped.
     */
    private static final String TAG_EXTERNAL_CACHE = "external-cache-path";

    /**
     * Throws IllegalArgumentException when the file lies outside every root.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // The roots are rebuilt from the meta-data on every call; nothing is cached between calls.
        return getConverter(context, authority).toUri(file);
    }

    /**
     * Resolves the provider by authority and walks its XML. Each external-cache-path start tag
     * adds name -> new File(externalCacheDir, path) to the converter. If getExternalCacheDir
     * returns null, for example when shared storage is unavailable, no root is added, and every
     * later toUri or toFile call throws. When two tags share a name, the later one replaces the
     * earlier in the HashMap.
     */
    private static UriFileConverter getConverter(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        // info is null when no provider is registered under this authority; both that case and a
        // missing meta-data resource end in the throw below.
        XmlResourceParser parser = info == null ? null : info.loadXmlMetaData(pm, META_DATA_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("No paths declared for " + authority);
        }
        PathConverter converter = new PathConverter(authority);
        File dir = context.getExternalCacheDir();
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && TAG_EXTERNAL_CACHE.equals(parser.getName()) && dir != null) {
                    converter.mRoots.put(parser.getAttributeValue(null, "name"),
                            new File(dir, parser.getAttributeValue(null, "path")));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Failed to read the paths of " + authority, e);
        } finally {
            // Runs on success and on a parse error alike, so the resource parser is released
            // either way.
            parser.close();
        }
        return converter;
    }

    private File toFile(Uri uri) {
        // getContext() is the Context this provider runs in; the roots are read again for every
        // Uri.
        return getConverter(getContext(), uri.getAuthority()).toFile(uri);
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare, because the roots are read per request rather than at creation.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; the descriptor is opened read-only whatever the caller
        // asks for.
        return ParcelFileDescriptor.open(toFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = toFile(uri);
        // The projection is ignored. The cursor always has these two columns and exactly one row.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        // File.length() gives 0 for a file that doesn't exist, so a Uri that maps to a missing
        // file still yields a row with size 0.
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same package-archive type is returned for any Uri, without resolving it to a file.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * Maps files under named roots to content Uris and back.
     */
    static final class PathConverter implements UriFileConverter {
        private final String mAuthority;

        /**
         * Filled by getConverter right after construction; toUri and toFile only read it.
         */
        final Map<String, File> mRoots = new HashMap<String, File>();

        PathConverter(String authority) {
            mAuthority = authority;
        }

        @Override
        public Uri toUri(File file) {
            String path = canonicalPath(file);
            for (Map.Entry<String, File> root : mRoots.entrySet()) {
                String rootPath = canonicalPath(root.getValue());
                if (path.startsWith(rootPath + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(mAuthority)
                            .appendPath(root.getKey())
                            .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                            .build();
                }
            }
            throw new IllegalArgumentException("Failed to find a configured root that contains " + path);
        }

        @Override
        public File toFile(Uri uri) {
            // getPath() is decoded and starts with "/". For /apk/sub/x%20y.apk it yields
            // "apk/sub/x y.apk", which splits at index 3 into root "apk" and the rest.
            String path = uri.getPath().substring(1);
            int split = path.indexOf('/');
            // A path with no "/" after the root name, such as "/apk", has no file part and is
            // treated as an unknown root.
            File root = split < 0 ? null : mRoots.get(path.substring(0, split));
            if (root == null) {
                throw new IllegalArgumentException("Unable to find a configured root for " + uri);
            }
            // The rest is resolved under the root's folder, giving /c/ota/sub/x y.apk in the
            // example above.
            return new File(root, path.substring(split + 1));
        }

        private static String canonicalPath(File file) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                // The IOException is rewrapped, so callers of toUri see IllegalArgumentException
                // for every failure.
                throw new IllegalArgumentException("Failed to resolve " + file, e);
            }
        }
    }
}
