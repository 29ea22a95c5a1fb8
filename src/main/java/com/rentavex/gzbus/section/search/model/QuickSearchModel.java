/*
 * Target class that fastjson fills from the suggest reply: suggestion list, result code and line
 * type.
 */
package com.rentavex.gzbus.section.search.model;

import java.util.List;

public class QuickSearchModel {
    public List<NWSugItem> sugglist;
    public Integer         result;
    public Integer         lineType;
}
