// Stand-in for the document reader SDK's DocumentReaderHelper: reads the document type and images from results.
package com.ralnevio.documentreader.api.internal.helpers;

import com.ralnevio.documentreader.api.results.DocumentReaderGraphicField;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderHelper {
    public static int getDocumentType(DocumentReaderResults results) {
        if (results == null || results.documentType.isEmpty()) return 0;
        return results.documentType.get(0).dType;
    }

    public static List<String> getDocumentImagesBase64(DocumentReaderResults results) {
        List<String> images = new ArrayList<>();
        for (DocumentReaderGraphicField field : results.graphicResult.fields) {
            if (field.value != null) images.add(field.value);
        }
        return images;
    }
}
