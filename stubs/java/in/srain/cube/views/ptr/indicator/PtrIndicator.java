// Stand-in for the pull-to-refresh-with-load-more library's PtrIndicator (not served by any
// registry): the current and previous pull distance in pixels.
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
    private int currentPos;
    private int lastPos;

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getCurrentPosY() {
        return currentPos;
    }

    public int getLastPosY() {
        return lastPos;
    }
}
