/*
 * Bends a bitmap over a mesh whose four edges are Bezier curves and moves those edges toward
 * target shapes to make a "sucked away" animation for a host View. The four curves are handed the
 * same corner PointF objects in a ring: top runs topLeft to topRight, right to bottomRight, bottom
 * to bottomLeft, left back to topLeft. onLayout sizes the mesh, startSuck or startSuckFrom has the
 * CurveAnimator set each curve's origins, targets and durations and stamps the start time, and the
 * host's draw pass calls drawFrame. drawFrame moves curve points by elapsed time, rebuilds
 * meshPoints in updateMesh, draws with drawBitmapMesh and invalidates again until no curve is
 * active, then recycles the bitmap and notifies the listener.
 */
package com.solletia.player.widget.suck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.solletia.player.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/** 控件吸走效果(贝兹曲线) <br>
 */
public class SuckBesizerView
{
    /** 左上角坐标 */
    private PointF topLeft;
    /** 右上角坐标 */
    private PointF topRight;
    /** 右下角坐标 */
    private PointF bottomRight;
    /** 左下角坐标 */
    private PointF bottomLeft;

    /** 横网格数 */
    private int cols = 10;
    /** 竖网格数 */
    private int rows = 10;
    /** 网格点数 */
    private int pointCount;
    /** 网格点坐标 */
    private float[] meshPoints;

    /** 上下贝兹曲线动画 */
    private CurveAnimator animator;

    private Context context;
    private View view;

    /** 动画差值器 */
    private Interpolator interpolator;

    /**
     * Set true by the first qualifying onLayout and never cleared here, so the mesh is sized from
     * layout at most once.
     */
    private boolean initialized;

    /** 宽 */
    private float width;
    /** 高 */
    private float height;

    /** x轴偏移 */
    private float offsetX;
    /** y轴偏移 */
    private float offsetY;

    /** 最小宽度 */
    private int minWidth = 40;
    /** 最小高度 */
    private int minHeight = 40;

    /** 效果开关(默认开启) */
    private boolean enabled = true;
    /** 网格默认可见 */
    private boolean meshVisible = true;
    /** 布局时初始化网格 */
    private boolean autoStart;

    /** 选中点索引 */
    private int selectedIndex = -1;

    /** 是否启动 */
    private boolean started = false;

    /** 切点可见 */
    private boolean circlesVisible = false;
    /** 网格点可见 */
    private boolean meshPointsVisible = false;
    /** 索引提示可见 */
    private boolean indexLabelsVisible = false;
    /** 贝兹曲线控制点可见 */
    private boolean curvePointsVisible = false;
    /** 动画结束后重置形状 */
    private boolean resetOnFinish = false;

    /** 布局后需要刷新 */
    private boolean needsReinit = false;

    /** 绘画切点钢笔 */
    private Paint circlePaint = new Paint();
    /** 绘画贝兹曲线控制点钢笔 */
    private Paint pointPaint = new Paint();
    /** 绘画网格点钢笔 */
    private Paint edgePaint = new Paint();
    /** 绘画文字钢笔 */
    private Paint textPaint = new Paint();

    /**
     * Mesh source image, made by initBitmap and recycled and nulled by drawFrame once idle;
     * bitmapCanvas wraps it and drawFrame returns it while animating.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * True from startSuckFrom until drawFrame finds every curve inactive; while true, new starts
     * are ignored.
     */
    private boolean animating;
    /**
     * Taken from AnimationUtils.currentAnimationTimeMillis, the same clock drawFrame reads, so
     * elapsed times compare directly.
     */
    private long animStartTime;
    /** 动画总时长 */
    private long duration = 570;

    /** 改变bitmap大小 */
    private boolean reinitBitmap = false;
    private List<BezierCurve> curves;
    /**
     * May stay null; drawFrame checks before calling onFinished.
     */
    private SuckListener listener;

    /** 添加上下贝兹曲线视图类 <br>
     * @param context 上下文 <br>
     * @param view 宿主View <br> */
    public SuckBesizerView(Context context, View view)
    {
        super();
        // 10 by 10 cells need 11 by 11 = 121 vertices, and meshPoints holds an x,y pair for each,
        // 242 floats, the layout drawBitmapMesh expects.
        this.pointCount = (this.cols + 1) * (this.rows + 1);
        this.meshPoints = new float[this.pointCount * 2];

        topLeft = new PointF();
        topRight = new PointF();
        bottomRight = new PointF();
        bottomLeft = new PointF();

        this.context = context;
        this.view = view;

        this.initialized = false;
        this.interpolator = new AccelerateInterpolator();

        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(3.0f);
        pointPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10.0f);

