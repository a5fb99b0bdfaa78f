/*
 * Pairs the data to sort by with the order direction, Serializable so it can be passed as one
 * value.
 */
package com.ralvetec.t4c.advisor.models;

import com.ralvetec.t4c.advisor.enums.Order;
import com.ralvetec.t4c.advisor.enums.SortReference;

import java.io.Serializable;

public class SortCriteria implements Serializable {

    private static final long serialVersionUID = 2552344967489020666L;
    public SortReference sortedData;
    public Order orderType;

}
