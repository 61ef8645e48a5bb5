package com.mm.android.update.parser;

import com.mm.android.update.UpdateInfo;

/**
 * Reads the text of a version file; gives null when it holds no usable version.
 */
public interface InfoParser {

    UpdateInfo parse(String content);
}
