/*
 * Draws a word-search grid of letters into an offscreen bitmap and lets the user drag across cells
 * to pick a straight run of letters. A picked string that equals a word in the activity's list,
 * read forwards or backwards, is painted onto the bitmap for good and taken off the list; an empty
 * list marks the puzzle completed. Sizing runs onSizeChanged, then initCanvas, setDimension and
 * Start, and the letters are printed only once a grid has come through inizializza. Each gesture
 * runs touch_start, touch_move and touch_up in turn, and onDraw shows the bitmap with the live
 * stroke and an optional hint on top. The context must be a WordSearchActivity.
 */
package com.tortalia.andonio.salutandonio.wordsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tortalia.andonio.salutandonio.R;
import com.tortalia.andonio.salutandonio.wordsearch.generator.PlacedWord;
import com.tortalia.andonio.salutandonio.wordsearch.grid.Grid;
import com.tortalia.andonio.salutandonio.wordsearch.grid.GridCoordinate;
import com.tortalia.andonio.salutandonio.wordsearch.log.LogFactory;
import com.tortalia.andonio.salutandonio.wordsearch.util.RandomNumberGeneratorFactory;

import java.util.HashMap;
import java.util.Map.Entry;

public class PaintView extends AppCompatImageView {
    int[] rainbow;
    int rows = 4;
    int cols = 5;
    int MIN_LEVEL = 3;
    int MAX_LEVEL = 20;
    /**
     * Maps each cell's rectangle, in untranslated bitmap coordinates, to its grid coordinate; it
     * is rebuilt by every printMaze, so touch code subtracts traslX and traslY before testing
     * containment.
     */
    HashMap<Rect, GridCoordinate> rectangles;
    private Bitmap mBitmap;
    private Bitmap pig;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Paint solvePaint;
    /**
     * Margins that centre the grid in the view; Start applies them as a translation of mCanvas.
     */
    private float traslX = 0;
    private float traslY = 0;
    /**
     * Holds the same line as mPath, but in untranslated coordinates, because it is drawn onto the
     * translated mCanvas once a word is found, while mPath is drawn on the view's own canvas.
     */
    private Path finalPath;
    /**
     * Width and height of one cell; px comes from w / rows because the r index runs along x and
     * the c index along y.
     */
    private float px, py;
    private GridCoordinate firstGC;
    private EmbossMaskFilter mEmboss;
    private String parola;
    private WordSearchActivity main;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Centre of the first touched cell in view coordinates; finalFx and finalFy hold the same
     * centre without the margin.
     */
    private int fX;
    private int fY;
    private int finalFx;
    private int finalFy;
    private boolean showHint = false;
    private Grid grid;
    private PlacedWord word;
    private boolean completed = false;
    /**
     * Colour of the last highlight, so that the next found word gets a different one.
     */
    private int prevColor;

