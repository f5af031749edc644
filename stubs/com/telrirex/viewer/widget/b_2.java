package com.telrirex.viewer.widget;

/**
 * Stand-in for the image viewer's page factory (known only by its shortened name, not served by
 * any registry): a builds a page for a position, b refills a page that left the pager.
 */
public interface b_2 {
    c_2 a(int position);

    c_2 b(int position, c_2 recycled);
}
