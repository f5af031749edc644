package d.i.a.j;

import android.view.View;

/**
 * Stand-in for the image viewer's long-press listener (known only by its shortened name, not
 * served by any registry): told the position and the pressed image view.
 */
public interface c_2 {
    void a(int position, View imageView);
}
