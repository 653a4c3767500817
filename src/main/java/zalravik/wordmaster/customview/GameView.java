/*
 * Renders a letter-grid game board as a FrameLayout: a square grid of letter views and, below it,
 * one TagView per word to find, all placed by translations that initView computes from the view
 * size. setGameData must run before initView, which onSizeChanged and newLevel both call, because
 * the layout reads the grid and word arrays it stores. A drag builds a path of adjacent cells in
 * mPointSequence and mLetterSequenceStringBuffer and reports it through OnGameViewCallback; the
 * host then answers with letterSequenceIsCorrect or letterSequenceIsIncorrect. A correct answer
 * runs a chain of animator listeners that flies the letters into the word's tag, drops the cells
 * above into the gaps of mViewMatrix and settles them; an incorrect one shakes the path and clears
 * it. Startup runs a similar chain: the grid pops in, the tags fade in, the initial hints are
 * shown, then onInitFinished fires.
 */
package zalravik.wordmaster.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.GameActivity;
import zalravik.wordmaster.R;
import zalravik.wordmaster.manager.SoundManager;
import zalravik.wordmaster.util.Logger;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Children get no gravity or margins, so each one sits at the top-left corner and is placed only
 * by translationX/translationY. The one exception is the find-by label, which uses layout params.
 * Hit testing and every animation therefore work in this view's own pixel coordinates.
 */
public class GameView extends FrameLayout {

    private static final String TAG = "GameView";

    // Grid letter
    private String[][] mGameMatrix;
    /**
     * Side in pixels of the square grid area: the smaller of the available width and height, so
     * the grid stays square.
     */
    private int mGridSize;
    /**
     * Rows and columns of the grid, taken from gameGrid.length, so the grid is treated as square.
     * initView raises 0 to 1 so the later divisions are defined.
     */
    private int mMatrixSize;
    /**
     * Pixel pitch of one cell, without the gap between cells. Cell positions step by this plus the
     * letter spacing.
     */
    private int mGridLetterSize;
    /**
     * Cell drawables for the normal, touched and wrong states. initView picks one of two sets
     * depending on whether the grid has more than four rows.
     */
    private int mDrawableBackgroundLetter;
    private int mDrawableBackgroundLetterOver;
    private int mDrawableBackgroundLetterWrong;
    /**
     * Resting translation of each cell, indexed [row][column]. animateSettlementGrid uses it as
     * the target after letters drop into new rows.
     */
    private int[][] mXPositionMatrix;
    private int[][] mYPositionMatrix;
    /**
     * Layout size of a letter view. It is larger than the cell pitch by the spacers, less fixed
     * pixel offsets, so neighbouring views can overlap.
     */
    private int mLetterWidth;
    private int mLetterHeight;
    /**
     * Top y of the grid in view coordinates: header height plus half the unused vertical grid
     * space.
     */
    private int mGridTopMargin;

    /**
     * Settlement animations started since the last displayLetters. When it reaches the number of
     * words, onSettlementGridFinished receives true as its first argument.
     */
    private int mCountSettlementGridDone;

    // Words to find
    private String[] mWordsArray;
    /**
     * Cells dragged over, in order, as Point(row, column): x is the row and y is the column.
     * Cleared only by cleanViews.
     */
    private List<Point> mPointSequence;
    /**
     * Letters of the cells in mPointSequence, appended in the same order. This is the string sent
     * to the callbacks.
     */
    private StringBuffer mLetterSequenceStringBuffer;
    private TextView mFindByTextView;
    /**
     * One TagView per word, in the same order as mWordsArray, so a word index selects its tag.
     */
    private List<TagView> mViewBottomLetter;
    private List<Point[]> mPointsBottomLetter;
    /**
     * Drawable applied to the letters of the word highlighted by highlightSolutionWord. cleanViews
     * restores it on those letters after a path over them is cleared.
     */
    private int mBackgroundResourceSolution;
    /**
     * Letter views of the currently highlighted solution. cleanViews checks membership here to
     * choose between the solution style and the neutral style.
     */
    private ArrayList<TextViewQuestrialRegular> mListColorSolutionLetters;
    /**
     * For each word index, the grid views that flew into that word's tag. displayWord removes them
     * from the layout and then resets the slot to null.
     */
    private List<View[]> mViewToRemoveByWord;
    /**
     * Pairs whose first element is a word index. Each pair adds one hint to that word's tag when
     * the intro finishes.
     */
    private List<int[]> mInitIndexWordIndexCharacterForIndicationUsed;
    private float mHeightAllBottomLines;
    private float mSpaceBetweenBottomLine;

    // Animation
    float sizeLetterAfterAnim = 0.0f;

    /**
     * The intro sets are kept in fields so cancelAnimation can stop them. The word-found chains
     * build local sets, which it cannot reach.
     */
    private AnimatorSet gridAnimatorSet;
    private AnimatorSet letterBottomAnimatorSet;
    private AnimatorSet indicationsAnimatorSet;
    /**
     * Spring tension and friction for the touch bounce in animateTouchLetter. Higher tension gives
     * a faster, snappier spring.
     */
    private static double TENSION = 800;
    private static double DAMPER = 15; //friction

    // Misc
    private int mViewWidth;
    private int mViewHeight;
    /**
     * While true, onTouchEvent consumes every event without hit testing. highlightSolutionWord
     * sets it for the length of its animation.
     */
    private boolean mLockTouch;
    /**
     * Grid views indexed [row][column]. A cell is null once its letter has been used in a found
     * word; dropLetterInViewMatrix then moves the references down each column.
     */
    private TextViewQuestrialRegular[][] mViewMatrix;
    private OnGameViewCallback mOnGameViewCallback;
    /**
     * Shown with two decimals in the find-by label. A value of 0 hides the label.
     */
    private float mFindByCount;
    /**
     * Owns the springs made for touch bounces, so destroyAllSpring can find and destroy them all.
     */
    private SpringSystem mSpringSystem;
    /**
     * Read by crash, which casts it to GameActivity.
     */
    private Context mContext;
    Activity mActivity;

    /**
     * Every constructor runs init before storing the context. init does not use mContext, so the
     * order does no harm.
     */
    public GameView(Context context) {
        super(context);
        init();
        mContext = context;
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mContext = context;
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mContext = context;
    }

    /**
     * Creates the collections that hitTest and cleanViews use before any game data exists, plus
     * the spring system for touch bounces.
     */
    private void init() {
        mPointSequence = new ArrayList<Point>();
        mListColorSolutionLetters = new ArrayList<TextViewQuestrialRegular>();
        mLetterSequenceStringBuffer = new StringBuffer();
        mSpringSystem = SpringSystem.create();
    }

