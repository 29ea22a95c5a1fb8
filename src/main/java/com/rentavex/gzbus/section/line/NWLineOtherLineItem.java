package com.rentavex.gzbus.Section.Line;

import com.rentavex.gzbus.section.line.model.LineOtherLineItem;

/**
 * The older name of one entry of otherlines in the line detail response.
 */
public class NWLineOtherLineItem extends LineOtherLineItem {
}
