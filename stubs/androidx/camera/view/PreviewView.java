// Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served): the camera picture's place in
// zxing-lite's capture layout. It shows no picture: CameraX itself is not on the class path either, so the capture
// screen runs only until it asks for the camera permission (zxing-lite starts no camera without it).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