    /**
     * Finishes the host activity when the context is a GameActivity. If the cast or finish throws,
     * the exception is only logged.
     */
    public void crash() {
        try {
            ((GameActivity) mContext).finish();
        } catch (Exception ec) {
            Log.d(TAG, "crash " + ec);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Call order: onInitFinished after the intro and hints; onLetterSequenceChanged each time a
     * letter joins the path; onLetterSequenceFinished when the finger lifts;
     * onSettlementGridFinished after each found word's grid drop, with a first argument that is
     * true once every word has been settled.
     */
    public static interface OnGameViewCallback {
        public void onInitFinished();
        public void onLetterSequenceChanged(String currentLetterSequence);
        public void onLetterSequenceFinished(String letterSequence);
        public void onSettlementGridFinished(boolean finalGoodSolution, boolean goodSequence);
    }

    /**
     * Every callback invocation is null-checked, so the view still animates without a listener.
     */
    public void setOnGameViewCallback(OnGameViewCallback callback) {
        this.mOnGameViewCallback = callback;
    }

    public void lockTouch() {
        mLockTouch = true;
    }

    public void unlockTouch() {
        mLockTouch = false;
    }

    /**
     * Stores the data that initView lays out. Any exception here, such as from a null array,
     * finishes the activity through crash.
     */
    public void setGameData(String[][] gameGrid, String[] wordsArray) {
        try {
            mGameMatrix = gameGrid;
            mWordsArray = wordsArray;
            mMatrixSize = mGameMatrix.length;
            //keep reference of view to remove after success
            mViewToRemoveByWord = Collections.synchronizedList(new ArrayList<View[]>(mWordsArray.length));
            //fill with null value
            for (int i = 0; i < mWordsArray.length; i++) {
                mViewToRemoveByWord.add(null);
            }
        } catch (Exception ec) {
            crash();
            Log.d(TAG, "setGameData " + ec);
        }
    }

    /**
     * Stores the hint list for displayInitIndications to read when the next intro finishes. The
     * previously stored list is cleared first.
     */
    public void setInitIndications(List<int[]> listIndexWordxIndexCharacter) {
        if (mInitIndexWordIndexCharacterForIndicationUsed != null) {
            mInitIndexWordIndexCharacterForIndicationUsed.clear();
        }
        mInitIndexWordIndexCharacterForIndicationUsed = listIndexWordxIndexCharacter;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewWidth = w;
        mViewHeight = h;
        initView(false);
    }

    //Called once the bottom words are displayed to show the initial indications
    private void displayInitIndications() {
        if (mInitIndexWordIndexCharacterForIndicationUsed != null) {
            //Clear all numbers on bottom's tag
            for (TagView tagView: mViewBottomLetter) {
                tagView.resetHintCount();
            }
            //Add indication (not animated)
            for (int i = 0; i < mInitIndexWordIndexCharacterForIndicationUsed.size(); i++) {
                TagView tagView = mViewBottomLetter.get(mInitIndexWordIndexCharacterForIndicationUsed.get(i)[0]);
                tagView.addHintLetterWithoutDisplayed();
            }
            //Set new state
            for (TagView tagView: mViewBottomLetter) {
                tagView.displayHint();
            }

        }
        if (mOnGameViewCallback != null) {
            mOnGameViewCallback.onInitFinished();
        }
    }

    /**
     * add our textView
     */
    private void addLetterGridView() {
        // Creates one hidden view per cell at its resting translation, reading
        // mGameMatrix[row][column]. Any exception is swallowed, which can leave mViewMatrix only
        // partly filled.
        try {

            mViewMatrix = new TextViewQuestrialRegular[mMatrixSize][mMatrixSize];
            TextViewQuestrialRegular tv;
            for (int j = 0; j < mMatrixSize; j++) {
                for (int i = 0; i < mMatrixSize; i++) {
                    tv = new TextViewQuestrialRegular(getContext());
                    tv.setBackgroundResource(mDrawableBackgroundLetter);
                    tv.setLayoutParams(new LayoutParams(mLetterWidth, mLetterHeight));
                    tv.setText(mGameMatrix[j][i]);
                    // Text is half the cell pitch, in pixels.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGridLetterSize * 0.5f);
                    tv.setTextColor(getResources().getColor(R.color.text_on_white));
                    tv.setGravity(Gravity.CENTER);
                    // Views start GONE. displayLetterGridView animates only views that are not yet
                    // visible, so reruns skip letters already showing.
                    tv.setVisibility(View.GONE);
                    ViewHelper.setTranslationY(tv, mYPositionMatrix[j][i]);
                    ViewHelper.setTranslationX(tv, mXPositionMatrix[j][i]);

                    addView(tv);
                    mViewMatrix[j][i] = tv;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * add our textView for bottom words
     */
    private void addLetterBottomView() {
        // Tags are added hidden. displayLetterBottomView reveals them with a fade.
        for (TagView tagView : mViewBottomLetter) {
            tagView.setVisibility(View.GONE);
            addView(tagView);
        }
    }

    /**
     * Measures the grid zone, sizes and positions the cells, splits the words into lines, scales
     * the tags to fit, then starts the reveal. It reads mWordsArray and mMatrixSize, so
     * setGameData must run first. Any exception stops the build silently and keeps the views added
     * so far.
     */
    public void initView(boolean isInstantDisplay) {
        try {
            // FindBy
            mFindByTextView = new TextViewRobotoSlabRegular(getContext());
            mFindByTextView.setTextColor(getResources().getColor(R.color.text_on_color));
            mFindByTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_FindByText));
            mFindByTextView.setText(getResources().getString(R.string.game_lbl_foundby_string_format, String.format("%.2f", mFindByCount)));
            mFindByTextView.setVisibility(mFindByCount != 0 ? View.VISIBLE : View.INVISIBLE);
            Rect dest = new Rect();
            // Measures the label formatted with 0, so the height reserved for it does not depend
            // on the actual count.
            mFindByTextView.getPaint().getTextBounds(getResources().getString(R.string.game_lbl_foundby_string_format, 0), 0, getResources().getString(R.string.game_lbl_foundby_string_format, 0).length(), dest);

            // Grid
            float letterWidthSpacer = getResources().getDimension(R.dimen.spacing_1);
            int letterWidthSpacerRounded = Math.round(getResources().getDimension(R.dimen.spacing_1));
            float letterHeightSpacer = getResources().getDimension(R.dimen.spacing_7);
            // The space between header and footer, minus spacing_10, is split 75/25. The grid gets
            // 75% minus spacing_3; the word area at maxHeightResizeZone gets 25% plus spacing_3,
            // so the two parts add up to the whole.
            int gridZoneHeight = Math.round((mViewHeight - getResources().getDimension(R.dimen.header_height_game) - getResources().getDimension(R.dimen.game_height_footer_btn) - getResources().getDimension(R.dimen.spacing_10)) * 0.75f - getResources().getDimension(R.dimen.spacing_3));
            int gridSpaceHeight = Math.round(gridZoneHeight - 2 * getResources().getDimension(R.dimen.spacing_4) - dest.height() - letterHeightSpacer);
            int gridSpaceWidth = Math.round(mViewWidth - 2 * getResources().getDimension(R.dimen.spacing_20));
            // The smaller side wins so the grid stays square. For example, a height of 900 and
            // width of 1000 give a 900 grid, centred horizontally with 50 px spare on each side.
            if (gridSpaceHeight > gridSpaceWidth) {
                mGridSize = gridSpaceWidth;
            } else {
                mGridSize = gridSpaceHeight;
            }
            // Centres the grid vertically in its space below the header. The subtraction is
            // integer, so odd differences round down.
            mGridTopMargin = Math.round(getResources().getDimension(R.dimen.header_height_game) + ((gridSpaceHeight - mGridSize) / 2));
            int gridLeftMargin = Math.round((mViewWidth - mGridSize) / 2);
            int letterSpacing;
            // Grids of four or fewer rows use the first drawable set and the spacing_2 gap; larger
            // grids use the second set and the spacing_1 gap.
            if (mMatrixSize <= 4) {
                mDrawableBackgroundLetter = R.drawable.nine_fond_case_2x2_ex;
                mDrawableBackgroundLetterOver = R.drawable.nine_fond_case_2x2_over_ex;
                mDrawableBackgroundLetterWrong = R.drawable.nine_fond_case_2x2_rouge_ex;
                letterSpacing = Math.round(getResources().getDimension(R.dimen.spacing_2));
            } else {
                mDrawableBackgroundLetter = R.drawable.nine_fond_case_7x7_ex;
                mDrawableBackgroundLetterOver = R.drawable.nine_fond_case_7x7_over_ex;
                mDrawableBackgroundLetterWrong = R.drawable.nine_fond_case_7x7_rouge_ex;
                letterSpacing = Math.round(getResources().getDimension(R.dimen.spacing_1));
            }
            // A 0-row grid would divide by zero in the pitch formula below, so it is treated as 1.
            if (mMatrixSize == 0) {
                mMatrixSize = 1;
            }
            // Integer division: with a grid of 600 px, a gap of 4 px and 4 rows, (600 − 12) / 4
            // gives a pitch of 147.
            mGridLetterSize = Math.round((mGridSize - (letterSpacing * (mMatrixSize - 1))) / mMatrixSize);
            mLetterWidth = Math.round(mGridLetterSize + letterWidthSpacerRounded + letterWidthSpacer) - 8;
            mLetterHeight = Math.round(mGridLetterSize + letterHeightSpacer) - 14;
            mXPositionMatrix = new int[mMatrixSize][mMatrixSize];
            mYPositionMatrix = new int[mMatrixSize][mMatrixSize];

            for (int j = 0; j < mMatrixSize; j++) {
                for (int i = 0; i < mMatrixSize; i++) {
                    // x starts spacer pixels left of the grid edge and steps by pitch plus gap.
                    // With a margin of 60, spacer 2, pitch 147 and gap 4, column 2 lands at 60 − 2
                    // + 151 × 2 = 360.
                    mXPositionMatrix[j][i] = gridLeftMargin - letterWidthSpacerRounded + ((mGridLetterSize + letterSpacing) * i);
                    mYPositionMatrix[j][i] = mGridTopMargin + ((mGridLetterSize + letterSpacing) * j);
                }
            }
            addLetterGridView();

            // Set position words finder bottom
            float marginTopBottomHintsLine = getResources().getDimension(R.dimen.spacing_9);
            float marginLeftRightHintsLine = getResources().getDimension(R.dimen.spacing_14);
            // Height of the word area: the 25% share plus spacing_3, less a margin above and
            // below.
            float maxHeightResizeZone = Math.round((mViewHeight - getResources().getDimension(R.dimen.header_height_game) - getResources().getDimension(R.dimen.game_height_footer_btn) - getResources().getDimension(R.dimen.spacing_10)) * 0.25f + getResources().getDimension(R.dimen.spacing_3)) - 2 * marginTopBottomHintsLine;
            float maxWidthResizeZone = mViewWidth - 2 * marginLeftRightHintsLine;
            int allLettersSize = 0, countLetters = 0, countWords = 0, lineIndex = 0;
            mPointsBottomLetter = new ArrayList<Point[]>(mWordsArray.length);
            if (mViewBottomLetter == null) {
                mViewBottomLetter = new ArrayList<TagView>(mWordsArray.length);
            } else {
                mViewBottomLetter.clear();
            }
            for (String word : mWordsArray) {
                allLettersSize += word.length();
            }
            TagView hintView;
            // Aims for about three lines, with 30% slack: 30 letters in total give 10 + 3 = 13
            // letters per line.
            int maxWordCharByLine = (int) (allLettersSize / 3f + allLettersSize / 3f * 0.3f);
            //save number of words per line
            List<Integer> countWordsPerLine = new ArrayList<Integer>();
            //reset to 0
            countLetters = 0;
            countWords = 0;
            // Two or fewer words always share one line.
            if (mWordsArray.length <= 2) {//check if it is under constraint
                countWordsPerLine.add(mWordsArray.length);
            } else {
                // A line is closed before word j once its letters reach the limit, except before
                // the last word, which always joins the current line. Lengths 5, 6, 4, 7, 3 (limit
                // 10) give lines of 2 and 3 words: the 11 letters after word 1 close the first
                // line, and the 11 after word 3 do not, because word 4 is last.
                for (int j = 0; j < mWordsArray.length; j++) {
                    if (countLetters >= maxWordCharByLine && j != mWordsArray.length - 1) {
                        countWordsPerLine.add(countWords);
                        //reset count
                        countLetters = 0;
                        countWords = 0;
                    }
                    countLetters += mWordsArray[j].length();
                    countWords++;

                    if (j == mWordsArray.length - 1) {
                        countWordsPerLine.add(countWords);
                    }
                }
            }

            //calculation the best ratio
            //save the width and count words per line
            float marginBetween = getResources().getDimension(R.dimen.spacing_10);
            ArrayList<Float> maxWidthResizePerLine = new ArrayList<Float>(countWordsPerLine.size());
            float widthRatio = 0;
            // Builds the tags in word order, sums each line's measured widths plus the gaps
            // between them, and keeps the smallest zone-to-line width ratio among the lines that
            // overflow. lineIndex walks through mWordsArray across all lines.
            for (int index = 0; index < countWordsPerLine.size(); index++) {
                float maxTagWidthInThisLineIncludingMargin = 0.0f;
                for (int j = 0; j < countWordsPerLine.get(index); j++) {

                    hintView = new TagView(mContext);
                    // The width setData returns, plus 10 px, becomes the tag's layout width. The
                    // third argument is the 1-based word number.
                    int width = hintView.setData(mWordsArray[lineIndex], false, lineIndex+1);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                    width += 10;
                    if (params == null) {
                        params = new LayoutParams(width, (int) (getResources().getDimension(R.dimen.tag_height_word) + 0.5f));
                    } else {
                        params.height = (int) (getResources().getDimension(R.dimen.tag_height_word) + 0.5f);
                        params.width = width;
                    }
                    hintView.setLayoutParams(params);
                    // Add to array
                    mViewBottomLetter.add(hintView);
                    // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the tag's
                    // natural size. Line widths and later centring use it.
                    hintView.measure(0, 0);

                    maxTagWidthInThisLineIncludingMargin += hintView.getMeasuredWidth();
                    if (j != countWordsPerLine.get(index) - 1) {
                        //avoid last
                        maxTagWidthInThisLineIncludingMargin += marginBetween;
                    }

                    lineIndex++;
                }
                maxWidthResizePerLine.add(maxTagWidthInThisLineIncludingMargin);
                //if the line is out of bound, decrease the ratio
                if (maxTagWidthInThisLineIncludingMargin > maxWidthResizeZone) {
                    if (widthRatio == 0 || widthRatio > maxWidthResizeZone / maxTagWidthInThisLineIncludingMargin) {
                        widthRatio = maxWidthResizeZone / maxTagWidthInThisLineIncludingMargin;
                    }
                }
            }
            //reset line index
            lineIndex = 0;

            // Unscaled height of all lines: one tag height per line plus a gap between each pair
            // of lines.
            float maxTotalHeight = getResources().getDimension(R.dimen.tag_height_word) * countWordsPerLine.size() + (countWordsPerLine.size() - 1/*avoid last*/) * marginBetween;
            //the height constraint may decrease the ratio too
            if (widthRatio == 0 || widthRatio > maxHeightResizeZone / maxTotalHeight) {
                widthRatio = maxHeightResizeZone / maxTotalHeight;
            }

            // Capped at 1, so tags are only ever shrunk, never enlarged. A ratio of 0 also falls
            // back to 1.
            if (widthRatio == 0 || widthRatio > 1) {
                widthRatio = 1;
            }

            float maxTagHeight = getResources().getDimension(R.dimen.tag_height_word) * widthRatio;
            lineIndex = 0;
            //set the position for all words in the bottom bound
            float deltaYLine = 0f;
            for (int line = 0; line < countWordsPerLine.size(); line++) {
                //position of the line
                float maxTagWidthInThisLine = maxWidthResizePerLine.get(line);
                float deltaX = 0f;
                //all words in this line
                for (int index = 0; index < countWordsPerLine.get(line); index++) {
                    // Top of the word area (grid zone plus header), plus half the space left after
                    // the scaled block of lines, plus the top margin, plus the scaled heights and
                    // gaps of the lines above.
                    float y = gridZoneHeight + getResources().getDimension(R.dimen.header_height_game) + ((maxHeightResizeZone - (maxTotalHeight * widthRatio)) / 2) + marginTopBottomHintsLine + deltaYLine + line * marginBetween * widthRatio;
                    // Scaling about the centre shrinks the tag inwards, so the translations
                    // subtract half of the lost size. A 200 px tag at ratio 0.8 is shifted left by
                    // 20 px, which puts its visible left edge exactly on the computed x.
                    ViewHelper.setPivotX(mViewBottomLetter.get(lineIndex), mViewBottomLetter.get(lineIndex).getMeasuredWidth() / 2f);
                    ViewHelper.setPivotY(mViewBottomLetter.get(lineIndex), mViewBottomLetter.get(lineIndex).getMeasuredHeight() / 2f);
                    ViewHelper.setScaleX(mViewBottomLetter.get(lineIndex), widthRatio);
                    ViewHelper.setScaleY(mViewBottomLetter.get(lineIndex), widthRatio);

                    // x centres the scaled line in the zone, then adds the side margin, the scaled
                    // widths of the earlier tags and the scaled gaps.
                    ViewHelper.setTranslationX(mViewBottomLetter.get(lineIndex), ((maxWidthResizeZone -  (maxTagWidthInThisLine * widthRatio)) / 2) + marginLeftRightHintsLine + deltaX + index * marginBetween * widthRatio - ((mViewBottomLetter.get(lineIndex).getMeasuredWidth() - (mViewBottomLetter.get(lineIndex).getMeasuredWidth() * widthRatio)) / 2));
                    ViewHelper.setTranslationY(mViewBottomLetter.get(lineIndex), y - ((mViewBottomLetter.get(lineIndex).getMeasuredHeight() - (mViewBottomLetter.get(lineIndex).getMeasuredHeight() * widthRatio)) / 2));
                    deltaX += widthRatio * mViewBottomLetter.get(lineIndex).getMeasuredWidth();
                    lineIndex++;
                }
                deltaYLine += maxTagHeight;
            }

            addLetterBottomView();

            // An instant request or disabled animations reveal everything at once. Otherwise the
            // reveal starts 500 ms later.
            if (isInstantDisplay) {
                displayLetters();
            } else {
                if (AppController.isAnimationDisabled()) {
                    displayLetters();
                } else {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            displayLetters();
                        }
                    }, 500);
                }
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Puts the label just below the grid: the same top offset as the grid, plus the grid
            // size and the spacer.
            params.topMargin = Math.round((gridSpaceHeight - mGridSize) / 2 + mGridSize + letterHeightSpacer + getResources().getDimension(R.dimen.header_height_game));
            mFindByTextView.setLayoutParams(params);
            addView(mFindByTextView);
        } catch (Exception ec) {

        }
    }

    /**
     * Resets the settlement counter at the start of every reveal, so the "all words found" test
     * counts only this round. The reveal then chains grid, then tags, then hints.
     */
    private void displayLetters() {

        // Display Letter
        mCountSettlementGridDone = 0;
        displayLetterGridView();
    }

    /**
     * display letter and word with animation
     */
    private void displayLetterGridView() {
        // With animations disabled, each hidden cell is shown and the reveal moves straight to the
        // tags.
        if (AppController.isAnimationDisabled()) {
            for (int j = 0; j < mMatrixSize; j++) {
                for (int i = 0; i < mMatrixSize; i++) {
                    if (mViewMatrix[j][i] != null && mViewMatrix[j][i].getVisibility() != View.VISIBLE) {
                        mViewMatrix[j][i].setVisibility(View.VISIBLE);
                    }
                }
            }
            displayLetterBottomView();
        } else {

            ArrayList<Animator> animatorSet = new ArrayList<Animator>();
            ObjectAnimator scaleXAnimator;
            ObjectAnimator scaleYAnimator;

            // Array Solution
            List<TextViewQuestrialRegular> listLetter = new ArrayList<TextViewQuestrialRegular>(mMatrixSize * mMatrixSize);

            // Shuffle time
            for (int j = 0; j < mMatrixSize; j++) {
                for (int i = 0; i < mMatrixSize; i++) {
                    if (mViewMatrix[j][i] != null && mViewMatrix[j][i].getVisibility() != View.VISIBLE) {
                        // Start from a zero scale
                        ViewHelper.setScaleY(mViewMatrix[j][i], 0);
                        ViewHelper.setScaleX(mViewMatrix[j][i], 0);
                        mViewMatrix[j][i].setVisibility(View.VISIBLE);
                        listLetter.add(mViewMatrix[j][i]);
                    }
                }
            }
            // Shuffling makes the cells pop in a random order instead of row by row.
            Collections.shuffle(listLetter);
            int counter = 0;
            int letterAnimSpeed = 250;
            for (TextViewQuestrialRegular letter : listLetter) {
                scaleXAnimator = ObjectAnimator.ofFloat(letter, "scaleX", 0.0f, 1.0f);
                scaleXAnimator.setStartDelay(counter);
                scaleXAnimator.setDuration(letterAnimSpeed);
                animatorSet.add(scaleXAnimator);
                scaleYAnimator = ObjectAnimator.ofFloat(letter, "scaleY", 0.0f, 1.0f);
                scaleYAnimator.setStartDelay(counter);
                scaleYAnimator.setDuration(letterAnimSpeed);
                animatorSet.add(scaleYAnimator);
                // Each start is offset by 250 / (n² − 1) ms, so the last cell starts about 250 ms
                // after the first. In a 4×4 grid the step rounds to 17 ms.
                counter += Math.round(letterAnimSpeed / (float) (mMatrixSize * mMatrixSize - 1));
            }

            gridAnimatorSet = new AnimatorSet();
            gridAnimatorSet.playTogether(animatorSet);
            // Set on the whole set, which applies it to every child, so each cell overshoots its
            // full size before settling at 1.
            gridAnimatorSet.setInterpolator(new OvershootInterpolator(1.5f));
            gridAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The tags are revealed only when the grid pop-in has ended.
                    displayLetterBottomView();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            gridAnimatorSet.start();
        }
    }

    /**
     * Fades in the tags that are still hidden, for 350 ms, then shows the initial hints. Tags that
     * are already visible are left out.
     */
    private void displayLetterBottomView() {
        if (AppController.isAnimationDisabled()) {
            for (TagView tagView : mViewBottomLetter) {
                if (tagView.getVisibility() != View.VISIBLE) {
                    tagView.setVisibility(View.VISIBLE);
                }
            }
            displayInitIndications();
        } else {

            ArrayList<Animator> animatorSet = new ArrayList<Animator>();
            ObjectAnimator alphaAnimator;

            for (View letterBottomView : mViewBottomLetter) {
                if (letterBottomView.getVisibility() != View.VISIBLE) {
                    letterBottomView.setVisibility(View.VISIBLE);
                    // Add anim
                    alphaAnimator = ObjectAnimator.ofFloat(letterBottomView, "alpha", 0.0f, 1.0f);
                    animatorSet.add(alphaAnimator);
                }
            }
            letterBottomAnimatorSet = new AnimatorSet();
            letterBottomAnimatorSet.playTogether(animatorSet);
            letterBottomAnimatorSet.setDuration(350L);
            letterBottomAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    displayInitIndications();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            letterBottomAnimatorSet.start();
        }
    }

    /**
     * Adds the touched letter to the sequence if it is a free neighbour of the last one
     */
    private void hitTest(int touchPixelX, int touchPixelY) {
        Rect letterRect;
        TextViewQuestrialRegular letterTextView;
        Point arrayCoordinate;
        for (int j = 0; j < mMatrixSize; j++) {
            for (int i = 0; i < mMatrixSize; i++) {
                letterTextView = mViewMatrix[j][i];
                if (letterTextView != null) {
                    letterRect = new Rect(Math.round((ViewHelper.getTranslationX(letterTextView) + mGridLetterSize * 0.10f)), Math.round((ViewHelper.getTranslationY(letterTextView)) + mGridLetterSize * 0.10f), Math.round((ViewHelper.getTranslationX(letterTextView)) + mGridLetterSize * 0.90f), Math.round((ViewHelper.getTranslationY(letterTextView)) + mGridLetterSize * 0.90f));
                    if (letterRect.contains(touchPixelX, touchPixelY)) {
                        // Stored as (row, column), matching the mViewMatrix indices.
                        arrayCoordinate = new Point(j, i);
                        if (isANeighborLastPoint(arrayCoordinate)) {
                            letterTextView.setBackgroundResource(mDrawableBackgroundLetterOver);
                            letterTextView.setTextColor(getResources().getColor(R.color.text_on_color));
                            // Add point
                            mPointSequence.add(arrayCoordinate);
                            // Add character
                            mLetterSequenceStringBuffer.append(letterTextView.getText());
                            // Anim touch
                            animateTouchLetter(letterTextView);
                            // Callback
                            if (mOnGameViewCallback != null) {
                                mOnGameViewCallback.onLetterSequenceChanged(mLetterSequenceStringBuffer.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first cell of a path is always accepted, and a cell already in the path never is.
     * Otherwise the cell must be within one row and one column of the last cell, diagonals
     * included: after (2, 2), (3, 3) is accepted but (4, 2) is not.
     */
    private boolean isANeighborLastPoint(Point point) {
        if (this.mPointSequence.size() == 0) {
            return true;
        }
        for (Point pointArray : mPointSequence) {
            if (pointArray.x == point.x && pointArray.y == point.y) {
                return false;
            }
        }

        for (int j = -1; j < 2; j++) {
            for (int i = -1; i < 2; i++) {
                if (point.x + j == mPointSequence.get(mPointSequence.size() - 1).x && point.y + i == mPointSequence.get(mPointSequence.size() - 1).y) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each touch gets its own spring, moving from 1 to 0. Scale is 1 − 0.1 × value, so the letter
     * jumps to 90% and springs back to full size, overshooting with tension 800 and friction 15.
     */
    private void animateTouchLetter(final TextView letterView) {
        Spring xSpring = mSpringSystem.createSpring();
        xSpring.setSpringConfig(new SpringConfig(TENSION, DAMPER));
        xSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                float scale = 1f - (value * 0.1f);
                ViewHelper.setScaleX(letterView, scale);
                ViewHelper.setScaleY(letterView, scale);
            }
        });
        xSpring.setCurrentValue(1.0f);
        xSpring.setEndValue(0.0f);
    }

    /**
     * Entry point for the host once it accepts a finished sequence. matrixIndex holds the stored
     * solution as [column, row] per letter and is compared with the path in animDismissLetters.
     */
    public void letterSequenceIsCorrect(int[][] matrixIndex, int wordIndex) {
        animateGoodLetter(matrixIndex, wordIndex);
    }

    /**
     * Entry point for a rejected sequence. The arguments are only passed through to cleanViews.
     */
    public void letterSequenceIsIncorrect(int[][] matrixIndex, int wordIndex) {
        animateErrorLetter(matrixIndex, wordIndex);
    }

    /**
     * CycleInterpolator(2) drives the rotation through sin(4πt), so each letter wobbles between +5
     * and −5 degrees twice in 350 ms and ends at 0. When it ends, the springs are destroyed and
     * cleanViews restores colours and empties the path.
     */
    private void animateErrorLetter(final int[][] matrixIndex, final int wordIndex) {
        ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator rotationAnimator;
        for (Point point : mPointSequence) {
            rotationAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "rotation", 0.0f, 5.0f);
            animatorSet.add(rotationAnimator);
            mViewMatrix[point.x][point.y].setBackgroundResource(mDrawableBackgroundLetterWrong);
            // cleanViews restores only letters whose text colour differs from the neutral one, so
            // this colour change is what makes the wrong letters get reset afterwards.
            mViewMatrix[point.x][point.y].setTextColor(getResources().getColor(R.color.text_wrong));
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration(350L);
        set.setInterpolator(new CycleInterpolator(2.0f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                destroyAllSpring();
                cleanViews(matrixIndex, wordIndex);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Setting the value to 0 first drives each bounced letter's scale back to 1 through its update
     * listener before the spring is destroyed.
     */
    private void destroyAllSpring() {
        for (Spring spring : mSpringSystem.getAllSprings()) {
            spring.setCurrentValue(0.0f);
            spring.destroy();
        }
    }

    /**
     * Word indices 0 to 8 map to nine different cell drawables. Any other index, including the −1
     * that resetView passes, gets the neutral small-grid drawable.
     */
    private int getBackgroundColorLetter(int wordIndex) {
        int background;
        switch (wordIndex) {
            case 0:
                background = R.drawable.nine_fond_case_2x2_1_ex;
                break;
            case 1:
                background = R.drawable.nine_fond_case_2x2_2_ex;
                break;
            case 2:
                background = R.drawable.nine_fond_case_2x2_3_ex;
                break;
            case 3:
                background = R.drawable.nine_fond_case_2x2_4_ex;
                break;
            case 4:
                background = R.drawable.nine_fond_case_2x2_5_ex;
                break;
            case 5:
                background = R.drawable.nine_fond_case_2x2_6_ex;
                break;
            case 6:
                background = R.drawable.nine_fond_case_2x2_7_ex;
                break;
            case 7:
                background = R.drawable.nine_fond_case_2x2_8_ex;
                break;
            case 8:
                background = R.drawable.nine_fond_case_2x2_9_ex;
                break;
            default:
                background = R.drawable.nine_fond_case_2x2_ex;
        }
        return background;
    }

    /**
     * First of four chained stages: the path's letters fly into a row centred in the grid, scaled
     * to sizeLetterAfterAnim and overlapping at 0.8 of a letter's width.
     */
    private void animateGoodLetter(final int[][] matrixIndex, final int wordIndex) {

        destroyAllSpring();

        ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator TranslateXAnimator;
        ObjectAnimator TranslateYAnimator;
        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;
        View[] tabViewWillRemove = new View[mPointSequence.size()];
        int letterBackground = getBackgroundColorLetter(wordIndex);

        float letterElasticSpaceRatio = 0.8f;//<1
        float firstLetterXPosition;
        // Four or more letters are sized so the row spans exactly the grid width. With a 600 px
        // grid and 5 letters, 600 / 4.2 ≈ 142.9, and (1 + 0.8 × 4) × 142.9 = 600. Shorter words
        // are capped at grid / 3.4 (≈176 px) so they do not grow huge.
        if (mPointSequence.size()<4) {
            sizeLetterAfterAnim = mGridSize / 3.4f;
        } else {
            sizeLetterAfterAnim = mGridSize / (1 + 0.8f * (mPointSequence.size() - 1));
        }
        //destination in middle of the portion of grid
        float destY = mGridTopMargin + (mGridSize - sizeLetterAfterAnim) / 2;
        firstLetterXPosition = (mViewWidth - (1 + letterElasticSpaceRatio * (mPointSequence.size() - 1)) * sizeLetterAfterAnim) / 2;
        int letterIndex = 0;
        for (Point point : mPointSequence) {
            mViewMatrix[point.x][point.y].setBackgroundResource(letterBackground);
            // Pivot on the top-left corner
            ViewHelper.setPivotX(mViewMatrix[point.x][point.y], 0);
            ViewHelper.setPivotY(mViewMatrix[point.x][point.y], 0);
            // X
            TranslateXAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "translationX", ViewHelper.getTranslationX(mViewMatrix[point.x][point.y]), firstLetterXPosition + sizeLetterAfterAnim * letterElasticSpaceRatio * letterIndex);
            animatorSet.add(TranslateXAnimator);
            // Y
            TranslateYAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "translationY", ViewHelper.getTranslationY(mViewMatrix[point.x][point.y]), destY);
            animatorSet.add(TranslateYAnimator);
            // Scale x
            scaleXAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "scaleX", 1.0f, sizeLetterAfterAnim / mViewMatrix[point.x][point.y].getWidth());
            animatorSet.add(scaleXAnimator);
            // Scale y
            scaleYAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "scaleY", 1.0f, sizeLetterAfterAnim / mViewMatrix[point.x][point.y].getWidth());
            animatorSet.add(scaleYAnimator);
            //save letter clicked for later reset
            tabViewWillRemove[letterIndex] = mViewMatrix[point.x][point.y];
            letterIndex++;
        }
        // Put all elements to the front
        for (int x = mPointSequence.size() - 1; x >= 0; x--) {
            mViewMatrix[mPointSequence.get(x).x][mPointSequence.get(x).y].setVisibility(View.INVISIBLE);
            mViewMatrix[mPointSequence.get(x).x][mPointSequence.get(x).y].bringToFront();
            mViewMatrix[mPointSequence.get(x).x][mPointSequence.get(x).y].setVisibility(View.VISIBLE);
        }
        // displayWord later removes these views by word index.
        mViewToRemoveByWord.set(wordIndex, tabViewWillRemove);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration(250L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animStackLetters(matrixIndex, wordIndex, sizeLetterAfterAnim);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Second stage: after a 350 ms pause, the row closes up to 0.15 of a letter's width per step,
     * still centred. Five letters of 142.9 px span (1 + 0.6) × 142.9 ≈ 229 px.
     */
    private void animStackLetters(final int[][] matrixIndex, final int wordIndex, float letterSize) {
        ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator TranslateXAnimator;
        float letterElasticSpaceRatio = 0.15f;//<1

        float firstLetterPositionX;
        firstLetterPositionX = (mViewWidth - (1 + letterElasticSpaceRatio * (mPointSequence.size() - 1)) * letterSize) / 2;
        int letterIndex = 0;
        for (Point point : mPointSequence) {
            // Pivot on the top-left corner
            ViewHelper.setPivotX(mViewMatrix[point.x][point.y], 0);
            ViewHelper.setPivotY(mViewMatrix[point.x][point.y], 0);
            // X
            TranslateXAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "translationX", ViewHelper.getTranslationX(mViewMatrix[point.x][point.y]), firstLetterPositionX + letterSize * letterElasticSpaceRatio * letterIndex);
            animatorSet.add(TranslateXAnimator);

            letterIndex++;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        //StartDelay to respect order
        set.setStartDelay(350L);
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animDismissLetters(matrixIndex, wordIndex);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Third stage: every letter shrinks to half the tag's height and moves to the same centred
     * spot in the word's tag, so the letters pile into it. The same pass removes the path from
     * mViewMatrix and drops the letters above.
     */
    private void animDismissLetters(int[][] matrixIndex, final int wordIndex) {
        ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator TranslateXAnimator;
        ObjectAnimator TranslateYAnimator;
        ObjectAnimator scaletransX;
        ObjectAnimator scaletransY;
        // Bringing the tag to the front after the letters makes the arriving letters draw
        // underneath it.
        mViewBottomLetter.get(wordIndex).setVisibility(View.INVISIBLE);
        mViewBottomLetter.get(wordIndex).bringToFront();
        mViewBottomLetter.get(wordIndex).setVisibility(View.VISIBLE);
        mViewBottomLetter.get(wordIndex).measure(0, 0);
        int bottomLetterWidth = mViewBottomLetter.get(wordIndex).getMeasuredWidth();
        // Example: an 80 px tag gives a 40 px target height. A 150 px letter scales by 40 / 150 ≈
        // 0.27 and lands 20 px below the tag's top, centred in the tag's height.
        float wantedLetterHeight = 0.5f * mViewBottomLetter.get(wordIndex).getMeasuredHeight();
        int letterIndex = 0;
        for (Point point : mPointSequence) {
            // Pivot on the top-left corner
            ViewHelper.setPivotX(mViewMatrix[point.x][point.y], 0);
            ViewHelper.setPivotY(mViewMatrix[point.x][point.y], 0);
            //dest pos&center of box + center of new view
            TranslateXAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "translationX", ViewHelper.getTranslationX(mViewMatrix[point.x][point.y]), ViewHelper.getTranslationX(mViewBottomLetter.get(wordIndex)) + (bottomLetterWidth - mViewMatrix[point.x][point.y].getWidth() * (wantedLetterHeight / (float) mViewMatrix[point.x][point.y].getHeight())) / 2.0f);
            animatorSet.add(TranslateXAnimator);
            // Y
            TranslateYAnimator = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "translationY", ViewHelper.getTranslationY(mViewMatrix[point.x][point.y]), ViewHelper.getTranslationY(mViewBottomLetter.get(wordIndex)) + (2.0f * wantedLetterHeight - mViewMatrix[point.x][point.y].getHeight() * (wantedLetterHeight / (float) mViewMatrix[point.x][point.y].getHeight())) / 2.0f);
            animatorSet.add(TranslateYAnimator);

            // Scale x
            scaletransX = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "scaleX", ViewHelper.getScaleX(mViewMatrix[point.x][point.y]), wantedLetterHeight / (float) mViewMatrix[point.x][point.y].getHeight());
            animatorSet.add(scaletransX);

            // Scale y
            scaletransY = ObjectAnimator.ofFloat(mViewMatrix[point.x][point.y], "scaleY", ViewHelper.getScaleY(mViewMatrix[point.x][point.y]), wantedLetterHeight / (float) mViewMatrix[point.x][point.y].getHeight());
            animatorSet.add(scaletransY);
            letterIndex++;
        }
        //check if good solution
        boolean isGoodSolutionSequence = true;
        if (matrixIndex != null) {
            isGoodSolutionSequence = mPointSequence.size() == matrixIndex.length;
        } else {
            isGoodSolutionSequence = false;
        }
        int indexPoint = 0;

        for (Point point : mPointSequence) {
            //set list to null
            mViewMatrix[point.x][point.y] = null;
            //check for right solution and all must be good
            if (isGoodSolutionSequence && matrixIndex != null) {
                if (mPointSequence.size() == matrixIndex.length) {
                    if (matrixIndex[indexPoint][0] != point.y || matrixIndex[indexPoint][1] != point.x) {
                        isGoodSolutionSequence = false;
                    }
                }
            } else {
                isGoodSolutionSequence = false;
            }
            indexPoint++;
        }
        // Every path cell is now null, so this only empties the path and buffer. It must come
        // after the loops above, which still read mPointSequence.
        cleanViews(null, wordIndex);
        // Only the array references move here. The views keep their old y until
        // animateSettlementGrid moves them to their new rows.
        dropLetterInViewMatrix();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        final boolean isGoodSolutionSequenceFinal = isGoodSolutionSequence;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                displayWord(wordIndex, isGoodSolutionSequenceFinal);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Moves the remaining letters of each column down into the empty cells
     */
    private void dropLetterInViewMatrix() {
        for (int i = 0; i < mMatrixSize; i++) {
            int shiftCount = 0;
            for (int j = mMatrixSize - 1; j >= 0; j--) {
                if (mViewMatrix[j][i] != null && shiftCount > 0) {
                    mViewMatrix[j + shiftCount][i] = mViewMatrix[j][i];
                    mViewMatrix[j][i] = null;
                } else {
                    if (mViewMatrix[j][i] == null) {
                        shiftCount++;
                    }
                }
            }
        }
    }

    /**
     * Restores the colors of the selected letters and clears the current sequence
     */
    private void cleanViews(int[][] matrixIndex, int wordIndex) {
        for (Point point : mPointSequence) {
            if (mViewMatrix[point.x][point.y] != null) {
                if (mViewMatrix[point.x][point.y].getCurrentTextColor() != getResources().getColor(R.color.text_on_white)) {
                    // Valid solution :
                    if (mListColorSolutionLetters.contains(mViewMatrix[point.x][point.y])) {
                        mViewMatrix[point.x][point.y].setBackgroundResource(mBackgroundResourceSolution);
                        mViewMatrix[point.x][point.y].setTextColor(Color.WHITE);
                    } else {
                        //reset
                        mViewMatrix[point.x][point.y].setBackgroundResource(mDrawableBackgroundLetter);
                        mViewMatrix[point.x][point.y].setTextColor(getResources().getColor(R.color.text_on_white));
                    }
                }
            }
        }

        mPointSequence.clear();
        mLetterSequenceStringBuffer.delete(0, mLetterSequenceStringBuffer.length());
    }

    /**
     * Last stage: marks the tag as found and plays the find_word_end view animation on it. The
     * animator set's listener plays the validation sound on start and, on end, removes the flown
     * letters from the layout and starts the grid settlement.
     */
    private void displayWord(final int wordIndex, final boolean isSolutionSequence) {
        final String word = mWordsArray[wordIndex];
        mViewBottomLetter.get(wordIndex).setFind(true);
        mViewBottomLetter.get(wordIndex).measure(0, 0);
        ArrayList<Animator> animatorSet = new ArrayList<Animator>(word.length());
        float[] scaleXValues = new float[]{ViewHelper.getScaleX(mViewBottomLetter.get(wordIndex)), ViewHelper.getScaleX(mViewBottomLetter.get(wordIndex)) + (ViewHelper.getScaleX(mViewBottomLetter.get(wordIndex)) * 0.15f)};
        float[] scaleYValues = new float[]{ViewHelper.getScaleY(mViewBottomLetter.get(wordIndex)), ViewHelper.getScaleY(mViewBottomLetter.get(wordIndex)) + (ViewHelper.getScaleY(mViewBottomLetter.get(wordIndex)) * 0.15f)};

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setInterpolator(new CycleInterpolator(1));
        set.setDuration(350L);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Remove View
                for (int i = 0; i < word.length(); i++) {
                    if (mViewToRemoveByWord.get(wordIndex) != null) {
                        removeView(mViewToRemoveByWord.get(wordIndex)[i]);
                    }
                }
                // Set references on null
                Arrays.fill(mViewToRemoveByWord.get(wordIndex), null);
                mViewToRemoveByWord.set(wordIndex, null);
                animateSettlementGrid(isSolutionSequence);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance().playWordValidated();
            }
        });
        set.start();
        Animation animationFindWordEnd = AnimationUtils.loadAnimation(getContext(), R.anim.find_word_end);
        mViewBottomLetter.get(wordIndex).startAnimation(animationFindWordEnd);
    }

    /**
     * Moves each remaining letter whose y differs from its row's resting y down to that y over 450
     * ms with an overshoot. Only y changes, because letters drop within their column.
     */
    private void animateSettlementGrid(final boolean isSolutionSequence) {

        final ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator transY;
        for (int j = 0; j < mMatrixSize; j++) {
            for (int i = 0; i < mMatrixSize; i++) {
                //replace letter by the right position
                if (mViewMatrix[j][i] != null) {
                    if (ViewHelper.getTranslationY(mViewMatrix[j][i]) != mYPositionMatrix[j][i]) {
                        transY = ObjectAnimator.ofFloat(mViewMatrix[j][i], "translationY", ViewHelper.getTranslationY(mViewMatrix[j][i]), mYPositionMatrix[j][i]);
                        animatorSet.add(transY);
                    }
                }
            }
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration(450L);
        set.setInterpolator(new OvershootInterpolator(1f));
        set.addListener(new Animator.AnimatorListener() {
            // Set on start and read on end. It is true when this settlement brings the count to
            // the number of words: with 5 words, the fifth settlement reports true.
            boolean isLastSettlement = false;

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //Callback
                if (mOnGameViewCallback != null) {
                    mOnGameViewCallback.onSettlementGridFinished(isLastSettlement, isSolutionSequence);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mCountSettlementGridDone++;
                isLastSettlement = (mCountSettlementGridDone == mWordsArray.length);
            }
        });
        set.start();
    }

    public void restoreNumberTagColor() {
        for (TagView tagView : mViewBottomLetter) {
            tagView.restoreInitColor();
        }
    }

    /**
     * The Property wraps the tag's getter and setter so an ObjectAnimator can drive the number
     * background. Given one value, ofInt starts from the current colour read through get.
     * ArgbEvaluator blends each colour channel instead of the raw int. The tags change one after
     * another, 333 ms each, so 5 tags take about 1.7 s.
     */
    public void animColorNumberTags(int color) {
        Property<TagView, Integer> propertyTagNumber = new Property<TagView, Integer>(int.class, "backgroundNumberColor") {

            @Override
            public Integer get(TagView object) {
                return object.getBackgroundNumberColor();
            }

            @Override
            public void set(TagView object, Integer value) {
                object.setBackgroundNumberColor(value);
            }
        };
        ObjectAnimator anim;
        AnimatorSet set = null;
        List<Animator> animators = new ArrayList<Animator>();
        int duration = 333;
        for (TagView hintLettersView : mViewBottomLetter) {
            anim = ObjectAnimator.ofInt(hintLettersView, propertyTagNumber, color);
            anim.setEvaluator(new ArgbEvaluator());
            anim.setInterpolator(new DecelerateInterpolator(2));
            anim.setDuration(duration);
            animators.add(anim);
        }
        //Sequentially
        set = new AnimatorSet();
        set.playSequentially(animators);
        set.start();
    }

    /**
     * on touch screen
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If Locktouch
        if (mLockTouch) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hitTest(Math.round(event.getX()), Math.round(event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                hitTest(Math.round(event.getX()), Math.round(event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                Logger.logDebug("Answer: " + mLetterSequenceStringBuffer.toString());
                if (mOnGameViewCallback != null) {
                    mOnGameViewCallback.onLetterSequenceFinished(mLetterSequenceStringBuffer.toString());
                }
                break;
        }
        return true;
    }

    public float getHeightAllBottomLines() {
        return mHeightAllBottomLines;
    }

    //reset words and letters
    public void resetView() {
        cancelAnimation();
        //clean view
        for (int j = 0; j < mMatrixSize; j++) {
            for (int i = 0; i < mMatrixSize; i++) {
                if (mViewMatrix[j][i] != null) {
                    removeView(mViewMatrix[j][i]);
                    mViewMatrix[j][i] = null;
                }
            }
        }
        //new view
        addLetterGridView();
        //clean bottom
        for (TagView tagView : mViewBottomLetter) {
            tagView.setFind(false);
            removeView(tagView);
        }
        //clean solution
        mListColorSolutionLetters.clear();
        //reset background
        mBackgroundResourceSolution = getBackgroundColorLetter(-1);

        addLetterBottomView();
        //simulate new level
        displayLetters();
    }

    //cancel all animation
    private void cancelAnimation() {
        if (gridAnimatorSet != null) {
            gridAnimatorSet.cancel();
        }
        if (letterBottomAnimatorSet != null) {
            letterBottomAnimatorSet.cancel();
        }
        if (indicationsAnimatorSet != null) {
            indicationsAnimatorSet.cancel();
        }
    }

    public float getSpaceBetweenBottomLine() {
        return mSpaceBetweenBottomLine;
    }


    /**
     * Adds one hint to the word's tag, then pulses the tag. CycleInterpolator(3) swings the scale
     * three times between 0.9× and 1.1× its current value in 400 ms and returns it to the start: a
     * tag at 0.8 swings between 0.72 and 0.88.
     */
    public void displayIndicationLetter(int word) {
        mViewBottomLetter.get(word).addHintLetter();
        //rebound
        AnimatorSet set = new AnimatorSet();
        float duration = 400;
        float rebondRatio = 0.1f;
        float amplitude = 3f;
        set.playTogether(ObjectAnimator.ofFloat(mViewBottomLetter.get(word), "scaleX", ViewHelper.getScaleX(mViewBottomLetter.get(word)), ViewHelper.getScaleX(mViewBottomLetter.get(word)) + (ViewHelper.getScaleX(mViewBottomLetter.get(word)) * rebondRatio)), ObjectAnimator.ofFloat(mViewBottomLetter.get(word), "scaleY", ViewHelper.getScaleY(mViewBottomLetter.get(word)), ViewHelper.getScaleY(mViewBottomLetter.get(word)) + (ViewHelper.getScaleY(mViewBottomLetter.get(word)) * rebondRatio)));
        set.setDuration((long) duration);
        set.setInterpolator(new CycleInterpolator(amplitude));

        set.start();
    }

    //level finish, hide infos
    public void dismissFindByTextView() {
        // Fades the label out over 250 ms after a 400 ms delay.
        float duration = 250f;
        float delay = 400f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mFindByTextView, "alpha", 1.0f, 0.0f).setDuration((long) duration);
        anim.setStartDelay((long) delay);
        anim.start();
    }

    /**
     * Moves every tag down by the view height minus its own y, so its top lands on the view's
     * bottom edge. A tag at 1500 in an 1800 px view ends at 1800. The move takes 350 ms after a
     * 400 ms delay.
     */
    public void dismissLetterBottomView() {
        float duration = 350f;
        float delay = 400f;

        ArrayList<Animator> animatorSet = new ArrayList<Animator>();
        ObjectAnimator TranslateYAnimator;
        for (View letterBottomView : mViewBottomLetter) {
            TranslateYAnimator = ObjectAnimator.ofFloat(letterBottomView, "translationY", ViewHelper.getTranslationY(letterBottomView), ViewHelper.getTranslationY(letterBottomView) + (mViewHeight - ViewHelper.getTranslationY(letterBottomView)));
            animatorSet.add(TranslateYAnimator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration((long) duration);
        set.setStartDelay((long) delay);
        set.start();
    }

    /**
     * Initiate game render
     */
    public void newLevel(String[][] gameMatrix, String[] listWords) {
        cancelAnimation();
        // Clean view
        removeAllViews();
        // Set data
        setGameData(gameMatrix, listWords);
        // Init
        initView(true);
    }

    /**
     * Can be called before initView: the value is stored and used when the label is created.
     * "%.2f" formats with the default locale, so 3.5 shows as 3.50 or 3,50.
     */
    public void setFindByTextView(float findByCount) {
        mFindByCount = findByCount;
        if (mFindByTextView != null) {
            mFindByTextView.setText(getResources().getString(R.string.game_lbl_foundby_string_format, String.format("%.2f", mFindByCount)));
            mFindByTextView.setVisibility(mFindByCount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Pulses the stored solution's letters one by one and gives each the word's solution style
     * when its own pulse starts. Coordinates are [column, row]. A null array does nothing.
     */
    public void highlightSolutionWord(final int[][] coordinateArray, int wordIndex) {
        if (coordinateArray != null) {

            ArrayList<Animator> animatorSet = new ArrayList<Animator>();

            // Array Solution
            mListColorSolutionLetters.clear();

            mBackgroundResourceSolution = getBackgroundColorLetter(wordIndex);

            for (int i = 0; i < coordinateArray.length; i++) {
                final TextViewQuestrialRegular letterView = mViewMatrix[coordinateArray[i][1]][coordinateArray[i][0]];
                mListColorSolutionLetters.add(mViewMatrix[coordinateArray[i][1]][coordinateArray[i][0]]);
                // Scale x
                ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(mViewMatrix[coordinateArray[i][1]][coordinateArray[i][0]], "scaleX", 1.0f, 1.1f);

                scaleXAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        letterView.setTextColor(Color.WHITE);
                        letterView.setBackgroundResource(mBackgroundResourceSolution);
                    }
                });
                scaleXAnimator.setDuration(250L);
                // Each letter's pulse starts 250 ms after the previous one. With
                // CycleInterpolator(1) applied to every child, each letter scales 1 → 1.1 → 1 →
                // 0.9 → 1; four letters finish after about 1000 ms.
                scaleXAnimator.setStartDelay(i * 250);
                animatorSet.add(scaleXAnimator);

                // Scale y
                ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(mViewMatrix[coordinateArray[i][1]][coordinateArray[i][0]], "scaleY", 1.0f, 1.1f);
                scaleYAnimator.setDuration(250L);
                scaleYAnimator.setStartDelay(i * 250);
                animatorSet.add(scaleYAnimator);
            }

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorSet);
            set.setInterpolator(new CycleInterpolator(1));
            // Touch is locked for the whole highlight so no drag can start while the letters are
            // pulsing.
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    unlockTouch();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    lockTouch();
                }
            });
            set.start();
        }
    }
}
