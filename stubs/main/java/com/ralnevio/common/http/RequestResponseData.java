// Stand-in for the document reader SDK's common RequestResponseData: a core request relayed to the client by broadcast.
package com.ralnevio.common.http;

import java.io.Serializable;

public class RequestResponseData implements Serializable {
    public String url;
    public byte[] data;
}
