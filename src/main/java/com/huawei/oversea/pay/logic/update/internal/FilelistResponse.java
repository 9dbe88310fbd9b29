/*
 * Parses an XML file-list reply into a flat holder of string fields that describe one downloadable
 * package. The nested ResponseParser walks the document with a pull parser. handleStartTag copies
 * an element's text into the result according to its tag name and nesting depth: "name" at depth
 * 3, and the file path, size, SHA-256 and package details at depth 4. Fields never seen stay
 * empty, and any XML or I/O error yields an instance with every field empty.
 */
package com.huawei.oversea.pay.logic.update.internal;

import android.util.Log;

import com.huawei.oversea.pay.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class FilelistResponse {
    public String mName = "";
    public String mFile = "";
    public String mSize = "";
    public String mSha256 = "";
    public String mPackageName = "";
    public String mPackageType = "";
    public String mVersionName = "";
    public String mVersionCode = "";

    public static FilelistResponse parseResponse(String response) {
        // A new parser is made per call because ResponseParser keeps its result in an instance
        // field.
        FilelistResponse result = new ResponseParser().parse(response);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("Name: ").append(mName).append(", ");
        sb.append("File: ").append(mFile).append(", ");
        sb.append("Size: ").append(mSize).append(", ");

        sb.append("Sha256: ").append(mSha256).append(", ");
        sb.append("PackageName: ").append(mPackageName).append(", ");
        sb.append("PackageType: ").append(mPackageType).append(", ");
        sb.append("VersionName: ").append(mVersionName).append(", ");
        sb.append("VersionCode: ").append(mVersionCode);

        sb.append("}");
        return sb.toString();
    }

    static class ResponseParser {

        /**
         * Result under construction; replaced at the start of each parse and filled in by
         * handleStartTag.
         */
        private FilelistResponse mResult;

        /**
         * Called by parse for every end tag; its body is empty, so end tags change nothing.
         */
        private void handleEndTag(XmlPullParser parser) {

        }

        private void handleStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {

            String tagName = parser.getName();

            // Depth counts the root element as 1, so this matches a "name" element two levels
            // below the root; "name" tags at other depths are skipped.
            if (parser.getDepth() == 3 && "name".equals(tagName)) {
                // nextText reads the element's text and leaves the parser on the matching end tag,
                // which the next() call in parse then steps past.
                mResult.mName = parser.nextText();
            }

            // These tag names are ignored at other depths; if one repeats at this depth, its last
            // occurrence wins.
            if (parser.getDepth() == 4) {
                if ("spath".equals(tagName)) {
                    mResult.mFile = parser.nextText();
                } else if ("size".equals(tagName)) {
                    mResult.mSize = parser.nextText();
                } else if ("sha256".equals(tagName)) {
                    mResult.mSha256 = parser.nextText();
                } else if ("packageName".equals(tagName)) {
                    mResult.mPackageName = parser.nextText();
                } else if ("packageType".equals(tagName)) {
                    mResult.mPackageType = parser.nextText();
                } else if ("versionName".equals(tagName)) {
                    mResult.mVersionName = parser.nextText();
                } else if ("versionCode".equals(tagName)) {
                    mResult.mVersionCode = parser.nextText();
                }
            }
        }

        public FilelistResponse parse(String response) {

            mResult = new FilelistResponse();

            InputStream ins = null;
            try {
                // The string is wrapped in a byte stream so the pull parser can read it; the
                // stream is closed in the finally block.
                ins = new ByteArrayInputStream(response.getBytes(Charset.defaultCharset().name()));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(ins, "UTF-8");

                int eventType = parser.getEventType();
                // Walks the document event by event until its end; only start tags do any work.
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        handleStartTag(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        handleEndTag(parser);
                        break;
                    default:
                        break;
                    }

                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                Log.e("FilelistResult", "Failed to parse xml for get-filelist response.", e);
                // Values read before the failure are discarded by replacing mResult with an empty
                // instance.
                mResult = new FilelistResponse();
            } catch (IOException e) {
                Log.e("FilelistResult", "Failed to parse xml for get-filelist response.", e);
                mResult = new FilelistResponse();
            } finally {
                IoUtils.close(ins);
            }

            return mResult;
        }
    }
}
