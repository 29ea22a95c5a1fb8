/*
 * Static helpers that each build an ad-services request builder from the given arguments, or
 * forward attribute data to a ViewPager2, so callers reach these platform calls through one class.
 */
package androidx.tracing;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.signals.UpdateSignalsRequest;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Overloads of m are told apart only by their parameter lists; this one takes the list first
     * and the registration URI second, the same order the builder's constructor uses.
     */
    public static WebSourceRegistrationRequest.Builder m(List list, Uri registrationUri) {
        return new WebSourceRegistrationRequest.Builder(list, registrationUri);
    }

    public static WebTriggerParams.Builder m(Uri registrationUri) {
        return new WebTriggerParams.Builder(registrationUri);
    }

    /**
     * The destination URI goes second, after the list.
     */
    public static WebTriggerRegistrationRequest.Builder m_3(List list, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(list, destination);
    }

    public static UpdateSignalsRequest.Builder m_4(Uri updateUri) {
        return new UpdateSignalsRequest.Builder(updateUri);
    }

    /**
     * Takes no arguments, so each call returns a new default builder.
     */
    public static GetTopicsRequest.Builder m() {
        return new GetTopicsRequest.Builder();
    }

    public static void m_5() {
    }

    /**
     * Passes all six arguments through in the order given and returns nothing.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
