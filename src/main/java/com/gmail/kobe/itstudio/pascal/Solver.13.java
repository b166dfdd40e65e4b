package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import java.text.DecimalFormat;
import java.util.Locale;

class Solver {
    private static double _a; // 区間の始点
    private static double _b; // 区間の終点
    private static double _x; // 接点の x

    private static final float[] sx; // サンプリング x
    private static final float[] sy; // サンプリング y
    private static int snum; // サンプリング数

    private static float xmax;
    private static float xmin;
    private static float ymax;
    private static float ymin;

    private static double diffCoeff; // 微係数

    private static Toast toast;
    private static Paint paint;
    private static Path path;
    private static Context context;

    private static String equation;
    private static String condition1;
    private static String condition2;
    private static String condition3;
    private static String condition4;
    private static String condition5;
    private static String horizontalAxis;
    private static String verticalAxis;

    private static int plotType;

    /**
     * Draws the axes, grid, tick labels, curve, optional tangent or filled region, and a text
     * label block from the static state of Solver; any exception during drawing is caught and
     * shown as a toast instead of crashing the view.
     */
    static class PlotSolution extends View {
        private static int CW, CH;

        private int X1, X2, Y1, Y2;
        private float aspect, ry, rx, ry1;
        private float x, x1, x2, t, cw, ch, scx, tx, csize;
        private float y, y1, y2, scy, ty;
        private int k, OX, OY, nt;
        private Rect rect;
        private float PX, PY;
        private float maxWidth, textWidth, LX, LY, DY;
        private float ddx, ddy, xx, yy;

