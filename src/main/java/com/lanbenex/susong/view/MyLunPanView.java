/*
 * Draws a wheel of items around a center taken from the screen size, and lets the user drag the
 * wheel to rotate it or tap an item to report its name. setItemList stores the list and calls
 * calculateData, which splits 360 degrees evenly and sizes one square per item. onDraw walks the
 * items from changeAngle + lastAngle, stepping rotationAngle per item, and saves each item's
 * square so onTouchEvent can hit-test it. While dragging, the angle swept since the press goes
 * into changeAngle. On release, a handler message folds that angle into lastAngle once a frame has
 * finished, so the next drag starts where the wheel was left.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LunPanItem;

import java.util.ArrayList;

public class MyLunPanView extends View {

    /**
     * A null or empty list makes onDraw and onTouchEvent do nothing.
     */
    private ArrayList<LunPanItem> itemList;

    private Paint textPaint, explainPaint, backPaint, fillPaint, zzPaint, boderPaint, circlePaint;

    private LunPanClickListener listener;

    private RectF oval;

    private Path path;

    private Bitmap centerPic, ZzPic, bgPic, textBgPic, clickPic, centerBgPic;

    /**
     * centerX and centerY are the wheel center in view pixels. radius is half the background
     * bitmap's width and serves as the touch radius and the rotation pivot. content_radius (157dp)
     * is the circle on which the item squares are placed.
     */
    private float centerX, centerY, radius, content_radius;

    /**
     * In degrees. It is reset to 0 once the handler has added it to lastAngle.
     */
    private double changeAngle = 0;// 每次滑动所得的角度

    /**
     * In degrees; the sum of all finished drags.
     */
    private double lastAngle = 0;// 上次转动的角度

    /**
     * rotationAngle is the degrees per item. innerRadius is the radius of the circle inscribed in
     * one sector of content_radius. circleCenLength is the distance from the wheel center to that
     * circle's center.
     */
    private double rotationAngle, innerRadius, circleCenLength;

    /**
     * Set on ACTION_DOWN; it gates both rotation during a move and tap or fling handling on
     * release.
     */
    private boolean isInCircle;// 是否在圆内

    /**
     * Only updated on ACTION_DOWN, so each move measures the total angle from the press point;
     * that is why changeAngle is assigned rather than added to.
     */
    private float beforeX, beforeY;// 上次滑动到的点的位置

    private double sqrt_2 = Math.sqrt(2);

    private int border_width;

    /**
     * Pixel tolerance that lets a release still count as a tap.
     */
    private double error_value;

    /**
     * Holds the text size in pixels, but also offsets item positions and bitmaps.
     */
    private int textWidth;

    /**
     * Name of the pressed item, or "" when none is pressed; onDraw highlights the matching item.
     */
    private String click = "";

    /**
     * False while onDraw runs; the handler waits for true before moving the drag into lastAngle.
     */
    private boolean isDrawFinish;

    private Context mContext;


    public MyLunPanView(Context context) {
        super(context);
        init(context);
    }

    public MyLunPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLunPanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        isDrawFinish = false;
        super.onDraw(canvas);
        double start = changeAngle + lastAngle;
        Matrix matrix = new Matrix();
        // Rotates the background about the bitmap point (radius, radius), since radius is half its
        // width, then translates that point onto (centerX, centerY).
        matrix.setRotate((float) start, radius, radius);
        matrix.postTranslate(centerX - radius, centerY - radius);
        canvas.drawBitmap(centerBgPic, matrix, null);
        for (LunPanItem item : itemList) {
            // The square is stored on the item, so touch handling hit-tests the position where the
            // item was last drawn.
            RectF newSquare = getMaxSquare(start);
            item.setSquare(newSquare);
            // Decodes once and caches the bitmap on the item for later frames.
            if (item.getResourceMap() == null) {
                item.setResourceMap(BitmapFactory.decodeResource(mContext.getResources(), item.getResourceId()));
            }
            // The pressed item gets clickPic in place of the two background bitmaps.
            if (click.equals(item.getName())) {
                canvas.drawBitmap(clickPic, newSquare.left - 63, newSquare.top - item.getResourceMap().getHeight() / 2 - textWidth / 2 - 23, null);
            } else {
                canvas.drawBitmap(textBgPic, newSquare.left - 40, newSquare.top
                        + item.getResourceMap().getHeight() / 2 - 50, null);
                canvas.drawBitmap(bgPic, newSquare.left - 10, newSquare.top - item.getResourceMap().getHeight() / 2 - textWidth / 2, null);
            }
            canvas.drawBitmap(item.getResourceMap(), newSquare.left - 10, newSquare.top - item.getResourceMap().getHeight() / 2 - textWidth / 2, null);
            int tipNum = item.getTipNum();
            if (tipNum > 0) {
                String num;
                Paint bgPaint = new Paint();
                bgPaint.setColor(Color.RED);
                canvas.drawCircle(newSquare.right - (newSquare.right - newSquare.left) / 2, newSquare.top - item.getResourceMap().getHeight() / 2 - textWidth / 2 + 30, 35, bgPaint);
                Paint numPaint = new Paint();
                numPaint.setColor(Color.WHITE);
                // Counts over 99 show "99+" in smaller text.
                if (tipNum > 99) {
                    num = "99+";
                    numPaint.setTextSize(DipToPixels(9));
                }else {
                    num = String.valueOf(tipNum);
                    numPaint.setTextSize(DipToPixels(12));
                }

                // Counts above 10 shift left 20px instead of 10 so the wider text stays over the
                // badge; for example, 5 shifts 10 and 42 shifts 20.
                canvas.drawText(num, tipNum > 10 ? (newSquare.right - (newSquare.right - newSquare.left) / 2 - 20)
                        : (newSquare.right - (newSquare.right - newSquare.left) / 2 - 10), newSquare.top - item.getResourceMap().getHeight() / 2 - textWidth / 2 + 45, numPaint);
            }
            canvas.drawText(item.getName(), newSquare.left, newSquare.top + item.getResourceMap().getHeight() / 2 + textWidth - 40, textPaint);
            // Only logs the name of an item whose square falls in a fixed region below and left of
            // the center.
            if (newSquare.left > centerX - 200 && newSquare.left < centerX + 40 && newSquare.top > centerY + 180 && newSquare.top < centerY + 350) {
                Log.d("light", item.getName());
            }
            // For example, 4 items step 90 degrees each.
            start += rotationAngle;
        }
        // The pointer is not rotated; it sits below the center at content_radius minus 15dp.
        canvas.drawBitmap(ZzPic, centerX - ZzPic.getWidth() / 2, centerY + content_radius - DipToPixels(15), null);
        canvas.drawBitmap(centerPic, centerX - centerPic.getWidth() / 2, centerY - centerPic.getHeight() / 2, backPaint);

        // Set only after the whole frame is drawn, which lets a pending handler message update
        // lastAngle.
        isDrawFinish = true;

    }

    private void init(Context context) {
        mContext = context;
        // The center comes from the default display size, not the view's own size.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        centerPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.circle_center);
        centerBgPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.bg_lunpan);
        ZzPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.light1);
        bgPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.white_bg);
        textBgPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.text_bg);
        clickPic = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.hei_light);
        radius = centerBgPic.getWidth() / 2;
        content_radius = DipToPixels(157);

        // radius / 100 * 50 is radius / 2. With width 1080 and radius 400, centerX = 880, so most
        // of the wheel lies past the right edge.
        centerX = width - radius / 100 * 50;
        // 140dp plus 10% of the screen height.
        centerY = DipToPixels(140) + (float) (height * 0.1);
        Log.d("centerY", centerY + "");
        // itemList is still null here, so this returns early; the real values are computed in
        // setItemList.
        calculateData();

        error_value = 2;
        border_width = 5;
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.lunpan_text_color));
        textWidth = DipToPixels(13);
        textPaint.setTextSize(textWidth);

        explainPaint = new Paint();
        explainPaint.setColor(getResources().getColor(R.color.black));
        explainPaint.setTextAlign(Paint.Align.CENTER);
        explainPaint.setTextSize(20);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(15);
        backPaint.setColor(getResources().getColor(R.color.lunpan_backcolor));
        backPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.transparent));

        zzPaint = new Paint();
        zzPaint.setColor(getResources().getColor(R.color.lunpan_zz));
        zzPaint.setAlpha(72);
        zzPaint.setAntiAlias(true);

        boderPaint = new Paint();
        boderPaint.setStyle(Paint.Style.STROKE);
        boderPaint.setColor(getResources().getColor(R.color.black));
        boderPaint.setAlpha(23);
        boderPaint.setStrokeWidth(2);
        boderPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.white));
        circlePaint.setAntiAlias(true);

        // Built from the center at init time; setCenter and setRadius do not update it.
        oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public int DipToPixels(int dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 13dp at density 2.75 gives
        // 35.75 + 0.5 = 36.25, so 36.
        return (int) (dip * density + 0.5f);
    }

    public float PixelsToDip(int pixels) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Returns the unrounded float.
        return pixels / density;
    }

    private void drawLine(Canvas canvas, double i) {
        // i is in degrees; the line runs from the center out to radius along that angle.
        canvas.drawLine(centerX, centerY, (float) (centerX + radius * Math.cos(changeNumToAngle(i))),
                (float) (centerY + radius * Math.sin(changeNumToAngle(i))), boderPaint);
    }

    public void changeAngle(double changeAngleMy) {
        // Replaces the value rather than adding, because callers pass the total swept since the
        // press.
        changeAngle = changeAngleMy;
        invalidate();
    }

    private RectF getMaxSquare(double currentAngle) {
        // Targets the middle of the item's sector, shifted by -90 degrees. With 4 items and
        // currentAngle 0, this is 0 - 90 + 45 = -45.
        double needAngle = currentAngle - 90 + rotationAngle / 2.0;
        needAngle = changeNumToAngle(needAngle);
        // At needAngle 0 the square sits straight below the center at circleCenLength. At -45 it
        // moves right and down by 0.707 * circleCenLength, and left is then pulled in by two text
        // widths.
        float left = (float) (centerX - (Math.sin(needAngle)) * circleCenLength) - textWidth * 2;
        float top = (float) (centerY + (Math.cos(needAngle)) * circleCenLength);

        // innerRadius * √2 is the side of a square inscribed in a circle of radius innerRadius.
        return new RectF(left, top, (float) (left + innerRadius * sqrt_2), (float) (top + innerRadius * sqrt_2));
    }

    /**
     * 判断是否在圆内
     *
     * @param pointX  要判断的点的X
     * @param pointY  要判断的点的Y
     * @param circleX 圆心X
     * @param circleY 圆心Y
     * @param r       圆半径
     * @return 是否在圆内
     */
    private boolean isInCircle(double pointX, double pointY, double circleX, double circleY, double r) {
        double length = Math.sqrt(Math.pow(pointX - circleX, 2) + Math.pow(pointY - circleY, 2));
        // A ring test: the point must be within r and farther than (centerPic width - 200) / √2,
        // so presses on the central picture do not start a rotation.
        return length < r && length > (centerPic.getWidth() - 200) / sqrt_2;

    }

    /**
     * 根据列表项数计算每项所占角度和尺寸
     */
    private void calculateData() {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // Integer division: 7 items give 51 rather than 51.43, so 7 × 51 = 357 leaves a 3-degree
        // gap.
        rotationAngle = 360 / itemList.size();
        double sin = Math.sin(changeNumToAngle(rotationAngle / 2.0));
        // Radius of the circle that touches both sector edges and the outer circle, r = R·sin / (1
        // + sin). For 4 items, sin 45° ≈ 0.707 gives r ≈ 0.414 × content_radius.
        innerRadius = content_radius * sin / (1 + sin);
        circleCenLength = content_radius - innerRadius;
        path = new Path();
        // 未使用
        path.moveTo(0, (float) (centerY - centerX * Math.tan(changeNumToAngle(rotationAngle / 2.0))));
        path.lineTo(0, (float) (centerY + centerX * Math.tan(changeNumToAngle(rotationAngle / 2.0))));
        path.lineTo(centerX, centerY);
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemList == null || itemList.size() == 0) {
            // Still returns true, so touches are consumed even with no items.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beforeX = event.getX();
                beforeY = event.getY();
                for (LunPanItem item : itemList) {
                    RectF rectF = item.getSquare();// 未绘制前为null
                    // The first matching item wins; the hit box is the square shifted 50px left
                    // and 100px up.
                    if (rectF != null && beforeX > (rectF.left - 50) && beforeX < (rectF.right - 50) && beforeY > (rectF.top - 100) && beforeY < (rectF.bottom - 100)) {
                        click = item.getName();
                        break;
                    }
                }
                // Decides whether this gesture rotates the wheel or is ignored.
                isInCircle = isInCircle(beforeX, beforeY, centerX, centerY, radius);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInCircle) {
                    double x = event.getX();
                    double y = event.getY();
                    // atan2(dx, dy) measures the angle from the downward y-axis. A press right of
                    // the center (90°) moved to straight below it (0°) gives temp = 90, and the
                    // wheel turns clockwise by 90 degrees.
                    double tempa = Math.atan2(beforeX - centerX, beforeY - centerY);
                    double tempb = Math.atan2(x - centerX, y - centerY);
                    double temp = (tempa - tempb) / Math.PI * 180;
                    changeAngle(temp);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing this lets the invalidate below remove the highlight.
                click = "";
                if (isInCircle) {
                    double x = event.getX();
                    double y = event.getY();
                    // A release counts as a tap when either x or y alone stays within error_value
                    // of the press point.
                    if ((x < beforeX + error_value && beforeX - error_value < x) || (y < beforeY + error_value && y > beforeY - error_value)) {
                        // 判断是否点击事件
                        for (LunPanItem item : itemList) {
                            RectF rectF = item.getSquare();
                            if (rectF != null && x > (rectF.left - 50) && x < (rectF.right - 50) && y > (rectF.top - 100) && y < (rectF.bottom - 100)) {
                                // setListener must have been called before a tap reaches this
                                // line.
                                listener.Click(item.getName());
                                break;
                            }
                        }
                    } else {
                        double tempa = Math.atan2(x - centerX, y - centerY);
                        double tempb = Math.atan2(beforeX - centerX, beforeY - centerY);
                        final double temp = (tempb - tempa) / Math.PI * 180;
                        // The final swept angle is posted through the handler, which adds it to
                        // lastAngle once a frame has finished.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = temp;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                }
                // Redraws in every case, so the highlight is cleared even without rotation.
                invalidate();
                break;
        }
        return true;
    }

    public void setCenterPic(int resouceId) {
        centerPic = BitmapFactory.decodeResource(getContext().getResources(), resouceId);
    }

    public void setCenter(int x, int y) {
        centerX = x;
        // Takes effect at the next draw; oval and the pointer position keep using whatever center
        // onDraw sees.
        centerY = y;
    }

    public void setText(int color, int size) {
        textPaint.setColor(getResources().getColor(color));
        // textWidth also feeds the item offsets in onDraw and getMaxSquare.
        textWidth = size;
        textPaint.setTextSize(size);
    }

    public void setItemList(ArrayList<LunPanItem> itemList) {
        // The list is kept by reference. Resetting both angles makes a new list start unrotated.
        this.itemList = itemList;
        calculateData();
        lastAngle = 0;
        changeAngle = 0;
        invalidate();
    }

    public void setRadius(int size) {
        // Clamped to centerX. radius is also the rotation pivot in onDraw and the length used by
        // drawLine.
        radius = (size > centerX ? centerX : size);
    }

    public void setListener(LunPanClickListener listener) {
        this.listener = listener;
    }

    /**
     * 将角度转换为弧度
     *
     * @param ag 角度
     * @return 弧度
     */
    private double changeNumToAngle(double ag) {
        return ag / 180 * Math.PI;
    }

    /**
     * Created on the thread that builds the view, so its messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If a frame is still being drawn, the same message is sent again from a new
                    // thread, so the update retries until a draw has completed.
                    if (isDrawFinish) {
                        Log.d("test", "更新了lastAngle");
                        // obj is the boxed double posted on ACTION_UP.
                        lastAngle += (double) msg.obj;
                        changeAngle = 0;// 本次滑动已计入lastAngle
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
