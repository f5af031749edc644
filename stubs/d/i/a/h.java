package d.i.a;

/**
 * Stand-in for the image viewer's ViewData (a viewer library known only by shortened names, not
 * served by any registry): where a shown image sits on screen, so the viewer opens from and
 * closes to it. Sizes in pixels.
 */
public class h {
    private float x;
    private float y;
    private float width;
    private float height;

    public h() {
    }

    public h(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
