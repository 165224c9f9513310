// Stand-in for the document reader SDK's DocumentReaderResources: prepares the folder the core keeps its database in.
package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;

import java.io.File;

class DocumentReaderResources {
    static void initResources(Context context, String applicationPath, BaseDocReaderConfig config) {
        new File(applicationPath).mkdirs();
        CoreWrapper.getInstance().databaseFolder = applicationPath;
    }
}
