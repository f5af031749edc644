package d.i.a.j;

import com.telrirex.viewer.b.d;
import com.telrirex.viewer.widget.c;

/**
 * Stand-in for the image viewer's status listener under its other shortened name (not served by
 * any registry): the same listener as com.telrirex.viewer.b.d, told the page as c_2.
 */
public interface d_2 extends d {
    void a(int state, com.telrirex.viewer.widget.c_2 page);

    @Override
    default void a(int state, c page) {
        a(state, (com.telrirex.viewer.widget.c_2) page);
    }
}
