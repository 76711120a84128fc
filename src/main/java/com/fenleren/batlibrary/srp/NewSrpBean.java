package com.fenleren.batlibrary.srp;

/**
 * The JSON pair the SRP helper (howie.Howie) returns, Base64 values: srpNewClient gives one = salt s,
 * two = verifier v; srpInitiateHandshake gives one = public A, two = private a.
 */
public class NewSrpBean {
    private String one;
    private String two;

    public NewSrpBean() {
    }

    public NewSrpBean(String one, String two) {
        this.one = one;
        this.two = two;
    }

    public String getOne() {
        return one;
    }

    public String getTwo() {
        return two;
    }
}
