// Stand-in for the admobile ad library's click coordinates (zalverio.library.loader.ClickPosition), not available here;
// written from its caller UrlMacros: the down/up points of a click, in the view (X, Y) and on the screen (SX, SY).
package zalverio.library.loader;

public class ClickPosition {
    private int downX, downY, upX, upY, downSX, downSY, upSX, upSY;

    public ClickPosition(int downX, int downY, int upX, int upY, int downSX, int downSY, int upSX, int upSY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.downSX = downSX;
        this.downSY = downSY;
        this.upSX = upSX;
        this.upSY = upSY;
    }

    public int getDownX() { return downX; }

    public int getDownY() { return downY; }

    public int getUpX() { return upX; }

    public int getUpY() { return upY; }

    public int getDownSX() { return downSX; }

    public int getDownSY() { return downSY; }

    public int getUpSX() { return upSX; }

    public int getUpSY() { return upSY; }
}
