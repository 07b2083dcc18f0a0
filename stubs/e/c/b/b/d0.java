// Replacement of a preconditions helper (a library's shrunk name): the null check.
package e.c.b.b;

public class d0 {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
