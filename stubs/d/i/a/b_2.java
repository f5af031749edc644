package d.i.a;

import android.widget.ImageView;

/**
 * Stand-in for the image viewer's image loader (known only by its shortened name, not served by
 * any registry): fills a page's image view with the image at position.
 */
public interface b_2 {
    void a(int position, Object src, ImageView view);
}
