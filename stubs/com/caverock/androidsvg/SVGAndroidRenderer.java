// Stand-in for com.caverock.androidsvg.SVGAndroidRenderer (AndroidSVG; the served jar keeps its
// PathConverter protected, so the part the whiteboard uses is written here).
package com.caverock.androidsvg;

import android.graphics.Path;

/**
 * Draws SVG on Android; here only its path conversion.
 */
public class SVGAndroidRenderer {

    /**
     * Turns path data into an android.graphics.Path; arcs become cubic Bézier curves.
     */
    public static class PathConverter {

        private final Path mPath = new Path();
        private float mLastX;
        private float mLastY;

        public PathConverter(SVG.PathDefinition pathDefinition) {
            float startX = 0;
            float startY = 0;
            // The segment list is read here directly, whereas AndroidSVG's PathConverter receives
            // the commands as PathInterface callbacks from PathDefinition.enumeratePath.
            for (float[] s : pathDefinition.segments) {
                switch ((int) s[0]) {
                    case SVG.PathDefinition.MOVETO:
                        mPath.moveTo(s[1], s[2]);
                        startX = s[1];
                        startY = s[2];
                        break;
                    case SVG.PathDefinition.LINETO:
                        mPath.lineTo(s[1], s[2]);
                        break;
                    case SVG.PathDefinition.CUBICTO:
                        mPath.cubicTo(s[1], s[2], s[3], s[4], s[5], s[6]);
                        break;
                    case SVG.PathDefinition.QUADTO:
                        mPath.quadTo(s[1], s[2], s[3], s[4]);
                        break;
                    case SVG.PathDefinition.ARCTO:
                        arcTo(s[1], s[2], s[3], s[4] != 0, s[5] != 0, s[6], s[7]);
                        break;
                    case SVG.PathDefinition.CLOSE:
                        mPath.close();
                        mLastX = startX;
                        mLastY = startY;
                        continue;
                    default:
                        continue;
                }
                mLastX = s[s.length - 2];
                mLastY = s[s.length - 1];
            }
        }

        public Path getPath() {
            return mPath;
        }

        /**
         * An elliptical arc from the last point to (x, y), per the SVG implementation notes
         * (endpoint to centre parameters), drawn as one cubic curve per quarter turn at most.
         */
        private void arcTo(float rx, float ry, float angle, boolean largeArc, boolean sweep, float x, float y) {
            float x0 = mLastX;
            float y0 = mLastY;
            if (x0 == x && y0 == y) {
                return;
            }
            if (rx == 0 || ry == 0) {
                mPath.lineTo(x, y);
                return;
            }
            double radiusX = Math.abs(rx);
            double radiusY = Math.abs(ry);
            double phi = Math.toRadians(angle % 360);
            double cos = Math.cos(phi);
            double sin = Math.sin(phi);
            double halfDx = (x0 - x) / 2.0;
            double halfDy = (y0 - y) / 2.0;
            double x1 = cos * halfDx + sin * halfDy;
            double y1 = -sin * halfDx + cos * halfDy;
            // Radii too small to reach the end point are scaled up.
            double lambda = (x1 * x1) / (radiusX * radiusX) + (y1 * y1) / (radiusY * radiusY);
            if (lambda > 1) {
                radiusX *= Math.sqrt(lambda);
                radiusY *= Math.sqrt(lambda);
            }
            double rxs = radiusX * radiusX;
            double rys = radiusY * radiusY;
            double square = (rxs * rys - rxs * y1 * y1 - rys * x1 * x1) / (rxs * y1 * y1 + rys * x1 * x1);
            double coefficient = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, square));
            double cx1 = coefficient * radiusX * y1 / radiusY;
            double cy1 = -coefficient * radiusY * x1 / radiusX;
            double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0;
            double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
            double ux = (x1 - cx1) / radiusX;
            double uy = (y1 - cy1) / radiusY;
            double vx = (-x1 - cx1) / radiusX;
            double vy = (-y1 - cy1) / radiusY;
            double start = Math.atan2(uy, ux);
            double extent = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
            if (!sweep && extent > 0) {
                extent -= 2 * Math.PI;
            } else if (sweep && extent < 0) {
                extent += 2 * Math.PI;
            }
            int count = Math.max(1, (int) Math.ceil(Math.abs(extent) / (Math.PI / 2) - 1e-9));
            double delta = extent / count;
            double t = 4.0 / 3.0 * Math.tan(delta / 4);
            for (int i = 0; i < count; i++) {
                double a1 = start + i * delta;
                double a2 = a1 + delta;
                double c1 = Math.cos(a1);
                double s1 = Math.sin(a1);
                double c2 = Math.cos(a2);
                double s2 = Math.sin(a2);
                float[] p1 = onEllipse(c1 - t * s1, s1 + t * c1, cx, cy, radiusX, radiusY, cos, sin);
                float[] p2 = onEllipse(c2 + t * s2, s2 - t * c2, cx, cy, radiusX, radiusY, cos, sin);
                float[] p3 = i == count - 1 ? new float[] {x, y} : onEllipse(c2, s2, cx, cy, radiusX, radiusY, cos, sin);
                mPath.cubicTo(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1]);
            }
        }

        private static float[] onEllipse(double ux, double uy, double cx, double cy, double rx, double ry,
                                         double cos, double sin) {
            return new float[] {(float) (cx + rx * ux * cos - ry * uy * sin), (float) (cy + rx * ux * sin + ry * uy * cos)};
        }
    }
}
