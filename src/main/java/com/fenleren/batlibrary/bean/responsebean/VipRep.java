/*
 * Holds one VIP plan's title and whether it is selected; the flag starts false and, as in
 * SoundRep, nothing here clears it on the other plans.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** A VIP plan to choose from. */
public class VipRep {
    private String title;
    private boolean isSelected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
