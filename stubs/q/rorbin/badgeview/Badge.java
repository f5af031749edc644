package q.rorbin.badgeview;

/**
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview, not served by any registry).
 */
public interface Badge {
    Badge setBadgeText(String text);

    void hide(boolean animate);
}
