/*
 * Stand-in for the phone's MMAPI javax.microedition.media.control.VideoControl, which
 * MicroEmulator 2.0.4 lacks: the members CameraCanvasItem uses (stubs/CAMERA.md). The camera
 * stand-in behind it is the capture player of javax.microedition.media.Manager in stubs/.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
   int USE_DIRECT_VIDEO = 1;

   Object initDisplayMode(int mode, Object arg);

   void setDisplayLocation(int x, int y);

   void setDisplaySize(int width, int height) throws MediaException;

   void setVisible(boolean visible);

   byte[] getSnapshot(String imageType) throws MediaException;
}
