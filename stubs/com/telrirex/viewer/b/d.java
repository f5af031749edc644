package com.telrirex.viewer.b;

import com.telrirex.viewer.widget.c;

/**
 * Stand-in for the image viewer's status listener (known only by its shortened name, not served
 * by any registry). States: 1 ready to open, 2 opening, 3 opened, 4 watching, 5 ready to close,
 * 6 closing, 7 closed, 8 silent, 9 dragging.
 */
public interface d {
    void a(int state, c page);
}