        circlePaint.setColor(Color.BLUE);
        circlePaint.setStrokeWidth(2.0f);
        circlePaint.setStyle(Paint.Style.FILL);

        edgePaint.setColor(Color.YELLOW);
        edgePaint.setStrokeWidth(3.0f);
        edgePaint.setStyle(Paint.Style.STROKE);

        this.animator = new CurveAnimator();

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        float density = dm.density;

        // Screen-based defaults (90% width, 60% height, 1% offsets) are used until an autoStart
        // onLayout replaces them with the view's bounds.
        this.width = dm.widthPixels * 0.90f;
        this.height = dm.heightPixels * 0.60f;
        this.offsetX = dm.widthPixels * 0.01f;
        this.offsetY = dm.heightPixels * 0.01f;

        // Converts the dp minimums to pixels, e.g. density 2.0 turns 40 into 80.
        this.minWidth *= density;
        this.minHeight *= density;

        // The list order 0 top, 1 right, 2 bottom, 3 left is what the index switches in
        // startSuckFrom, updateMesh and resetCorners rely on.
        createCurves();
    }

    /** 创建网格多边形,即bitmap显示范围 */
    private void createCurves()
    {
        int cols = this.cols;
        this.curves = new ArrayList<BezierCurve>();

        // top
        BezierCurve curve = new BezierCurve(cols);
        curve.getEndpoints().setStart(topLeft);
        curve.getEndpoints().setEnd(topRight);
        curves.add(curve);

        // right
        curve = new BezierCurve(cols);
        curve.getEndpoints().setStart(topRight);
        curve.getEndpoints().setEnd(bottomRight);
        curves.add(curve);

        // bottom
        curve = new BezierCurve(cols);
        curve.getEndpoints().setStart(bottomRight);
        curve.getEndpoints().setEnd(bottomLeft);
        curves.add(curve);

        // left
        curve = new BezierCurve(cols);
        curve.getEndpoints().setStart(bottomLeft);
        curve.getEndpoints().setEnd(topLeft);
        curves.add(curve);
    }

    /**
     * Vertex index maps to array slots 2*index and 2*index+1; with 11 vertices per row, index 12
     * (row 1, column 1) uses slots 24 and 25.
     */
    private void setMeshPoint(float[] meshs, int index, float x, float y)
    {
        meshs[(index << 1) + 0] = x;
        meshs[(index << 1) + 1] = y;
    }

    /** 绘制帧.
     * @param canvas
     *            <br> */
    protected Canvas drawFrame(Canvas canvas)
    {
        // 布局后首次绘制需刷新, 未在动画中时直接返回
        if (needsReinit)
        {
            // onLayout sets this flag, so the first frame after layout falls through and draws the
            // mesh even when idle; since animating is false, that frame ends by recycling the
            // bitmap.
            needsReinit = false;

            if (enabled)
            {
                invalidateView();
            }
        }
        else if (enabled && !animating)
        {
            // Enabled and idle: nothing is drawn here and the caller's canvas comes back
            // untouched; when disabled, idle frames continue on to draw.
            Logger.debug("SuckBesizerView", "Normal Draw");
            return canvas;
        }

        // mesh
        if (bitmapCanvas == null || bitmap == null || bitmap.isRecycled())
        {
            // The bitmap is gone after each finished animation, so later idle frames that get this
            // far stop here.
            Logger.error("SuckBesizerView", "onDraw bitmap 未初始化");
            return canvas;
        }

        List<BezierCurve> curves = this.curves;

        if (animating)
        {
            // Elapsed milliseconds since startSuckFrom stamped animStartTime.
            long difftime = AnimationUtils.currentAnimationTimeMillis() - animStartTime;
            // Stays false only when every curve was already inactive on entry, which is the signal
            // that the animation is over.
            boolean active = false;

            for (BezierCurve curve : curves)
            {
                if (!curve.active)
                {
                    continue;
                }
                active = true;

                PointF[] p = curve.getPoints();
                PointF p0 = p[0];
                PointF p1 = p[1];
                PointF p2 = p[2];
                PointF p3 = p[3];
                PointF t0 = curve.target0;
                PointF t1 = curve.target1;
                PointF t2 = curve.target2;
                PointF t3 = curve.target3;
                PointF o0 = curve.origin0;
                PointF o1 = curve.origin1;
                PointF o2 = curve.origin2;
                PointF o3 = curve.origin3;

                // A curve missing an origin or target is skipped for this frame but has already
                // been counted as active.
                if (t0 == null || t1 == null || t2 == null ||
                        o0 == null || o1 == null || o2 == null ||
                        p3 == null || o3 == null)
                {
                    continue;
                }

                // Endpoints follow durationX and control points follow durationY, both per curve;
                // e.g. 285 ms elapsed over a durationX of 570 gives pct 0.5.
                float pct = (float) difftime / curve.durationX;

                // No time has passed yet (such as the first frame): the curve waits, still active.
                if (pct <= 0.0f)
                {
                    continue;
                }

                if (pct <= 1.0f && pct > 0.0f)
                {
                    // pct is cut to three decimals before easing; AccelerateInterpolator with its
                    // default factor returns t squared, so 0.5 becomes 0.25 and p0 moves a quarter
                    // of the way from o0 to t0.
                    float px0 = interpolator.getInterpolation((int) (pct * 1000) / 1000.0f);

                    if (px0 <= 1.0f && px0 > 0.0f)
                    {
                        // 起点x
                        if (p0.x != t0.x)
                        {
                            p0.x = o0.x + (t0.x - o0.x) * px0;
                        }

                        // 起点y
                        if (p0.y != t0.y)
                        {
                            p0.y = o0.y + (t0.y - o0.y) * px0;
                        }

                        // 终点x
                        if (p3.x != t3.x)
                        {
                            p3.x = o3.x + (t3.x - o3.x) * px0;
                        }

                        // 终点y
                        if (p3.y != t3.y)
                        {
                            p3.y = o3.y + (t3.y - o3.y) * px0;
                        }

                        // 贝兹曲线
                        float sy = (float) difftime / curve.durationY;

                        if (sy <= 1.0f && sy > 0.0f)
                        {
                            float py = interpolator.getInterpolation((int) (sy * 1000) / 1000.0f);

                            // control1
                            if (p1.x != t1.x)
                            {
                                p1.x = o1.x + (t1.x - o1.x) * py;
                            }
                            if (p1.y != t1.y)
                            {
                                p1.y = o1.y + (t1.y - o1.y) * py;
                            }

                            // control2
                            if (p2.x != t2.x)
                            {
                                p2.x = o2.x + (t2.x - o2.x) * py;
                            }

                            if (p2.y != t2.y)
                            {
                                p2.y = o2.y + (t2.y - o2.y) * py;
                            }
                            continue;
                        }

                        // 控制点最终对齐
                        p1.x = t1.x;
                        p1.x = t1.x;
                        p1.y = t1.y;
                        p2.x = t2.x;
                        p2.y = t2.y;
                    }
                    // Every frame with pct in (0,1] ends here for this curve, leaving it active.
                    continue;
                }

                // 结束: 最终对齐
                p0.x = t0.x;
                p0.y = t0.y;
                p1.x = t1.x;
                p1.y = t1.y;
                p2.x = t2.x;
                p2.y = t2.y;
                p3.x = t3.x;
                p3.y = t3.y;

                // Once pct is past 1, all four points take their targets and the curve
                // drops out. It still counted as active on this frame.
                curve.active = false;
            }

            // No curve was active, so the animation ends: flags are cleared, corners are
            // optionally reset, and the listener runs once.
            if (!active) // 空闲
            {
                animating = false;

                if (resetOnFinish)
                {
                    resetCorners();
                }

                if (listener != null)
                {
                    listener.onFinished();
                }
            }

            // Every curve's update runs on each animating frame, including the frame on which the
            // animation ends.
            for (BezierCurve curve : curves)
            {
                curve.update();
            }
        }

        // 更新网格坐标
        updateMesh();

        // mesh
        if (meshVisible && bitmap != null)
        {
            // meshPoints are in bitmap-local coordinates starting at 0,0; the translate puts them
            // at the offset and is undone so the debug drawing below can add offsets by hand.
            canvas.translate(offsetX, offsetY);
            canvas.drawBitmapMesh(bitmap, cols,
                    rows, meshPoints, 0, null, 0, null);
            canvas.translate(-offsetX, -offsetY);
        }

        if (curvePointsVisible)
        {
            // 绘制贝兹曲线控制点
            for (BezierCurve curve : curves)
            {
                List<PointF> bps = curve.controlPoints;

                for (int i = 0; i < bps.size(); i++)
                {
                    final PointF p = bps.get(i);
                    canvas.drawPoint(p.x + offsetX, p.y + offsetY, pointPaint);
                }
            }
        }

        if (meshPointsVisible && bitmapCanvas != null)
        {
            // 绘制网格点
            for (int i = 0; i < meshPoints.length; i += 2)
            {
                // Debug marks for every vertex; the label is the array slot i, which is even, so
                // vertex number is i/2.
                canvas.drawPoint(meshPoints[i] + offsetX, meshPoints[i + 1]
                        + offsetY, edgePaint);
                if (indexLabelsVisible)
                {
                    canvas.drawText("" + i, meshPoints[i] + offsetX, meshPoints[i + 1]
                            + offsetY, textPaint);
                }
            }
        }

        if (circlesVisible)
        {
            // 绘制切点
            for (BezierCurve line : curves)
            {
                PointF[] ps = line.getPoints();

                if (ps == null || ps.length == 0)
                {
                    continue;
                }

                for (int i = 0; i < ps.length; i++)
                {
                    PointF p = ps[i];

                    if (p == null)
                    {
                        continue;
                    }

                    // Radius-5 circles on each curve's points, labelled by their position in the
                    // array.
                    canvas.drawCircle(p.x + offsetX, p.y + offsetY, 5, circlePaint);
                    canvas.drawText("" + i, p.x + offsetX, p.y + offsetY, textPaint);
                }
            }
        }

        // While animating, another frame is requested; once it stops, the bitmap is released so
        // the next start allocates a fresh one.
        if (animating)
        {
            invalidateView();
            return bitmapCanvas;
        }
        else
        {
            if (bitmap != null)
            {
                bitmap.recycle();
            }

            bitmap = null;
            bitmapCanvas = null;
        }

        return canvas;
    }

    /** 初始化 bitmap 用于layout时动态设置长宽 */
    public void initBitmap()
    {
        Logger.debug("SuckBesizerView", "initBitmap");

        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        // Size is truncated to int; Bitmap.createBitmap throws IllegalArgumentException if either
        // side comes out as 0 or less.
        bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    /** 动画总时长
     * @param duration
     *            <br> */
    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    /** 设置回调Listener
     * @param listener
     *            <br> */
    public void setListener(SuckListener listener)
    {
        this.listener = listener;
    }

    public void setAutoStart(boolean autoStart)
    {
        this.autoStart = autoStart;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        Logger.info("SuckBesizerView", "onLayout - left:" + left + " - top:" + top + " - bottom:"
                + bottom + " - right:" + right);

        // Acts only on the first changed layout with autoStart on; later layouts leave size and
        // mesh alone.
        if (changed && autoStart && !initialized)
        {
            initialized = true;

            // The view's laid-out size and its left/top within its parent replace the screen-based
            // defaults.
            this.width = right - left;
            this.height = bottom - top;

            this.offsetX = left;
            this.offsetY = top;

            if (reinitBitmap)
            {
                initBitmap();
            }

            // computeMesh needs a bitmap; if reinitBitmap is false and none exists yet, it returns
            // and the mesh keeps its earlier values.
            computeMesh();
            resetCorners();

            for (BezierCurve curve : curves)
            {
                curve.update();
            }

            // Forces the next drawFrame to draw even though no animation is running.
            this.needsReinit = true;

            Logger.info("SuckBesizerView", "onLayout init mesh bitmap");
        }
    }

    /** 开始控件吸走效果
     * @param upToDown  上改左:false ，下改右:true
     * @param leftOrRight  左改上下:false ，右改上下:true
     * <br> */
    public void startSuck(boolean upToDown, boolean leftOrRight)
    {
        // 更新坐标
        PointF p = null;
        // leftOrRight picks the corner to nudge: bottomLeft goes right 6% of width and up 8% of
        // height, bottomRight goes left 8% and up 10%; with 1000x600, bottomLeft (0,600) becomes
        // (60,552). The shared corner itself is changed and then passed as the start point.
        if (leftOrRight)
            p = bottomLeft;
        else
            p = bottomRight;

        if (p == bottomLeft)
        {
            p.x += width * 0.06f;
            p.y = p.y - height * 0.08f;
        }
        else
        {
            p.x = p.x - width * 0.08f;
            p.y = p.y - height * 0.1f;
        }
        startSuckFrom(upToDown, leftOrRight, p);
    }

    /** 开始控件吸走效果
     * @param upToDown  上改左:false ，下改右:true
     * @param leftOrRight  左改上下:false ，右改上下:true
     * @param startPoint
     *            <br> */
    public void startSuckFrom(boolean upToDown, boolean leftOrRight, PointF startPoint)
    {
        // 正在动画的过程中，禁止继续动画
        if (animating)
        {
            // A start while an animation runs does nothing here.
            return;
        }

        boolean recycled = (bitmap == null || bitmap.isRecycled());

        // 重新初始化bitmap
        if (recycled)
        {
            initBitmap();
        }

        // 准备动画
        animating = true;
        // Factor 1.00 makes dur equal duration, 570 ms by default.
        long dur = (long) (1.00f * this.duration);

        for (int i = 0; i < curves.size(); i++)
        {
            BezierCurve curve = curves.get(i);
            // Index i matches the curve order from createCurves, so each edge gets its own
            // animator method.
            switch (i)
            {
                // top bezier curve
                case 0:
                    animator.animateTop(curve, dur, startPoint,
                            width, height, upToDown, leftOrRight);
                    break;

                // right bezier curve
                case 1:
                    animator.animateRight(curve, dur, startPoint,
                            width, height, upToDown, leftOrRight);
                    break;

                // bottom bezier curve
                case 2:
                    animator.animateBottom(curve, dur, startPoint,
                            width, height, upToDown, leftOrRight);
                    break;

                // left bezier curve
                case 3:
                    animator.animateLeft(curve, dur, startPoint,
                            width, height, upToDown, leftOrRight);
                    break;
            }
        }

        // start animating

        animStartTime = AnimationUtils.currentAnimationTimeMillis();

        // invalidate
        invalidateView();
    }

    public void computeMesh()
    {
        if (bitmap == null)
        {
            return;
        }

        // The grid spans the bitmap's actual size, not width/height; a 1000-pixel-wide bitmap with
        // 10 columns gives x steps of 100.
        float fw = bitmap.getWidth();
        float fh = bitmap.getHeight();
        int index = 0;

        for (int y = 0; y <= this.rows; y++)
        {
            float fy = fh * y / this.rows;

            for (int x = 0; x <= this.cols; x++)
            {
                float fx = fw * x / this.cols;
                setMeshPoint(meshPoints, index, fx, fy);
                index += 1;
            }
        }
    }

    /** 设置启动开关
     * @param enabled
     *            <br> */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /** 根据贝兹曲线节点更新网格种子点 <br> */
    public void updateMesh()
    {
        // Curve points fill the border vertices by position, then interpolation passes fill the
        // rest; with cols equal to rows each edge has 11 vertices.
        for (int i = 0; i < curves.size(); i++)
        {
            List<PointF> curvePoints = curves.get(i).controlPoints;

            final int len = curvePoints.size();

            switch (i)
            {
                // top line
                case 0:
                    // Top curve point w becomes row 0 vertex w, left to right.
                    for (int w = 0; w < len; w++)
                    {
                        meshPoints[(w << 1) + 0] = curvePoints.get(w).x;
                        meshPoints[(w << 1) + 1] = curvePoints.get(w).y;
                    }
                    break;

                // right line
                case 1:
                    // size is floats per row, 22; point h goes to the last vertex of row h, e.g.
                    // h=3 writes slots 86,87 (vertex 43). h starts at 1, so row 0's last vertex
                    // keeps the top curve's value.
                    int size = (this.cols + 1) << 1;
                    for (int h = 1; h < len; h++)
                    {
                        // 每行最后一个网格点
                        meshPoints[((h + 1) * size) - 2] = curvePoints.get(h).x;
                        meshPoints[((h + 1) * size) - 1] = curvePoints.get(h).y;
                    }
                    break;

                // bottom line
                case 2:
                    // The bottom curve runs right to left, so point w fills from the array's end
                    // backward: w=0 is vertex 120 (slots 240,241), w=10 is vertex 110.
                    int max = (this.pointCount) << 1;
                    for (int w = 0; w < len; w++)
                    {
                        meshPoints[max - ((w + 1) << 1)] = curvePoints.get(w).x;
                        meshPoints[max - ((w + 1) << 1) + 1] = curvePoints.get(w).y;
                    }
                    break;

                // left line
                case 3:
                    // The left curve runs bottom to top; point h goes to the first vertex of row
                    // len-1-h, so h=0 fills slot 220, the start of row 10.
                    size = (this.cols + 1) << 1;
                    for (int h = 0; h < len; h++)
                    {
                        // 每行第一个网格点, 自下而上
                        int s = (size * (len - 1 - h));
                        meshPoints[s + 0] = curvePoints.get(h).x;
                        meshPoints[s + 1] = curvePoints.get(h).y;

                    }
                    break;
            }
        }

        // 行内x坐标线性插值
        final int num = this.cols << 1;
        for (int start = 0; start < meshPoints.length; start += num + 2)
        {
            final int end = start + num;
            final float fs = meshPoints[start];
            final float fe = meshPoints[end];
            final float fm = (fe - fs) / this.cols;
            int c = 1;

            for (int q = start + 2; q < end; q += 2)
            {
                meshPoints[q] = fs + (fm * c);
                c += 1;
            }
        }

        // 列内y坐标线性插值
        final int start = this.pointCount * 2 - ((this.cols + 1) << 1);
        final int fields = (this.cols + 1) << 1;

        for (int k = 0; k <= this.cols; k++)
        {
            final int s = k << 1;
            final float startf = meshPoints[s + 1];
            final float endf = meshPoints[start + s + 1];
            final float mf = (endf - startf) / this.rows;
            int slices = 0;

            for (int i = s; i < meshPoints.length; i += fields)
            {
                meshPoints[i + 1] = startf + (mf * slices);
                slices += 1;
            }
        }
    }

    public void invalidateView()
    {
        // Schedules another draw pass of the host view, which is how each animation frame is
        // requested.
        view.invalidate();
    }

    /** 重置角 */
    public void resetCorners()
    {
        // Corners go back to the rectangle 0,0 to width,height in bitmap-local coordinates.
        topLeft.x = 0;
        topLeft.y = 0;

        topRight.x = width;
        topRight.y = 0;

        bottomRight.x = width;
        bottomRight.y = height;

        bottomLeft.x = 0;
        bottomLeft.y = height;

        for (int i = 0; i < this.curves.size(); i++)
        {
            BezierCurve curve = this.curves.get(i);
            PointF[] bps = curve.getPoints();
            switch (i)
            {
                case 0:
                    // Top edge control points at 30% and 60% from the curve's first point toward
                    // its last; with width 1000 that gives x 300 and 600.
                    bps[1].x = bps[0].x + Math.abs((bps[3].x - bps[0].x) * 0.30f);
                    bps[1].y = bps[0].y;

                    bps[2].x = bps[0].x + Math.abs((bps[3].x - bps[0].x) * 0.60f);
                    bps[2].y = bps[0].y;
                    break;

                case 1:
                    // The right edge adds 0.1, placing control points at 40% and 70% of the span;
                    // height 600 gives y 240 and 420.
                    float off = 0.1f;
                    bps[1].x = bps[0].x;
                    bps[1].y = bps[0].y + Math.abs((bps[3].y - bps[0].y) * (off + 0.30f));

                    bps[2].x = bps[0].x;
                    bps[2].y = bps[0].y + Math.abs((bps[3].y - bps[0].y) * (off + 0.60f));
                    break;

                case 2:
                    // The bottom edge runs leftward, so the offsets are subtracted from the first
                    // point's x.
                    bps[1].x = bps[0].x - Math.abs((bps[3].x - bps[0].x) * 0.30f);
                    bps[1].y = bps[0].y;

                    bps[2].x = bps[0].x - Math.abs((bps[3].x - bps[0].x) * 0.60f);
                    bps[2].y = bps[0].y;
                    break;

                case 3:
                    // The left edge runs upward, so 30% and 60% of the span are subtracted from
                    // the first point's y.
                    bps[1].x = bps[0].x;
                    bps[1].y = bps[0].y - Math.abs((bps[3].y - bps[0].y) * (0.30f));

                    bps[2].x = bps[0].x;
                    bps[2].y = bps[0].y - Math.abs((bps[3].y - bps[0].y) * (0.60f));
                    break;
            }
        }
    }

    /** 重置角点并刷新 <br> */
    public void refresh()
    {
        // Corners and curves are reset and redrawn without touching animating, so a running
        // animation keeps going from these points.
        resetCorners();

        for (BezierCurve curve : curves)
        {
            curve.update();
        }

        invalidateView();
    }

    public boolean isAnimating()
    {
        return animating;
    }

}
