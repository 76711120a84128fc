package com.fenleren.batmessage.activity.setting;

import com.bigkoo.pickerview.model.IPickerViewData;

/** A country of the country pickers, read from the country lists ("name*code" entries). */
public class CountryBean implements IPickerViewData {
    private int id;  // position in the country list
    private String countryName;
    private String countryNumber;  // calling code, as in the country list (for example "+86")

    public CountryBean(int id, String countryName, String countryNumber) {
        this.id = id;
        this.countryName = countryName;
        this.countryNumber = countryNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public void setCountryNumber(String countryNumber) {
        this.countryNumber = countryNumber;
    }

    /** The calling code with only its digits (for example "86" for "+86"). */
    public String getSimpleCountryNumber() {
        return countryNumber == null ? null : countryNumber.replaceAll("[^0-9]", "");
    }

    /** What the picker shows for the country. */
    @Override
    public String getPickerViewText() {
        return countryName;
    }

}
