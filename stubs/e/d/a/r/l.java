// Replacement of an MP4 library's transformation matrix, under its shrunk name: a track's rotation
// by 0 (j), 90 (k), 180 (l) or 270 (m) degrees, as the matrix of a track header holds it.
package e.d.a.r;

public class l {
    public static final l j = new l(1, 0, 0, 1);
    public static final l k = new l(0, 1, -1, 0);
    public static final l l = new l(-1, 0, 0, -1);
    public static final l m = new l(0, -1, 1, 0);

    private final double a;
    private final double b;
    private final double c;
    private final double d;

    private l(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
