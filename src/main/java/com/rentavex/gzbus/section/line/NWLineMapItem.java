package com.rentavex.gzbus.Section.Line;

import com.rentavex.gzbus.section.line.model.LineMapItem;

/**
 * The older name of one station of the line detail response.
 */
public class NWLineMapItem extends LineMapItem {
}
