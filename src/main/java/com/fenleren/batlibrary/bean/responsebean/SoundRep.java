/*
 * Holds one selectable sound as its display name, the int id of its raw resource and a selection
 * flag, all set and read without checks.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** A notification sound to choose from. */
public class SoundRep {
    private String soundName;
    private int soundRes;  // raw resource of the sound
    /**
     * False until set; nothing here clears the flag on other sounds, so keeping one choice at a
     * time is up to the caller.
     */
    private boolean isSelected;

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public int getSoundRes() {
        return soundRes;
    }

    public void setSoundRes(int soundRes) {
        this.soundRes = soundRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
