package com.fenleren.batlibrary.bean.responsebean;

/** The data of the answer to a PayPal payment notice (its members are not read yet). */
public class PayPalRep {

}
