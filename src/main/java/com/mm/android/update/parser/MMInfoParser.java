/*
 * Turns the version file's XML text into an UpdateInfo with a pull parser. It walks the start tags
 * and copies the trimmed text of each known element into the matching field. Unknown elements are
 * skipped, so known ones may sit at any depth and in any order, and a repeated element overwrites
 * the earlier value. A malformed document, a non-integer version code, or a file missing the
 * version code or download URL yields null.
 */
package com.mm.android.update.parser;

import android.util.Log;
import android.util.Xml;

import com.mm.android.update.UpdateInfo;
import com.mm.android.update.XMLConstants;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses the XML version file, one element per field, named as in XMLConstants.
 */
public class MMInfoParser implements InfoParser {

    private static final String TAG = "MMInfoParser";

    @Override
    public UpdateInfo parse(String content) {
        UpdateInfo info = new UpdateInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            // nextText leaves the parser on the element's end tag, so the following next call
            // continues after that element.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (XMLConstants.versionCode.equals(tag)) {
                    // Text such as " 12 " becomes 12; text such as 1.2 throws
                    // NumberFormatException, which the catch below turns into null.
                    info.setVersionCode(Integer.parseInt(parser.nextText().trim()));
                } else if (XMLConstants.versionName.equals(tag)) {
                    info.setVersionName(parser.nextText().trim());
                } else if (XMLConstants.downloadURL.equals(tag)) {
                    info.setDownloadUrl(parser.nextText().trim());
                } else if (XMLConstants.descriphtion.equals(tag)) {
                    info.setUpdateDesc(parser.nextText().trim());
                } else if (XMLConstants.updateSize.equals(tag)) {
                    info.setUpdateSize(parser.nextText().trim());
                } else if (XMLConstants.appName.equals(tag)) {
                    info.setAppName(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "版本信息解析失败", e);
            return null;
        }
        // Only these two fields are required; versionName, appName and the rest may stay null.
        if (info.getVersionCode() == null || info.getDownloadUrl() == null) {
            Log.w(TAG, "版本信息不全: " + info);
            return null;
        }
        return info;
    }
}
