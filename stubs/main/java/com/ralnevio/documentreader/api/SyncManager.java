// Stand-in for the document reader SDK's SyncManager: RFID sync state; this stand-in keeps none between reads.
package com.ralnevio.documentreader.api;

class SyncManager {
    private static final SyncManager instance = new SyncManager();

    static SyncManager getInstance() {
        return instance;
    }

    void clearData() {
    }
}
