package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.text.DecimalFormat;
import java.util.Locale;

class Solver {

    private static void plotSolution(int btn) {
        try {
            Locale defaultLoc = Locale.getDefault();
            // DecimalFormat below uses the default locale at creation, so the decimal separator
            // must be '.' for Float.parseFloat to read the formatted text back. Japan already uses
            // '.', so only other locales are switched to US.
            if (!defaultLoc.equals(Locale.JAPAN)) Locale.setDefault(Locale.US);

            paint = new Paint();
            path = new Path();

            /*
                define range of x & y
             */
            float rx = xmax - xmin, dx = 0.0F;
            if (plotType == 2) {
                rx = xmax - xmin;
                ymax = -3.4028235E38F;
                ymin = Float.MAX_VALUE;
                // For plotType 2 the points come from sy[1..snum], which are already filled, so
                // index 0 is not scanned.
                for (int i = 1; i <= snum; i++) {
                    if (sy[i] > ymax)
                        ymax = sy[i];
                    if (sy[i] < ymin)
                        ymin = sy[i];
                }
                // A nearly flat curve would give a zero-height axis. Non-zero limits are widened
                // by half their size, e.g. 4 and 4 become 6 and 2. A zero limit falls back to
                // -10..10.
                if (Math.abs(ymax - ymin) < 0.001) {
                    if (ymax != 0.0F && ymin != 0.0F) {
                        ymax += 0.5F * Math.abs(ymax);
                        ymin -= 0.5F * Math.abs(ymax);
                    } else {
                        ymax = 10.0F;
                        ymin = -10.0F;
                    }
                }
            } else {
                rx = xmax - xmin;
                // Error tracing is off while sampling, so points where func fails are only flagged
                // in se instead of being reported. It is switched back on after the loop.
                Parser.errorTrace = false;
                // 299 steps give 300 samples at indices 0..299, with the last one landing on xmax
                // because dx is rx / 299. The sx, sy and se arrays must hold at least 300 entries.
                snum = 299;
                dx = rx / (float) snum;
                float x = xmin;

                ymax = -3.4028235E38F;
                ymin = Float.MAX_VALUE;
                sx[0] = x;
                sy[0] = (float) func(x);
                se[0] = funcError;
                x += dx;

                for (int i = 1; i <= snum; i++) {
                    sx[i] = x;
                    sy[i] = (float) func(x);
                    se[i] = funcError;
                    // Failed points are kept in the arrays but excluded from the y range, so one
                    // bad value cannot stretch the axis.
                    if (!funcError) {
                        if (sy[i] > ymax)
                            ymax = sy[i];
                        if (sy[i] < ymin)
                            ymin = sy[i];
                    }
                    x += dx;
                }

                Parser.errorTrace = true;
                if (Math.abs(ymax - ymin) < 0.001) {
                    if (ymax != 0.0F && ymin != 0.0F) {
                        ymax += 0.5F * Math.abs(ymax);
                        ymin -= 0.5F * Math.abs(ymax);
                    } else {
                        ymax = 10.0F;
                        ymin = -10.0F;
                    }
                }
            }

            float ry = ymax - ymin;
            // Smaller ranges get proportionally more headroom, e.g. ry = 2 adds 2.5 * 2 = 5 on
            // each side, giving a range of 12. Ranges of 10 or more get no extra beyond the 10%
            // margin below.
            if (plotType == 1 || plotType == 5 || plotType == 6) {
                if (ry == 0.0F) {
                    ymax = 5.0F;
                    ymin = -5.0F;
                } else if (ry < 0.100000D) {
                    ymax += 50.0F * ry;
                    ymin -= 50.0F * ry;
                } else if (ry < 1.0F) {
                    ymax += 5.0F * ry;
                    ymin -= 5.0F * ry;
                } else if (ry < 5.0F) {
                    ymax += 2.5F * ry;
                    ymin -= 2.5F * ry;
                } else if (ry < 10.0F) {
                    ymax += 1.0F * ry;
                    ymin -= 1.0F * ry;
                }

                ry = ymax - ymin;
                ymin -= 0.1F * ry;
                ymax += 0.1F * ry;
                ry = ymax - ymin;
                // When the lower or upper limit lies within 10% of the range from zero, that side
                // is moved just past zero. This keeps the x axis visible without leaving a thin
                // sliver.
                if (ymin >= 0.0F && ymin < 0.1F * ry || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ymax * 0.1F;
                else if (ymax <= 0.0F && ymax > -ry * 0.1F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = -ymin * 0.1F;
                ry = ymax - ymin;
            } else if (plotType == 2) {
                ymax += 0.1F * ry;
                ymin -= 0.1F * ry;
                ry = ymax - ymin;
                if (ymin >= 0.0F && ymin < 0.1F * ry || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ry * 0.1F;
                else if (ymax <= 0.0F && ymax > -ry * 0.1F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = 0.1F * ry;
                ry = ymax - ymin;
            } else if (plotType == 3) {
                // For plotType 3 the view is centred on func(_x). The steeper ry is compared with
                // rx, the tighter the zoom, from ry / 2 down to ry / 10000, so the area near _x
                // stays readable.
                if (ry > 100000.0F * rx) {
                    ymax = (float) func(_x) + ry / 10000.0F;
                    ymin = (float) func(_x) - ry / 10000.0F;
                } else if (ry > 10000.0F * rx) {
                    ymax = (float) func(_x) + ry / 1000.0F;
                    ymin = (float) func(_x) - ry / 1000.0F;
                } else if (ry > 1000.0F * rx) {
                    ymax = (float) func(_x) + ry / 100.0F;
                    ymin = (float) func(_x) - ry / 100.0F;
                } else if (ry > 100.0F * rx) {
                    ymax = (float) func(_x) + ry / 10.0F;
                    ymin = (float) func(_x) - ry / 10.0F;
                } else {
                    ymax = (float) func(_x) + ry / 2.0F;
                    ymin = (float) func(_x) - ry / 2.0F;
                }

                ry = ymax - ymin;
                // Here the lower limit is moved whenever it is non-negative, not only when it is
                // near zero. Zero is therefore always in view for plotType 3.
                if (ymin >= 0.0F || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ymax * 0.1F;
                else if (ymax <= 0.0F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = -ymin * 0.1F;
                ry = ymax - ymin;
            } else if (plotType == 4) {
                // For plotType 4, sampling skips three steps at each end of [_a, _b], and dx comes
                // from the 300-point pass above. Samples are taken only if _b - _a exceeds 6 * dx.
                float xx = (float) _a + 3.0F * dx;
                float max = -3.4028235E38F;
                float min = Float.MAX_VALUE;
                while (xx <= (float) _b - 3.0F * dx) {
                    float yy = (float) func(xx);
                    if (yy > max) max = yy;
                    if (yy < min) min = yy;
                    xx += dx;
                }
                // The top limit is three times the sampled peak, and the bottom limit sits 30% of
                // that below zero.
                ymax = 3.0F * max;
                ymin = -ymax * 0.3F;
                ry = ymax - ymin;
                ymax += 0.1F * ry;
                ymin -= 0.1F * ry;
                ry = ymax - ymin;
            }

            // This rounds the axis limits to three significant digits by formatting and parsing
            // back, e.g. 12345.678 becomes "1.23E4" and then 12300. Ranges between 0.001 and 0.1
            // keep five digits, and ranges of 0.001 or less are left unrounded.
            if (ry > 0.1D) {
                DecimalFormat df = new DecimalFormat("0.00E0");
                ymin = Float.parseFloat(df.format(ymin));
                ymax = Float.parseFloat(df.format(ymax));
            } else if (ry > 0.001D) {
                DecimalFormat df = new DecimalFormat("0.0000E0");
                ymin = Float.parseFloat(df.format(ymin));
                ymax = Float.parseFloat(df.format(ymax));
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = new View(context);
            layout = inflater.inflate(R.layout.graph, (ViewGroup) layout.findViewById(R.id.layout_root));
            // The width comes from Main.width0, so the graph scales with the screen.
            layout.setMinimumWidth((int) (Main.width0 * 0.95F));
            PlotSolution v = new PlotSolution(context);
            v.setLayoutParams(createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Graph2D.cTable[Graph2D.sNo[5]]);
            ((ViewGroup) layout).addView(v, createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // btn selects the button set for the dialog. For btn 2 and 3 a new dialog is built
            // only for plotType 2 and 5 respectively; otherwise the dialog already stored in
            // dialogPlotSolution is shown.
            if (btn == 1) {
                AlertDialog.Builder dialogBuilder;
                dialogBuilder = new AlertDialog.Builder(context)
                        .setIcon(0)
                        .setTitle(graphTitle)
                        .setView(layout)
                        .setNegativeButton(R.string.dialog_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int which) {
                                        // Root finding (plotType 5) keeps its state on close, and
                                        // every other plot type restores the saved answer.
                                        if (plotType != 5) restoreAns();
                                    }
                                });
                dialogPlotSolution = dialogBuilder.create();
            } else if (btn == 2) {
                if (plotType == 2) {
                    AlertDialog.Builder dialogBuilder;
                    dialogBuilder = new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(graphTitle)
                            .setView(layout)
                            .setNeutralButton(R.string.dialog_return,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // Return goes back to the solution listing instead of
                                            // closing outright.
                                            dialogDisplaySolution.show();
                                        }
                                    })
                            .setNegativeButton(R.string.dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            if (plotType != 5) restoreAns();
                                        }
                                    });
                    dialogPlotSolution = dialogBuilder.create();
                }
            } else if (btn == 3) {
                if (plotType == 5) {
                    AlertDialog.Builder dialogBuilder;
                    dialogBuilder = new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(graphTitle)
                            .setView(layout)
                            .setPositiveButton(R.string.root_finding_button2_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // The chosen method, 1 for bisection and 2 for
                                            // Newton-Raphson, starts only after the user confirms
                                            // on the plot.
                                            if (plotType == 5) {
                                                if (rootFinding == 1)
                                                    setupBisection();
                                                else if (rootFinding == 2)
                                                    setupNewtonRaphson();
                                            }
                                        }
                                    })
                            .setNeutralButton(R.string.root_finding_button2_return,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // This goes back to the root-finding setup so the
                                            // function or interval can be changed.
                                            setupRootFinding();
                                        }
                                    })
                            .setNegativeButton(R.string.root_finding_button2_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            if (plotType != 5) restoreAns();
                                        }
                                    });
                    dialogPlotSolution = dialogBuilder.create();
                }
            }

            dialogPlotSolution.show();
            // The window size is set after show(), because the dialog window is laid out when
            // shown. Wrapping content lets the graph's minimum width of 95% of the screen decide
            // the size.
            dialogPlotSolution.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }

    /**
     * The view that draws the sampled curve; its fields hold layout and scaling values for
     * drawing.
     */
    static class PlotSolution extends View {
        private static int CH;
        private static int CW;
        private float DY;
        private float LX;
        private float LY;
        private int OX;
        private int OY;
        private float PX;
        private float PY;
        private int X1;
        private int X2;
        private int Y1;
        private int Y2;
        private float aspect;
        private float ch;
        private float csize;
        private float cw;
        private float ddx;
        private float ddy;
        private int k;
        private float maxWidth;
        private int nt;
        private Rect rect;
        private float rx;
        private float ry;
        private float ry1;
        private float scx;
        private float scy;
        private float t;
        private float textWidth;
        private float tx;
        private float ty;
        private float x;
        private float x1;
        private float x2;
        private float xx;
        private float xx1;
        private float xx2;
        private float y;
        private float y1;
        private float y2;
        private float yy;

        PlotSolution(Context context) {
            super(context);
        }
    }

    private static double _a;
    private static double _b;
    private static double _x;
    private static Context context;
    private static AlertDialog dialogDisplaySolution;
    private static AlertDialog dialogPlotSolution;
    private static boolean funcError;
    private static String graphTitle;
    private static Paint paint;
    private static Path path;
    private static int plotType;
    private static int rootFinding;
    private static int snum;
    private static float xmax;
    private static float xmin;
    private static float ymax;
    private static float ymin;
    private static final float[] sx;
    private static final float[] sy;
    private static final boolean[] se;
}
