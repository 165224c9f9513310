// Stand-in for the Cordova app that hosts the plugins: its main activity, as every Cordova app has.
package cordovahost;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class HostActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }

    CordovaWebView webView() {
        return appView;
    }

    String launchUrl() {
        return launchUrl;
    }
}