    public PaintView(Context context) {
        super(context);
        init(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getCols() {
        return cols;
    }

    public int getRows() {
        return rows;
    }

    public float getPx() {
        return px;
    }

    public float getPy() {
        return py;
    }

    public float getTraslX() {
        return traslX;
    }

    public float getTraslY() {
        return traslY;
    }

    /**
     * The context is cast to WordSearchActivity, so this view can only be inflated inside that
     * activity.
     */
    private void init(Context context) {
        this.main = (WordSearchActivity) context;
        rainbow = context.getResources().getIntArray(R.array.rainbow);
        mPath = new Path();
        finalPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        prevColor = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];
        mPaint.setColor(prevColor);
        // setColor also replaces the alpha, so the half transparency that keeps letters readable
        // under a highlight must be set after it.
        mPaint.setAlpha(125);

        mBitmapPaint = new Paint();
        mEmboss = new EmbossMaskFilter(new float[] {
                1, 1, 1
        }, 0.4f, 6, 3.5f);

        solvePaint = new Paint();
        solvePaint.setColor(this.getResources().getColor(R.color.colorAccent));
        pig = BitmapFactory.decodeResource(this.getResources(), R.drawable.pig);

    }

    /**
     * Any size change recomputes the cell size and builds a new bitmap, so highlights drawn
     * earlier do not survive it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCanvas(w, h);
    }

    /**
     * The translation lets cells drawn from (0,0) land inside the centring margin; letters are
     * printed and shaking enabled only once a grid exists.
     */
    private void Start(int w, int h) {
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.translate(getTraslX(), getTraslY());
        if (grid != null) {
            printMaze();
            main.canShake(true);
        }
    }

    /**
     * Reuses the current bitmap's size; before the first layout mCanvas is null and nothing
     * happens, leaving the work to onSizeChanged.
     */
    public void initCanvas() {
        if (mCanvas != null)
            initCanvas(mCanvas.getWidth(), mCanvas.getHeight());
    }

    private void initCanvas(int w, int h) {
        setDimension(w, h, rows, cols);
        Start(w, h);
    }

    /**
     * w / rows is integer division, done before the float conversion. For example w=1080 with 7
     * rows gives px=154 and traslX=(1080-1078)/2=1; h=1500 with 9 cols gives py=166 and traslY=3.
     */
    public void setDimension(int w, int h, int rows, int cols) {
        this.px = w / rows;
        this.py = h / cols;
        this.traslX = (w - (px * rows)) / 2;
        this.traslY = (h - (py * cols)) / 2;
    }

    /**
     * The font size is half the smaller cell side, and the highlight stroke is 20 pixels wider
     * than that, so it covers a whole letter. The typeface is loaded from assets on every call.
     */
    public void printMaze() {

        Paint drawingPaint = new Paint();
        drawingPaint.setAntiAlias(true);
        drawingPaint.setDither(true);
        float fontSize = Math.min(this.getPx(), this.getPy()) / 2;
        drawingPaint.setTextSize(fontSize);
        mPaint.setStrokeWidth(fontSize + 20);
        drawingPaint.setColor(Color.BLACK);

        Typeface tf = Typeface.createFromAsset(main.getAssets(), "fonts/comic-bold.ttf");
        drawingPaint.setTypeface(tf);

        Rect bounds;
        Paint rectPaint = new Paint();
        String gc;
        rectPaint.setColor(this.getResources().getColor(R.color.white));
        rectangles = new HashMap<Rect, GridCoordinate>();
        for (int r = 0; r < this.getRows(); r++) {
            for (int c = 0; c < this.getCols(); c++) {
                // Each cell is inset by one pixel per side. For r=2, c=1, px=154 and py=166 this
                // gives left 309, top 167, right 461, bottom 331.
                Rect rect = new Rect((int) (r * this.getPx()) + 1, (int) (c * this.getPy()) + 1,
                        (int) (r * this.getPx() + this.getPx()) - 1,
                        (int) (c * this.getPy() + this.getPy()) - 1);
                mCanvas.drawRect(rect, rectPaint);
                rectangles.put(rect, new GridCoordinate(r, c));
                gc = String.valueOf(grid.getCharAt(new GridCoordinate(r, c))).toUpperCase();
                bounds = new Rect();

                // Only the first character is measured, since each cell holds a single letter.
                drawingPaint.getTextBounds(gc, 0, 1, bounds);

                int height = rect.height();
                int textHeight = bounds.height();

                int width = rect.width();

                // center the letter inside its cell
                int y = Math.round(((height - textHeight) / 2));
                // The half differences become the offsets from the cell's left edge and from its
                // bottom to the baseline. For height 164 and text height 40, y is 62, and the int
                // division happens before rounding.
                int x = Math.round((width - drawingPaint.measureText(gc)) / 2);

                mCanvas.drawText(gc, rect.left + x, rect.bottom - y, drawingPaint);

            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is drawn first, so that the live stroke and the hint show on top of it.
        try {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        } catch (Exception e) {
            // se il bmm è recicliato vuol dire che l'app è in chiusura
            // quindi chiudo l'attività
            main.finish();
        }

        // Once the puzzle is completed, neither the hint nor the live stroke is drawn.
        if (!completed) {

            if (showHint) {
                // A small dot marks the centre of the hinted word's first cell; its radius is a
                // fifth of the highlight stroke width.
                canvas.drawCircle(word.getStart().getX() * this.getPx() + this.getTraslX() + this.getPx() / 2,
                        word.getStart().getY() * this.getPy() + this.getTraslY() + this.getPy() / 2, mPaint.getStrokeWidth() / 5,
                        mPaint);
                // If the word starts away from column zero, the image is shifted left by two
                // thirds of a cell; at column zero it is shifted right instead, so it stays over
                // the grid.
                if (word.getStart().getX() != 0) {
                    Rect rect = new Rect(
                            (int) ((word.getStart().getX() * this.getPx()
                                    + this.getTraslX() - (this.getPx() / 1.5))), //
                            (int) (word.getStart().getY() * this.getPy() + this.getTraslY()), //
                            (int) (((word.getStart().getX() * this.getPx() + this.getPx() + this.getTraslX())
                                    - (this.getPx() / 1.5))), //
                            (int) (word.getStart().getY() * this.getPy() + this.getPy() + this.getTraslY()));

                    // Direction 0 and 1 choose between the image variants, and any other direction
                    // draws only the dot. The images are decoded afresh on every draw.
                    if (word.getDirection() == 0)
                        canvas.drawBitmap(BitmapFactory.decodeResource(main.getResources(), R.drawable.pig), null, rect, new Paint());
                    else if (word.getDirection() == 1) {
                        canvas.drawBitmap(BitmapFactory.decodeResource(main.getResources(), R.drawable.pig_down),
                                null, rect, new Paint());
                    }
                } else {
                    Rect rect = new Rect((int) ((word.getStart().getX() * this.getPx() + this.getTraslX()) + (this.getPx() / 1.5)), //
                            (int) (word.getStart().getY() * this.getPy() + this.getTraslY()), //
                            (int) (((word.getStart().getX() * this.getPx() + this.getPx() + this.getTraslX()) + (this.getPx() / 1.5))), //
                            (int) (word.getStart().getY() * this.getPy() + this.getPy() + this.getTraslY()));
                    if (word.getDirection() == 0)
                        canvas.drawBitmap(BitmapFactory.decodeResource(main.getResources(), R.drawable.pig_right), null, rect, new Paint());
                    else if (word.getDirection() == 1) {
                        canvas.drawBitmap(BitmapFactory.decodeResource(main.getResources(), R.drawable.pig_right_down),
                                null, rect, new Paint());
                    }

                }
            }

            // mPath is already in view coordinates, so it is drawn with no translation.
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Repaints the letter cells onto the existing bitmap, or builds a bitmap through initCanvas if
     * none exists yet.
     */
    public void Reset() {
        this.completed = false;
        main.canShake(true);
        if (mCanvas != null)
            printMaze();
        else
            initCanvas();
        invalidate();
    }

    public boolean isShowHint() {
        return showHint;
    }

    /**
     * Stores the word whose start onDraw marks, then turns on the hint.
     */
    public void ShowHint(PlacedWord parola) {
        this.SetShowHint(true);
        word = parola;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view; other
        // actions are ignored.
        return true;
    }

    private void touch_up() {
        // The live stroke is cleared whether or not the selection matches.
        mPath.reset();
        for (PlacedWord pw : main.getWords()) {
            // A word counts as found when the selection spells it forwards or reversed, so both
            // drag directions work.
            if (pw != null && parola != null && (pw.getWord().equals(parola)
                    || pw.getWord().equals(new StringBuilder(parola).reverse().toString()))) {

                main.Speak(pw.getWord());
                main.getWords().remove(pw);
                main.aggiornaLista();

                // The confirmed line goes onto the bitmap in the current colour before a new
                // colour is picked, so each word keeps its own highlight.
                mCanvas.drawPath(finalPath, mPaint);
                int color;
                // The loop ends only once a colour other than the previous one has been drawn.
                do {
                    color = rainbow[RandomNumberGeneratorFactory.getRNG().nextInt(rainbow.length)];
                } while (color == prevColor);

                mPaint.setColor(color);
                prevColor = color;
                mPaint.setAlpha(125);
                // With no words left, the timer stops, the end message shows and onDraw stops
                // drawing strokes.
                if (main.getWords().size() == 0) {
                    completed = true;
                    main.StopTimer(true);
                    main.showMessage(false);
                }
                // Leaving the loop straight after the removal stops iteration from going on over
                // the changed list.
                break;
            }
        }
    }

    /**
     * Finds the cell under the finger and accepts it only if it shares the first cell's column or
     * row centre, or lies on a diagonal with equal x and y distances; otherwise the last accepted
     * selection stays.
     */
    private void touch_move(float x, float y) {
        for (Entry<Rect, GridCoordinate> entry : rectangles.entrySet()) {
            Rect rect = entry.getKey();
            if (rect.contains((int) (x - this.getTraslX()), (int) (y - this.getTraslY()))) {
                GridCoordinate lastGC = rectangles.get(rect);

                if (lastGC != null && firstGC != null)
                    if (fX == ((int) (rect.left + this.getTraslX() + rect.width() / 2))
                            || fY == ((int) (rect.top + this.getTraslY() + rect.height() / 2))
                            || Math.abs(firstGC.getX() - lastGC.getX()) == Math.abs(firstGC.getY() - lastGC.getY())) {
                        // The word is rebuilt from its first letter on every accepted move, which
                        // relies on touch_start having set parola.
                        parola = parola.substring(0, 1);
                        mPath.reset();
                        finalPath.reset();
                        finalPath.moveTo(this.finalFx, this.finalFy);
                        mPath.moveTo(this.fX, this.fY);
                        // The end point is the centre of the current cell, without the margin for
                        // finalPath and with it for mPath.
                        finalPath.lineTo((rect.left + rect.width() / 2), (rect.top + rect.height() / 2));
                        mPath.lineTo((rect.left + this.getTraslX() + rect.width() / 2),
                                (rect.top + this.getTraslY() + rect.height() / 2));

                        // The step count comes from the x distance, which on a diagonal equals the
                        // y distance. For instance, from (1,1) to (4,4) this branch appends the
                        // letters at (2,2), (3,3) and (4,4).
                        if (firstGC.getX() < lastGC.getX()) {
                            if (firstGC.getY() < lastGC.getY()) {
                                for (int i = 1; i <= lastGC.getX() - firstGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() + i, firstGC.getY() + i));
                                }
                            } else if (firstGC.getY() > lastGC.getY()) {
                                for (int i = 1; i <= lastGC.getX() - firstGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() + i, firstGC.getY() - i));
                                }
                            } else {
                                for (int i = 1; i <= lastGC.getX() - firstGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() + i, firstGC.getY()));
                                }
                            }
                        } else if (firstGC.getX() > lastGC.getX()) {
                            if (firstGC.getY() < lastGC.getY()) {
                                for (int i = 1; i <= firstGC.getX() - lastGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() - i, firstGC.getY() + i));
                                }
                            } else if (firstGC.getY() > lastGC.getY()) {
                                for (int i = 1; i <= firstGC.getX() - lastGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() - i, firstGC.getY() - i));
                                }
                            } else {
                                for (int i = 1; i <= firstGC.getX() - lastGC.getX(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX() - i, firstGC.getY()));
                                }
                            }
                        } else {
                            // With equal x the run is vertical and walks y; on the first cell
                            // itself neither loop runs and parola stays one letter.
                            if (firstGC.getY() > lastGC.getY()) {
                                for (int i = firstGC.getY() - 1; i >= lastGC.getY(); i--) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX(), i));
                                }
                            } else {
                                for (int i = firstGC.getY() + 1; i <= lastGC.getY(); i++) {
                                    parola += grid.getCharAt(new GridCoordinate(firstGC.getX(), i));
                                }
                            }
                        }

                        LogFactory.getLog().debug(parola);
                    }

            }
        }
    }

    /**
     * Both paths are cleared at the start of every gesture; if the touch lands outside every cell,
     * firstGC, parola and the stored centres keep their values from the previous gesture.
     */
    private void touch_start(float x, float y) {
        mPath.reset();
        finalPath.reset();
        for (Entry<Rect, GridCoordinate> entry : rectangles.entrySet()) {
            Rect r = entry.getKey();
            if (r.contains((int) (x - this.getTraslX()), (int) (y - this.getTraslY()))) {
                mPath.moveTo(r.left, r.top);
                finalPath.moveTo(r.left, r.top);
                firstGC = rectangles.get(r);
                // grid must be set and printMaze must have run, since rectangles only exists after
                // it.
                parola = String.valueOf(grid.getCharAt(firstGC));
                LogFactory.getLog().debug(parola);
                // Stored with the margin for mPath and the match tests in touch_move, and without
                // it below for finalPath.
                fX = (int) (r.left + this.getTraslX() + r.width() / 2);
                fY = (int) (r.top + this.getTraslY() + r.height() / 2);
                finalFx = (r.left + r.width() / 2);
                finalFy = (r.top + r.height() / 2);
            }
        }
    }

    /**
     * initCanvas acts only if a canvas already exists; otherwise the first onSizeChanged prints
     * the grid.
     */
    public void inizializza(Grid grid, int rows, int cols) {
        this.grid = grid;
        this.rows = rows;
        this.cols = cols;
        this.initCanvas();
    }

    public void SetShowHint(boolean b) {
        this.showHint = b;
        invalidate();
    }

    /**
     * After this, initCanvas() does nothing because mCanvas is null, and onDraw has no bitmap to
     * draw.
     */
    public void RecycleBitmaps() {
        this.mCanvas = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmapPaint = null;
        this.destroyDrawingCache();
    }

}
