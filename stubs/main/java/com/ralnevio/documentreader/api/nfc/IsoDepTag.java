// Stand-in for the document reader SDK's IsoDepTag: a chip reached through Android's IsoDep.
package com.ralnevio.documentreader.api.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;

public class IsoDepTag implements IUniversalNfcTag {
    private final IsoDep isoDep;

    public IsoDepTag(IsoDep isoDep) {
        this(isoDep, -1);
    }

    public IsoDepTag(IsoDep isoDep, int timeout) {
        this.isoDep = isoDep;
        if (timeout > 0) isoDep.setTimeout(timeout);
    }

    @Override
    public void connect() {
        try {
            if (!isoDep.isConnected()) isoDep.connect();
        } catch (IOException ignored) {
        }
    }

    @Override
    public int getTransceiveTimeout() {
        return isoDep.getTimeout();
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        isoDep.setTimeout(timeout);
    }
}
