package d.i.a.j;

import com.telrirex.viewer.widget.c_2;

/**
 * Stand-in for the image viewer's page change listener (known only by its shortened name, not
 * served by any registry).
 */
public interface a_2 {
    void a(int position, c_2 page);
}
