package com.rentavex.gzbus.Section.Line;

import com.rentavex.gzbus.section.line.model.LineLine;

/**
 * The older name of the line part of the line detail response.
 */
public class NWLineLine extends LineLine {
}
