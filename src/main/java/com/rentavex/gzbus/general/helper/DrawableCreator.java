/*
 * Fluent builders for drawables made in code rather than in resource XML. Shape wraps one
 * GradientDrawable and Selector wraps one StateListDrawable. Every setter changes that object and
 * returns the builder. build hands back the same object rather than a copy, so later calls on the
 * builder still change a drawable already in use. The nested enums map the names used here onto
 * GradientDrawable constants.
 */
package com.rentavex.gzbus.general.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {

    /**
     * Serves only as a namespace for the two builders, so the private constructor blocks
     * instances.
     */
    private DrawableCreator() {

    }

    /**
     * Builds a GradientDrawable, which stays a rectangle, GradientDrawable's default, unless shape
     * is called.
     */
    public static class Shape {
        GradientDrawable drawable;

        public GradientDrawable build() {
            return drawable;
        }

        public Shape() {
            drawable = new GradientDrawable();
        }

        public Shape solid(int color) {
            drawable.setColor(color);
            return this;
        }

        /**
         * Replaces the single fill color with gradient colors spread along the given direction.
         */
        public Shape solid(Orientation orientation, int... color) {
            drawable.setOrientation(orientation.value());
            drawable.setColors(color);
            return this;
        }

        public Shape stroke(int color) {
            // Defaults to a 1-pixel stroke; all stroke widths here are in pixels, not dp.
            return stroke(color, 1);
        }

        public Shape stroke(int color, int width) {
            drawable.setStroke(width, color);
            return this;
        }

        /**
         * length and gap make the stroke dashed, giving the dash length and the space between
         * dashes in pixels.
         */
        public Shape stroke(int color, int width, int length, int gap) {
            drawable.setStroke(width, color, length, gap);
            return this;
        }

        public Shape corner(float radiu) {
            drawable.setCornerRadius(radiu);
            return this;
        }

        public Shape corner(float lt, float rt, float rb, float lb) {
            // GradientDrawable takes an x and y radius per corner, in the order top-left,
            // top-right, bottom-right, bottom-left. Each value is repeated so corners stay
            // circular, so corner(8, 8, 0, 0) rounds only the top two.
            drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
            return this;
        }

        public Shape shape(Shapes shape) {
            drawable.setShape(shape.value());
            return this;
        }

        public enum Shapes {
            RECTANGLE(GradientDrawable.RECTANGLE),
            OVAL(GradientDrawable.OVAL),
            LINE(GradientDrawable.LINE),
            RING(GradientDrawable.RING);

            int value;

            private Shapes(int value) {
                this.value = value;
            }

            int value() {
                return value;
            }
        }

        public enum Orientation {
            TOP_BOTTOM(GradientDrawable.Orientation.TOP_BOTTOM),
            BOTTOM_TOP(GradientDrawable.Orientation.BOTTOM_TOP),
            LEFT_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT),
            RIGHT_LEFT(GradientDrawable.Orientation.RIGHT_LEFT),
            /**
             * These four names swap letters relative to the GradientDrawable constants, so LT_RB
             * runs from top-left to bottom-right.
             */
            LT_RB(GradientDrawable.Orientation.TL_BR),
            RB_LT(GradientDrawable.Orientation.BR_TL),
            RT_LB(GradientDrawable.Orientation.TR_BL),
            LB_RT(GradientDrawable.Orientation.BL_TR);

            GradientDrawable.Orientation orientation;

            private Orientation(GradientDrawable.Orientation orientation) {
                this.orientation = orientation;
            }

            GradientDrawable.Orientation value() {
                return orientation;
            }
        }
    }

    /**
     * Builds a StateListDrawable, which uses the first entry whose states match the view. Entries
     * must be added from most to least specific, with defaultRes last, because its empty state set
     * matches every view.
     */
    public static class Selector {
        private final static int pressed = android.R.attr.state_pressed;
        private final static int focused = android.R.attr.state_focused;
        private final static int selected = android.R.attr.state_selected;
        private final static int enable = android.R.attr.state_enabled;
        private final static int window_focused = android.R.attr.state_window_focused;

        Context mContext;
        StateListDrawable drawable;

        public Selector(Context context) {
            this.mContext = context;
            drawable = new StateListDrawable();
        }

        public Drawable build() {
            return drawable;
        }

        public Selector pressed(int res) {
            return pressed(true, res);
        }

        public Selector pressed(Drawable res) {
            return pressed(true, res);
        }

        public Selector pressed(boolean pressed, int res) {
            // Resolves the resource through the context given to the constructor.
            return pressed(pressed, mContext.getResources().getDrawable(res));
        }

        public Selector pressed(boolean pressed, Drawable res) {
            // A negated attribute id makes the entry match when that state is off, so
            // pressed(false, d) applies to views that are not pressed.
            return addState(pressed ? android.R.attr.state_pressed : -android.R.attr.state_pressed, res);
        }

        public Selector focus(int res) {
            return focus(true, res);
        }

        public Selector focus(Drawable res) {
            return focus(true, res);
        }

        public Selector focus(boolean focus, int res) {
            return focus(focus, mContext.getResources().getDrawable(res));
        }

        public Selector focus(boolean focus, Drawable res) {
            return addState(focus ? android.R.attr.state_focused : -android.R.attr.state_focused, res);
        }

        public Selector selected(int res) {
            return selected(true, res);
        }

        public Selector selected(Drawable res) {
            return selected(true, res);
        }

        public Selector selected(boolean selected, int res) {
            return selected(selected, mContext.getResources().getDrawable(res));
        }

        public Selector selected(boolean selected, Drawable res) {
            return addState(selected ? android.R.attr.state_selected : -android.R.attr.state_selected, res);
        }

        /**
         * Adds an entry for views whose enabled state is false.
         */
        public Selector disable(int res) {
            return enable(false, res);
        }

        public Selector disable(Drawable res) {
            return enable(false, res);
        }

        public Selector enable(boolean enable, int res) {
            return enable(enable, mContext.getResources().getDrawable(res));
        }

        public Selector enable(boolean enable, Drawable res) {
            return addState(enable ? android.R.attr.state_enabled : -android.R.attr.state_enabled, res);
        }

        public Selector defaultRes(int res) {
            return defaultRes(mContext.getResources().getDrawable(res));
        }

        public Selector defaultRes(Drawable res) {
            drawable.addState(new int[]{}, res);
            return this;
        }

        private Selector addState(int state, Drawable res) {
            // Each entry matches on a single state, so combinations such as pressed and selected
            // together can't be expressed through these methods.
            drawable.addState(new int[]{state}, res);
            return this;
        }
    }
}
