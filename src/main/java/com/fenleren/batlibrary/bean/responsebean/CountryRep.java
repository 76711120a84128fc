package com.fenleren.batlibrary.bean.responsebean;

/** A country of the country picker, with the letter it is sorted under. */
public class CountryRep {
    private String countryName;
    private String countryNum;  // calling code
    private String simpleCountryNum;
    private String letter;  // first letter of the name, for the index bar

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public void setCountryNum(String countryNum) {
        this.countryNum = countryNum;
    }

    public String getSimpleCountryNum() {
        return simpleCountryNum;
    }

    public void setSimpleCountryNum(String simpleCountryNum) {
        this.simpleCountryNum = simpleCountryNum;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

}