        @SuppressLint("DrawAllocation")
        @Override
        public void onDraw(Canvas canvas) {
            try {
                // 小数点は., でなければならない。
                if (!Locale.getDefault().equals(Locale.JAPAN)) {
                    Locale.setDefault(Locale.US);
                }
                // 表示領域
                rect = canvas.getClipBounds(); //  getClipBounds()は動的にメモリ割り当てするのでGC対象。
                X1 = rect.left;
                X2 = rect.right;
                CW = X2 - X1;
                Y1 = rect.top;
                Y2 = rect.bottom;
                CH = Y2 - Y1;
                aspect = (float) CH / (float) CW;

                ry = Math.abs(ymax - ymin);
                rx = Math.abs(xmax - xmin);

                // The y range is stretched to match the screen aspect only when it is already
                // within 0.6 to 1.2 times the aspect-matched height, so near-square plots get
                // equal units on both axes while very tall or flat ranges keep their own scale.
                if (ry > rx * aspect * 0.6 && ry < aspect * rx * 1.2) {
                    ry1 = rx * aspect;
                    // The range is widened evenly on both ends, keeping the curve centred; this
                    // mutates the shared ymin and ymax, so every later draw starts from the
                    // adjusted range.
                    if (ymax >= 0 && ymin >= 0) {
                        ymin -= (ry1 - ry) * 0.5f;
                        ymax = ymin + ry1;
                    } else if (ymax >= 0 && ymin < 0) {
                        ymin -= (ry1 - ry) * 0.5f;
                        ymax = ymin + ry1;
                    } else if (ymax < 0 && ymin < 0) {
                        ymax += (ry1 - ry) * 0.5f;
                        ymin = ymax - ry1;
                    }
                }

                x1 = xmin;
                x2 = xmax;
                cw = x2 - x1;
                scx = CW / cw;
                csize = 20f * Main.sdensity * Main.fontScale;

                tx = cw / 7;
                // The tick unit is one tenth of the power of ten nearest the span, for example a
                // span of 35 gives log10 about 1.54, rounded to 2, so t is 10; the step is then 2t
                // or t depending on whether a seventh of the span reaches t.
                t = (float) Math.pow(10, (int) Math.round(Math.log10(cw))) / 10f;
                if (tx >= t) {
                    tx = 2 * t;
                } else {
                    tx = t;
                }

                x = xmin;
                k = 0;
                // Counts how many ticks fit in the x range; the 1000 cap on x stops the count for
                // ranges extending past 1000, and more than ten ticks makes the step 2.5 times
                // larger.
                while (x < xmax && x < 1000f) {
                    x = xmin + k * tx;
                    k++;
                }
                nt = k - 1;
                if (nt >= 11) {
                    tx *= 2.5f;
                }

                // Rounding through a four-significant-digit format removes float noise such as
                // 0.19999999 so tick labels come out on clean values.
                tx = Float.parseFloat(new DecimalFormat("0.000E0").format(tx));

                y1 = ymin;
                y2 = ymax;
                ch = y2 - y1;
                scy = CH / ch;
                ty = ch / 7;
                t = (float) Math.pow(10, (int) Math.round(Math.log10(ch))) / 10f;
                if (ty >= t) {
                    ty = 2 * t;
                } else {
                    ty = t;
                }
                ty = Float.parseFloat(new DecimalFormat("0.000E0").format(ty));

                y = ymin;
                k = 0;
                // The k limit bounds the loop if ty is zero or not finite, which would otherwise
                // never advance y.
                while (y < ymax && k < 1000) {
                    y = ymin + k * ty;
                    k++;
                }
                nt = k - 1;
                if (nt >= 11) {
                    ty *= 2.5f;
                }

                ty = Float.parseFloat(new DecimalFormat("0.000E0").format(ty));

                // OX and OY are the pixel position of the origin; OY is flipped because screen y
                // grows downward. They may fall outside the view when zero is not in range.
                OX = (int) (+(0 - x1) * CW / (x2 - x1));
                OY = CH - (int) ((0 - y1) * CH / (y2 - y1));

                Paint.FontMetrics fm = paint.getFontMetrics();
                DecimalFormat df = new DecimalFormat("0.0E0");
                DecimalFormat df1 = new DecimalFormat("####0");
                DecimalFormat df2 = new DecimalFormat("0.0#");
                DecimalFormat df3 = new DecimalFormat("0.000#");
                DecimalFormat df4 = new DecimalFormat("0.0000#E0");

                paint.setAntiAlias(true);

                // x軸を先に実線で描く。
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * Main.sdensity);
                paint.setColor(Graph2D.cTable[Graph2D.sNo[6]]);
                // The x axis line and its labels are placed at the origin only when it is inside
                // the view; otherwise labels go along the bottom edge.
                if (OY > 0 && OY < Y2) {
                    canvas.drawLine(0, OY, CW, OY, paint);
                }
                paint.setStrokeWidth(0.5f * Main.sdensity);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.CENTER);

