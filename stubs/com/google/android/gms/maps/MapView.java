// Stand-in for the Google Maps SDK's MapView: the real one needs the Google Play services app,
// which this host lacks. The app only creates and disposes one to warm the library up, so this
// is an empty FrameLayout that records its lifecycle state; it touches no Handler or Looper, so
// it can be built off the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = created;
    }
}
