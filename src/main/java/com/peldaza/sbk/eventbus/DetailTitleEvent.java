/*
 * Carries a CharSequence title, so styled text can be passed as well as plain strings.
 */
package com.peldaza.sbk.eventbus;

public class DetailTitleEvent {

    private CharSequence title;
    public DetailTitleEvent(CharSequence title) {
        this.title=title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
