package zalravik.wordmaster.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of a ViewPager: one dot a page, the current one filled, the others drawn as rings.
 * Bind it with {@link #setViewPager(ViewPager)}; page events of the pager are handed on to the
 * listener given to {@link #setOnPageChangeListener(ViewPager.OnPageChangeListener)}.
 */
public class CircleIndicator extends View {
    private static final int DOT_COLOR = 0xFF666666;
    private static final float RADIUS_DP = 4f;
    private static final float SPACING_DP = 8f;
    private static final float STROKE_DP = 1.5f;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    private Paint mFillPaint;
    private Paint mStrokePaint;
    private float mRadius;
    private float mSpacing;

    /**
     * Registered on the pager: marks the selected page and forwards every event to mListener.
     */
    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mSpacing = SPACING_DP * density;

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(DOT_COLOR);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(STROKE_DP * density);
        mStrokePaint.setColor(DOT_COLOR);
    }

    /**
     * Binds the indicator to the pager, starting on its current page.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPagerListener);
        mCurrentPage = mViewPager.getCurrentItem();
    }

    /**
     * Listener that receives the page events of the bound pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Number of pages of the pager's adapter, 0 before the indicator is bound.
     */
    private int getPageCount() {
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float dotsWidth = count == 0 ? 0 : count * 2 * mRadius + (count - 1) * mSpacing;
        int width = (int) Math.ceil(dotsWidth + mStrokePaint.getStrokeWidth());
        int height = (int) Math.ceil(2 * mRadius + mStrokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dots are centred in the view.
        int count = getPageCount();
        float dotsWidth = count * 2 * mRadius + (count - 1) * mSpacing;
        float startX = (getWidth() - dotsWidth) / 2f + mRadius;
        float centerY = getHeight() / 2f;

        for (int i = 0; i < count; i++) {
            float centerX = startX + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(centerX, centerY, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }
}
