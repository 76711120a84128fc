package com.fenleren.batlibrary.bean.responsebean;

/** The data of the answer to a payment order (its members are not read yet). */
public class PayRep {

}
