// Stand-in for the document reader SDK's manual crop screen: it hands the latest results back unchanged and closes.
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DocumentReader.Instance().notifyClientAndFinishActivity(this, 0, null);
    }
}
