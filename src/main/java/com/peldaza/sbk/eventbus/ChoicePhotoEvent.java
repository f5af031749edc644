/*
 * Carries one file name string, set at construction and read via getFileName.
 */
package com.peldaza.sbk.eventbus;

public class ChoicePhotoEvent {
    private String fileName;

    public ChoicePhotoEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
