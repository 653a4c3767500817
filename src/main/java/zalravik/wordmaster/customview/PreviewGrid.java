/*
 * Draws a grid of letter strings as a level preview, centering each string in its own cell.
 * setGrid stores the grid, picks a text size from its row count and asks for a redraw.
 * onSizeChanged works out the area left for the cells once the view has a size. onDraw then lays
 * out the cells using the row count for both rows and columns, so a row longer than the count is
 * drawn past the right edge.
 */
package zalravik.wordmaster.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import zalravik.wordmaster.R;
import zalravik.wordmaster.util.TypefaceCache;

/**
 * Class PreviewGrid
 * <p/>
 * Наследние от View - нужен для описания отображения сетки на превью уровня
 */
public class PreviewGrid extends View {

    /**
     * кисть для рисования
     */
    private Paint mPaint;
    private String[][] mGrid;
    private float mMargin;
    private int mViewWidth;
    private int mViewHeight;
    private int mGridSize;
    private int mViewHeightAvailable;
    private int mViewWidthAvailable;
    private Rect mRect;

    public PreviewGrid(Context context) {
        super(context);
        init();
    }

    public PreviewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * метод, который инициалиизирует необходимые параметры для отрисовки
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.text_on_white));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(TypefaceCache.getTypeface(getContext(), "font/Questrial-Regular.ttf"));
        mRect = new Rect();
        // This margin is kept on both sides of the grid in onSizeChanged and added to every x and
        // y in onDraw.
        mMargin = getResources().getDimension(R.dimen.spacing_4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //если сетка в ненулевая - рисуем
        if (mGrid != null) {
            for (int i = 0; i < mGrid.length; i++)
                for (int j = 0; j < mGrid[i].length; j++) {
                    //измеряем букву, чтобы отцентрировать её в ячейке
                    mPaint.getTextBounds(mGrid[i][j], 0, mGrid[i][j].length(), mRect);
                    // The x value is the cell center, minus half the text width, plus the column
                    // offset and margin. For example, a width of 400 with 4 rows gives 100 per
                    // cell, and j=1 with a text width of 20 and a margin of 8 gives
                    // 50-10+100+8=148. The y value adds half the text height because drawText
                    // takes a baseline.
                    canvas.drawText(mGrid[i][j],
                            (float) mViewWidthAvailable / mGridSize / 2f - mRect.width() / 2f + (float) mViewWidthAvailable / mGridSize * j + mMargin,
                            (float) mViewHeightAvailable / mGridSize / 2f + mRect.height() / 2f + (float) mViewHeightAvailable / mGridSize * i + mMargin,
                            mPaint);
                }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //сохраняем размеры элемента и вычисляем доступную для сетки область
        mViewWidth = w;
        mViewHeight = h;
        // The height also loses spacing_7 below the margins, and adding 0.5 before the int cast
        // rounds to the nearest pixel.
        mViewHeightAvailable = (int) (mViewHeight - getResources().getDimension(R.dimen.spacing_7) - mMargin * 2f + 0.5f);
        mViewWidthAvailable = (int) (mViewWidth - mMargin * 2f + 0.5f) ;

    }

    /**
     * Метод для принятия и разбора новой сетки
     *
     * @param grid - сетка
     */
    public void setGrid(String[][] grid) {
        mGrid = grid;
        // A null grid throws here, and the row count becomes the cell count used in both
        // directions.
        mGridSize = mGrid.length;
        float gridFont = 0;
        // Only sizes 2 to 7 have a font dimension, so any other size sets the text size to 0.
        if (mGridSize == 2) {
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_2);
        } else if (mGridSize == 3){
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_3);
        } else if (mGridSize == 4){
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_4);
        } else if (mGridSize == 5){
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_5);
        } else if (mGridSize == 6){
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_6);
        } else if (mGridSize == 7){
            gridFont = getResources().getDimensionPixelSize(R.dimen.level_font_for_grid_7);
        }
        mPaint.setTextSize(gridFont);
        invalidate();
    }
}
