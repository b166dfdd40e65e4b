package com.gmail.kobe.itstudio.pascal;

import android.graphics.Path;
import android.view.View;

class Solver {

    private final static float[] sx;
    private final static float[] sy;
    private final static boolean[] se;
    private static int snum;
    private static boolean funcError;
    private static Path path;
    private static float ymin;
    private static float ymax;

    static class PlotSolution extends View {

        private float PX;
        private float PY;
        private float xx;
        private float yy;
        private float xx1;
        private float xx2;
        private float scx;
        private float scy;
        private int OY;
        private float ch;
        private int OX;
        private int k;

        private void plot() {
            // Parser error tracing is switched off while func is probed, including at undefined
            // points, and switched back on at the end. An exception would leave it off.
            Parser.errorTrace = false;
            int j = 0;
            int i;
            // find the first sample where the curve enters the visible range
            for (i = 0;i <= snum;i++) {
                // A jump from below ymin straight to above ymax is clamped in place to the two
                // bounds, which changes sy for the rest of the pass.
                if (i > 0 && sy[i - 1] < ymin && sy[i] > ymax) {
                    sy[i - 1] = ymin;
                    sy[i] = ymax;
                    j = i - 1;
                    break;
                }
                if (i > 0 && sy[i - 1] > ymax && sy[i] < ymin) {
                    sy[i - 1] = ymax;
                    sy[i] = ymin;
                    j = i - 1;
                    break;
                }
                // se[i + 1] is read while i can equal snum, so se needs at least snum + 2 entries.
                // The test stops at the last undefined sample before a defined one.
                if ((sy[i] >= ymin && sy[i] <= ymax) || se[i] && !se[i + 1]) {
                    j = i;
                    break;
                }
            }
            // j stays 0 both when sample 0 is visible and when nothing is found, so an all-hidden
            // curve is still drawn from its first two samples.
            if (j == 0) {
                PX = OX + sx[j] * scx;
                PY = OY - sy[j] * scy;
                path.moveTo(PX, PY);
                PX = OX + sx[j + 1] * scx;
                PY = OY - sy[j + 1] * scy;
                if (se[j]) {
                    path.moveTo(PX, PY);
                }else {
                    path.lineTo(PX, PY);
                }
                j += 2;
            }else {
                // start where the segment crosses the upper or lower bound
                if (sy[j - 1] > ymax) {
                    // Linear interpolation of the crossing. With sx = 1 and 2, sy = 10 and 4, and
                    // ymax = 6, the crossing x is 1 + 1 * 4 / 6, about 1.67.
                    PX = OX + (sx[j - 1] + (sx[j] - sx[j - 1]) * (sy[j - 1] - ymax) / (sy[j - 1] - sy[j])) * scx;
                    PY = OY - ymax * scy;
                }else if (sy[j - 1] < ymin) {
                    PX = OX + (sx[j - 1] + (sx[j] - sx[j - 1]) * (ymin - sy[j - 1]) / (sy[j] - sy[j - 1])) * scx;
                    PY = OY - ymin * scy;
                }
                path.moveTo(PX, PY);
                j++;
            }
            // Each step reads sy[j - 2] and se[j - 2], so j must be at least 2 here; both start
            // branches leave it there only when the entry sample was found at index 1 or later, or
            // after the j == 0 branch added 2.
            for (;j <= snum;j++) {
                PX = OX + sx[j] * scx;
                PY = OY - sy[j] * scy;
                if (se[j - 2] || se[j - 1] || se[j]) {
                    if (se[j - 1] || se[j]) {
                        if (se[j - 1] && se[j]) {
                            path.moveTo(PX, PY);
                        }else if (se[j - 1]) {
                            // bisect toward the point where the function becomes defined
                            xx1 = sx[j - 1];
                            xx2 = sx[j];
                            xx = 0f;
                            yy = 0f;
                            // funcError set means still undefined, so the lower end moves right.
                            // After 20 halvings a defined hit ends the search, and the interval is
                            // then about one millionth of the step wide.
                            for (int k = 0;k < 100;k++) {
                                xx = (xx1 + xx2) / 2f;
                                yy = (float) func(xx);
                                if (funcError) {
                                    xx1 = xx;
                                }else {
                                    xx2 = xx;
                                    if (k >= 20) {
                                        break;
                                    }
                                }
                            }
                            if (yy > ymax) {
                                yy = ymax;
                            }else if (yy < ymin) {
                                yy = ymin;
                            }
                            // A gap larger than 30% of ch between the boundary value and the next
                            // sample starts the stroke at the nearer screen edge, so the curve
                            // appears to come in from off screen.
                            if (Math.abs(sy[j] - yy) > ch * 0.3f) {
                                if (sy[j] - yy > 0) {
                                    path.moveTo(OX + xx * scx, OY - ymin * scy);
                                }else if (sy[j] - yy < 0) {
                                    path.moveTo(OX + xx * scx, OY - ymax * scy);
                                }else {
                                    path.moveTo(OX + xx * scx, OY - yy * scy);
                                }
                                path.lineTo(PX, PY);
                            }else {
                                path.moveTo(OX + xx * scx, OY - yy * scy);
                                path.lineTo(PX, PY);
                            }
                        }else if (se[j]) {
                            // bisect toward the point where the function becomes undefined
                            xx1 = sx[j - 1];
                            xx2 = sx[j];
                            xx = 0f;
                            yy = 0f;
                            // This mirrors the search above: errors move the upper end left, so xx
                            // approaches the last defined x from inside.
                            for (int k = 0;k < 100;k++) {
                                xx = (xx1 + xx2) / 2f;
                                yy = (float) func(xx);
                                if (funcError) {
                                    xx2 = xx;
                                }else {
                                    xx1 = xx;
                                    if (k >= 20) {
                                        break;
                                    }
                                }
                            }
                            if (yy > ymax) {
                                yy = ymax;
                            }else if (yy < ymin) {
                                yy = ymin;
                            }
                            // The stroke ends at the boundary and the pen lifts, so no line
                            // crosses the undefined gap.
                            path.lineTo(OX + xx * scx, OY - yy * scy);
                            path.moveTo(PX, PY);
                        }
                    }else {
                        path.lineTo(PX, PY);
                    }
                }else if (Math.abs(sy[j - 1] - sy[j - 2]) > 0 && Math.abs(sy[j] - sy[j - 1]) > Math.abs(sy[j - 1] - sy[j - 2]) * 10
                            || Math.abs(sy[j - 1] - sy[j - 2]) == 0f && Math.abs(sy[j] - sy[j - 1]) > ch * 0.01f) {
                    // sudden jump: draw a step
                    if (j < snum) {
                        // The lookahead value is clamped just past the bounds so that the next
                        // comparison does not see a huge value. This writes into sy.
                        if (sy[j + 1] > ymax) {
                            sy[j + 1] = ymax + ch * 0.01f;
                        }else if (sy[j + 1] < ymin) {
                            sy[j + 1] = ymin - ch * 0.01f;
                        }
                        if (Math.abs(sy[j + 1] - sy[j]) > 0 && Math.abs(sy[j] - sy[j - 1]) > Math.abs(sy[j + 1] - sy[j]) * 10
                                || Math.abs(sy[j + 1] - sy[j]) == 0f && Math.abs(sy[j] - sy[j - 1]) > ch * 0.01f) {
                            // Here the next step is also small, so the jump is isolated. It is
                            // drawn vertically at the current x instead of as a slant.
                            path.lineTo(PX, OY - sy[j - 1] * scy);
                            path.lineTo(PX, PY);
                        }else {
                            path.lineTo(PX, PY);
                        }
                    }else {
                        path.lineTo(PX, PY);
                    }
                }else if ((sy[j - 1] - sy[j - 2]) * (sy[j] - sy[j - 1]) < 0
                            && Math.abs(differential3(sx[j - 1], 1e-5)) > 4
                            && Math.abs(sy[j] - sy[j - 1]) > ch * 0.03f) {
                    // direction changes sharply: pole or narrow extremum
                    if (sy[j - 1] - sy[j - 2] > 0 && sy[j] - sy[j - 1] < 0 && sy[j - 1] * sy[j] < 0) {
                        path.lineTo(OX + sx[j - 1] * scx, OY - ymax * scy);
                        path.lineTo(OX + sx[j] * scx, OY - ymin * scy);
                    }else if (sy[j - 1] - sy[j - 2] > 0 && sy[j] - sy[j - 1] < 0 && sy[j - 1] * sy[j] > 0) {
                        // search for the local maximum
                        xx1 = sx[j - 1];
                        xx2 = sx[j];
                        xx = 0f;
                        yy = 0f;
                        float max = sy[j - 1];
                        // Thirty halvings move toward whichever half raised max. yy keeps the last
                        // value computed, not max, and is then clamped.
                        for (int k = 0;k < 30;k++) {
                            xx = (xx1 + xx2) / 2f;
                            yy = (float) func(xx);
                            if (yy > max) {
                                max = yy;
                                xx1 = xx;
                            }else {
                                xx2 = xx;
                            }
                        }
                        if (yy > ymax) {
                            yy = ymax;
                        }else if (yy < ymin) {
                            yy = ymin;
                        }
                        path.lineTo(OX + sx[j - 1] * scx, OY - yy * scy);
                        // The line continues only if the curve keeps falling. Otherwise the pen
                        // lifts so that no false segment is drawn.
                        if (j < snum && sy[j + 1] - sy[j] < 0) {
                            path.lineTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }else {
                            path.moveTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }
                    }else if (sy[j - 1] - sy[j - 2] < 0 && sy[j] - sy[j - 1] > 0 && sy[j - 1] * sy[j] < 0) {
                        path.lineTo(OX + sx[j - 1] * scx, OY - ymin * scy);
                        path.lineTo(OX + sx[j] * scx, OY - ymax * scy);
                    }else if (sy[j - 1] - sy[j - 2] < 0 && sy[j] - sy[j - 1] > 0 && sy[j - 1] * sy[j] > 0) {
                        // search for the local minimum
                        xx1 = sx[j - 1];
                        xx2 = sx[j];
                        xx = 0f;
                        yy = 0f;
                        float min = sy[j - 1];
                        for (int k = 0;k < 30;k++) {
                            xx = (xx1 + xx2) / 2f;
                            yy = (float) func(xx);
                            if (yy < min) {
                                min = yy;
                                xx1 = xx;
                            }else {
                                xx2 = xx;
                            }
                        }
                        if (yy > ymax) {
                            yy = ymax;
                        }else if (yy < ymin) {
                            yy = ymin;
                        }
                        path.lineTo(OX + sx[j - 1] * scx, OY - yy * scy);
                        if (j < snum && sy[j + 1] - sy[j] > 0) {
                            path.lineTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }else {
                            path.moveTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }
                    }else if (Math.abs(sy[j] - sy[j - 1]) < ch * 0.8f) {
                        path.lineTo(PX, PY);
                    }else {
                        path.moveTo(PX, PY);
                    }
                }else {
                    path.lineTo(PX, PY);
                }
            }
            Parser.errorTrace = true;
        }
    }
}
