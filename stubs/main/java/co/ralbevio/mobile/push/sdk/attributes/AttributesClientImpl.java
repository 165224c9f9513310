// Stand-in for the push SDK's attributes client (outside code): the push server it syncs with is not rebuilt, and MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.attributes;

import co.ralbevio.mobile.push.sdk.api.attribute.AttributesClient;

import java.util.concurrent.Executor;

public class AttributesClientImpl implements AttributesClient {

    public AttributesClientImpl() {
    }

    public AttributesClientImpl(Executor executor) {
    }
}
