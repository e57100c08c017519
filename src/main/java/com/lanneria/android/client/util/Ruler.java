/*
 * Maps the hours of a day onto a stretched layout and back. Stretches are kept as breakpoints in a
 * sorted map from clean coordinate to scale. addDistortion adds breakpoints and multiplies the
 * scales between them. convert rebuilds both axes from the map on every call and interpolates
 * within the matching segment. Key 0 is always present, and convert uses it to pin clean 0 to
 * distorted 0.
 */
package com.lanneria.android.client.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A 1-D axis (the hours of a day) whose segments can be stretched. A clean coordinate is a point
 * on the axis; its distorted coordinate is where it lands once the stretches before it are
 * applied. Both start at 0.
 */
public class Ruler {

    private final double mLength;
    /**
     * Distorted units per clean unit, from each key up to the next key; 1 before the first key
     * and the last key's value after it.
     */
    private final TreeMap<Double, Double> mScales = new TreeMap<>();

    public Ruler(double length) {
        mLength = length;
        // Key 0 is put here, and later puts only overwrite its value, so it is never removed.
        mScales.put(0d, 1d);
    }

    /**
     * Stretches the clean segment [start, start + length) by the scale; stretches that overlap
     * multiply.
     */
    public void addDistortion(double start, double length, double scale) {
        double end = start + length;
        // The scales at both ends are recorded before anything changes, so the segment after end
        // keeps its old scale. Example on a 24-hour ruler: addDistortion(8, 2, 3) leaves keys 0→1,
        // 8→3 and 10→1. Hours 8 to 10 then take 6 units, and the distorted length is 28.
        mScales.put(start, scaleAt(start));
        mScales.put(end, scaleAt(end));
        // subMap leaves out end, and overlapping stretches multiply. Adding (9, 2, 2) after the
        // example gives 0→1, 8→3, 9→6, 10→2 and 11→1.
        for (Map.Entry<Double, Double> entry : mScales.subMap(start, end).entrySet()) {
            entry.setValue(entry.getValue() * scale);
        }
    }

    public double getDistortedCoordinate(double clean) {
        return convert(clean, true);
    }

    /**
     * The inverse of {@link #getDistortedCoordinate(double)}.
     */
    public double getCleanCoordinate(double distorted) {
        return convert(distorted, false);
    }

    public double getDistortedLength() {
        return getDistortedCoordinate(mLength);
    }

    public double getLength() {
        return mLength;
    }

    private double scaleAt(double clean) {
        Map.Entry<Double, Double> entry = mScales.floorEntry(clean);
        return entry == null ? 1 : entry.getValue();
    }

    /**
     * Lays the keys out on both axes, then maps the value linearly within its segment.
     */
    private double convert(double value, boolean toDistorted) {
        int count = mScales.size();
        double[] clean = new double[count];
        double[] distorted = new double[count];
        double[] scale = new double[count];
        int zero = 0;
        int i = 0;
        for (Map.Entry<Double, Double> entry : mScales.entrySet()) {
            clean[i] = entry.getKey();
            scale[i] = entry.getValue();
            // Each key's distorted position is the previous one plus the previous segment's clean
            // width times its scale.
            distorted[i] = i == 0 ? 0 : distorted[i - 1] + (clean[i] - clean[i - 1]) * scale[i - 1];
            if (clean[i] == 0) {
                zero = i;
            }
            i++;
        }
        // A stretch starting below 0 adds keys before key 0. Subtracting key 0's position keeps
        // clean 0 at distorted 0 anyway.
        double origin = distorted[zero];
        for (i = 0; i < count; i++) {
            distorted[i] -= origin;
        }

        double[] from = toDistorted ? clean : distorted;
        double[] to = toDistorted ? distorted : clean;
        int segment = 0;
        // A linear scan finds the last key at or below the value.
        while (segment + 1 < count && from[segment + 1] <= value) {
            segment++;
        }
        // Values before the first key use scale 1, and past the last key the last scale continues.
        // With the first example, clean 9 gives 8 + 1 × 3 = 11, and distorted 11 gives back 8 + 3
        // / 3 = 9.
        double slope = value < from[segment] ? 1 : (toDistorted ? scale[segment] : 1 / scale[segment]);
        return to[segment] + (value - from[segment]) * slope;
    }
}