                // OX から右方向に走査
                k = 0;
                // Ticks are stepped outward from the origin rather than from xmin, so every grid
                // line lands on a whole multiple of tx.
                PX = OX + tx * scx;
                while (PX < X2 && k < 1000) {
                    x = k * tx;
                    if (x >= xmin) {
                        PX = OX + x * scx;
                        canvas.drawLine(PX, 0, PX, CH, paint);
                        if (OY > 0 && OY < Y2) {
                            // The label format is picked by the size of the step, not of the
                            // value, so all labels on one axis share a precision: scientific at
                            // 1000 or more, integers from 1, two decimals from 0.01, four from
                            // 0.0001.
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(x), PX, OY + csize * 1.2f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(x))), PX, OY + csize * 1.2f, paint);
                            }
                        } else {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(x))), PX, Y2 - csize * 0.8f, paint);
                            }
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize * 1.125f);
                if (OY > 0 && OY < Y2) {
                    canvas.drawText(horizontalAxis, X2 - csize, OY - csize, paint);
                } else {
                    canvas.drawText(horizontalAxis, X2 - csize, Y2 - csize * 2.4f, paint);
                }

                paint.setTextSize(csize);

                // OX から左方向に走査
                k = 1;
                // The left scan starts at k equal to 1 because the grid line at zero was already
                // drawn by the right scan.
                PX = OX - k * scx * tx;
                while (PX > X1 && k < 1000) {
                    x = k * tx;
                    if (-x <= xmax) {
                        PX = OX - x * scx;
                        canvas.drawLine(PX, 0, PX, CH, paint);
                        if (OY > 0 && OY < Y2) {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(-x), PX, OY + csize * 1.2f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(-x))), PX, OY + csize * 1.2f, paint);
                            }
                        } else {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(-x))), PX, Y2 - csize * 0.8f, paint);
                            }
                        }
                    }
                    k++;
                }

                // y軸を先に実線で描く。
                paint.setStrokeWidth(1.5f * Main.sdensity);
                if (OX > 0 && OX < X2) {
                    canvas.drawLine(OX, 0, OX, CH, paint);
                }
                paint.setStrokeWidth(0.5f * Main.sdensity);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.RIGHT);

                // Half the font height is added to each y label baseline so the text is vertically
                // centred on its grid line.
                float dy = (fm.descent - fm.ascent) / 2;

                // OY から上方向に走査
                k = 1;
                PY = OY - k * scy * ty;

                // Upward and downward y scans use a 10000 cap, unlike the 1000 cap on the x scans.
                while (PY > Y1 && k < 10000) {
                    y = k * ty;
                    if (y >= ymin) {
                        PY = OY - y * scy;
                        canvas.drawLine(0, PY, CW, PY, paint);
                        if (OX > 0 && OX < X2) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            if (Math.abs(ty) >= 1000) {
                                canvas.drawText(df.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 1) {
                                canvas.drawText(df1.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.01f) {
                                canvas.drawText(df2.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.0001f) {
                                canvas.drawText(df3.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df.format(y))), OX - csize * 0.6f, PY + dy, paint);
                            }
                        } else {
                            paint.setTextAlign(Paint.Align.LEFT);
                            if (Math.abs(ty) >= 1000) {
                                canvas.drawText(df.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 1) {
                                canvas.drawText(df1.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.01f) {
                                canvas.drawText(df2.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.0001f) {
                                canvas.drawText(df3.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df.format(y))), X1 + csize * 0.6f, PY + dy, paint);
                            }
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize * 1.125f);
                if (OX > 0 && OX < X2) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(verticalAxis, OX + csize * 0.6f, Y1 + csize * 1.5f, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(verticalAxis, X1 + csize * 3, Y1 + csize * 1.5f, paint);
                }
                paint.setTextSize(csize);

                // OY から下方向に走査
                k = 1;
                PY = OY + k * scy * ty;
                while (PY < Y2 && k < 10000) {
                    y = k * ty;
                    PY = OY + y * scy;
                    canvas.drawLine(0, PY, CW, PY, paint);
                    if (OX > 0 && OX < X2) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (Math.abs(ty) >= 1000) {
                            canvas.drawText(df.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 1) {
                            canvas.drawText(df1.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.01f) {
                            canvas.drawText(df2.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.0001f) {
                            canvas.drawText(df3.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else {
                            canvas.drawText(Float.toString(Float.parseFloat(df.format(-y))), OX - csize * 0.6f, PY + dy, paint);
                        }
                    } else {
                        paint.setTextAlign(Paint.Align.LEFT);
                        if (Math.abs(ty) >= 1000) {
                            canvas.drawText(df.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 1) {
                            canvas.drawText(df1.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.01f) {
                            canvas.drawText(df2.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.0001f) {
                            canvas.drawText(df3.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else {
                            canvas.drawText(Float.toString(Float.parseFloat(df.format(-y))), X1 + csize * 0.6f, PY + dy, paint);
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.LEFT);

                DY = paint.getTextSize() * 1.4f;

                if (plotType == 2) {
                    // グラフ原点を基準にラベル表示位置を調整
                    if (OX > 0 && OX <= CW * 0.5f) {
                        LX = OX + CW * 0.15f;
                    } else if (OX > CW * 0.5f && OX < CW) {
                        LX = X1 + CW * 0.05f;
                    } else if (OX <= 0 || OX > CW) {
                        LX = X1 + CW * 0.15f;
                    }
                    if (OY > 0 && OY <= CH * 0.5f) {
                        LY = Y2 - CH * 0.35f;
                    } else if (OY > CH * 0.5f && OY < CH) {
                        LY = Y1 + CH * 0.15f;
                    } else if (OY <= 0 || OY > CH) {
                        LY = Y1 + CH * 0.15f;
                    }
                } else {
                    if (OX > 0 && OX <= CW * 0.5f) {
                        LX = OX + CW * 0.05f;
                        // Converts a point near the label's right end back to a graph x so the
                        // curve height there decides whether the top or bottom has more free space
                        // for the label.
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            // If the chosen label row lies within about three to four text heights
                            // of the x axis, the label is moved to the opposite band to avoid
                            // overlapping axis labels.
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= 3 * csize)) {
                                LX = X1 + CW * 0.05f;
                                if ((LX - OX) <= 0) {
                                    LX = OX + CW * 0.05f;
                                }
                                LY = Y2 - CH * 0.35f;
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= 3 * csize)) {
                                LX = X1 + CW * 0.05f;
                                if ((LX - OX) <= 0) {
                                    LX = OX + CW * 0.05f;
                                }
                                LY = Y1 + CH * 0.15f;
                            }
                        }
                    } else if (OX > CW * 0.5f && OX < CW) {
                        LX = X1 + CW * 0.05f;
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LY = OY + csize * 5; // ラベルは下
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LY = OY - csize * 3; // ラベルは上
                            }
                        }
                    } else if (OX <= 0 || OX >= CW) {
                        LX = X1 + CW * 0.15f;
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LX = CW * 0.55f; // 右下に移動
                                LY = Y2 - CH * 0.35f;
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LX = CW * 0.55f; // 右上に移動
                                LY = Y1 + CH * 0.15f;
                            }
                        }
                    }
                }

                // plot is called before drawing path, since the curve path is built from the
                // current sample state.
                plot();

                // いわゆる曲線を引く。
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.5f * Main.sdensity);
                paint.setColor(Graph2D.cTable[Graph2D.sNo[0]]);
                canvas.drawPath(path, paint);

                if (plotType == 3) {
                    // 接線を引く。
                    path = null;
                    path = new Path();

                    // A near-zero slope is drawn as a horizontal line across the whole x range,
                    // because solving x from y would divide by the slope.
                    if (Math.abs(diffCoeff) <= 1e-8) {
                        PX = OX + xmax * scx;
                        PY = OY - ((float) func(_x)) * scy;
                        path.moveTo(PX, PY);
                        PX = OX + xmin * scx;
                        PY = OY - ((float) func(_x)) * scy;
                        path.lineTo(PX, PY);
                    } else {
                        // y=mx+c <->x=(y - c)/m
                        ddy = (float) (ymax - func(_x));
                        ddx = ddy / (float) diffCoeff;
                        PX = OX + ((float) _x + ddx) * scx;
                        PY = OY - (((float) func(_x)) + ddy) * scy;
                        path.moveTo(PX, PY);
                        ddy = (float) (func(_x) - ymin);
                        ddx = ddy / (float) diffCoeff;
                        PX = OX + ((float) _x - ddx) * scx;
                        PY = OY - (((float) func(_x)) - ddy) * scy;
                        path.lineTo(PX, PY);
                    }

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.5f * Main.sdensity);
                    paint.setColor(Graph2D.cTable[Graph2D.sNo[7]]); // 線の色

                    canvas.drawPath(path, paint);
                } else if (plotType == 4) {
                    // 区間 [a, b] と曲線で囲まれた領域を描く。
                    path = null;
                    path = new Path();

                    float yy0 = (float) func(_a);

                    // f(a) and f(b) are clamped to the visible y range so the filled edge never
                    // leaves the view.
                    if (yy0 > ymax) {
                        yy0 = ymax;
                    }
                    if (yy0 < ymin) {
                        yy0 = ymin;
                    }

                    PX = OX + (float) _a * scx;
                    PY = OY - yy0 * scy;
                    // The region outline runs from (a,f(a)) down to (a,0), along the x axis to
                    // (b,0), up to (b,f(b)), then back along the sampled curve to a.
                    path.moveTo(PX, PY); //(a,f(a))

                    PX = OX + (float) _a * scx;
                    PY = OY - 0 * scy;
                    path.lineTo(PX, PY); //(a,0)

                    // y = 0
                    PX = OX + (float) _b * scx;
                    PY = OY - 0 * scy;
                    path.lineTo(PX, PY); //(b,0)

                    yy0 = (float) func(_b);
                    if (yy0 > ymax) {
                        yy0 = ymax;
                    }
                    if (yy0 < ymin) {
                        yy0 = ymin;
                    }
                    PX = OX + (float) _b * scx;
                    PY = OY - yy0 * scy;
                    path.lineTo(PX, PY); //(b,f(b))

                    int jj = 0;
                    // 後ろ向きに検索
                    for (int ii = snum; ii >= 0; ii--) {
                        if (sx[ii + 1] > (float) _b && sx[ii] <= (float) _b) {
                            jj = ii;
                            break;
                        }
                    }
                    PX = OX + sx[jj] * scx;
                    PY = OY - sy[jj] * scy;
                    path.lineTo(PX, PY);

                    // a まで標本点を逆にたどる
                    for (int ii = jj - 1; ii >= 0; ii--) {
                        PX = OX + sx[ii] * scx;
                        PY = OY - sy[ii] * scy;

                        path.lineTo(PX, PY);
                        // The backward walk stops at the first sample at or below a, closing the
                        // outline near x equal to a.
                        if (sx[ii + 1] > (float) _a && sx[ii] <= (float) _a) {
                            break;
                        }
                    }

                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(2.5f * Main.sdensity);
                    paint.setColor(Graph2D.cTable[Graph2D.sNo[8]]); // 領域を塗りつぶす色
                    canvas.drawPath(path, paint);
                }

                maxWidth = 0.0f;

                // The widest of the label strings is measured so the block can be moved left when
                // it would run past the right edge.
                textWidth = paint.measureText(equation);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition1);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition2);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition3);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition4);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition5);
                maxWidth = Math.max(maxWidth, textWidth);

                // ラベルが右側にはみ出す場合
                if ((LX + (int) maxWidth) > (X2 - 2)) {
                    LX = (X2 - (int) maxWidth - 5);
                }

                paint.setColor(Graph2D.cTable[Graph2D.sNo[6]]);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(equation, LX, LY, paint);
                // condition1 is hidden for plotType 5; empty condition strings are skipped,
                // leaving their row blank and not shifting the later rows up.
                if (plotType != 5 && !condition1.equals("")) {
                    canvas.drawText(condition1, LX, LY + DY, paint);
                }
                if (!condition2.equals("")) {
                    canvas.drawText(condition2, LX, LY + 2 * DY, paint);
                }
                if (!condition3.equals("")) {
                    canvas.drawText(condition3, LX, LY + 3 * DY, paint);
                }
                if (!condition4.equals("")) {
                    canvas.drawText(condition4, LX, LY + 4 * DY, paint);
                }
                if (!condition5.equals("")) {
                    canvas.drawText(condition5, LX, LY + 5 * DY, paint);
                }

            } catch (Exception e) {
                toast = ToastL.makeText(context, R.string.toast_cannot_plot_graph, Toast.LENGTH_LONG, 18f);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
            }
        }

    }
}
