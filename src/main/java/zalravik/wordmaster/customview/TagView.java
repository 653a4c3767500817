/*
 * Shows one numbered word tile: a circle holding the tile number, a letter count, and the word
 * either shown whole or masked as spaced asterisks with some leading letters revealed as hints.
 * setData must run before the hint and find methods, because it stores the word. It also measures
 * the word text for every count of revealed letters and pins the word view to the widest result,
 * so the tile keeps one size as hints appear. onMeasure sizes the tile from that stored width plus
 * half the circle. The hint count, found flag and number are shared state; setData, setFind and
 * the color methods all change the fill and stroke of the one oval drawable made in init.
 */
package zalravik.wordmaster.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.util.Logger;

public class TagView extends FrameLayout {

    TextView mNumberTextView;
    TextView mNumberCountTextView;
    TextView mWordTextView;
    /**
     * Count of leading letters revealed as hints; displayHint shows the first mCountHint letters
     * and masks the rest, so any value at or above the word length reveals the whole word.
     */
    int mCountHint;
    String mWord;
    boolean mFind;
    /**
     * Tile number; in setData, setFind and restoreInitColor only the values 1 to 9 choose a tag
     * color.
     */
    int mNumber;

    /**
     * Measured width of the word view keyed by the number of revealed letters, from 0 to the word
     * length; setData fills it.
     */
    private SparseArray<Integer> sizeForEachCase;
    /**
     * Widest of those widths; setData resets it to 0 before measuring, and onMeasure uses it in
     * place of the word view's current width.
     */
    int mBiggerWidthWordTextView;

    public TagView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates block_tagview without a parent and adds it as this layout's child. The number view
     * gets an oval with a 1px stroke in the unfound color, and the color methods later change that
     * oval's fill. mNumber is still 0 at this point, so the circle reads 0 until setData runs.
     */
    private void init() {
        sizeForEachCase = new SparseArray<Integer>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View blockNewWord = inflater.inflate(R.layout.block_tagview, null, false);
        GradientDrawable circleGrad = new GradientDrawable();
        circleGrad.setShape(GradientDrawable.OVAL);
        circleGrad.setStroke(1, getResources().getColor(R.color.tag_bg_unfinded));
        mNumberTextView = (TextView) blockNewWord.findViewById(R.id.NumberTextView);
        mNumberTextView.setText(String.valueOf(mNumber));
        mNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_14));
        mNumberTextView.setTextColor(getResources().getColor(R.color.text_on_color));
        // setBackground only exists from API 16 (Jelly Bean), so older releases need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mNumberTextView.setBackgroundDrawable(circleGrad);
        } else {
            mNumberTextView.setBackground(circleGrad);
        }
        mNumberCountTextView = (TextView) blockNewWord.findViewById(R.id.NumberCountTextView);
        mNumberCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_12));
        mWordTextView = (TextView) blockNewWord.findViewById(R.id.WordTextView);
        mWordTextView.setText("");
        mWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_24));

        addView(blockNewWord);
    }

    /**
     * Reveals one more letter and redraws the word at once.
     */
    public void addHintLetter() {
        mCountHint++;
        displayHint();
    }

    /**
     * Counts one more revealed letter without redrawing, so several can be added before a single
     * displayHint call.
     */
    public void addHintLetterWithoutDisplayed() {
        mCountHint++;
    }

    /**
     * Rebuilds the word text from mWord and mCountHint, so setData must have set mWord first. Each
     * revealed letter is wrapped in a colored font tag. Each masked letter becomes an asterisk,
     * with a space before it except at index 0. For "cat" this renders "* * *" with mCountHint 0,
     * "c * *" with 1 and "ca *" with 2.
     */
    public void displayHint() {
        StringBuilder builder = new StringBuilder(mWord.length());
        for (int i = 0; i < mWord.length(); i++) {
            if (i < mCountHint) {
                builder.append("<font color=#7F9DBF>");
                builder.append(mWord.charAt(i));
                builder.append("</font>");
            } else {
                if (i != 0) {
                    builder.append(" ");
                }
                builder.append("*");
            }
        }

        // The text is centered only once every letter is revealed; otherwise this branch just
        // writes debug logs and keeps the current gravity.
        if (mCountHint == mWord.length()) {
            mWordTextView.setGravity(Gravity.CENTER);
        } else {
            Logger.logDebug("sizeForEachCase.get(mCountHint): " + String.valueOf(sizeForEachCase.get(mCountHint)) + " - " + mCountHint);
            Logger.logDebug("mBiggerWidthWordTextView: " + mBiggerWidthWordTextView + " - getResources().getDimension(R.dimen.spacing_16): " +
                    getResources().getDimension(R.dimen.spacing_16) + " - mCountLetterTextView.getMeasuredWidth() - sizeForEachCase.get(mCountHint): " +
                    String.valueOf(sizeForEachCase.get(mCountHint)) + " - " + mWord);

            Logger.logDebug("(((mBiggerWidthWordTextView - mCountLetterTextView.getMeasuredWidth()) - sizeForEachCase.get(mCountHint)) / 2f): " + ((mBiggerWidthWordTextView - sizeForEachCase.get(mCountHint)) / 2f));
        }

        // Html.fromHtml turns the font tags into color spans on the revealed letters.
        mWordTextView.setText(Html.fromHtml(builder.toString()), TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns the text_on_white color, which is the same fill setData gives the circle before it
     * looks at the number.
     */
    public int getBackgroundNumberColor() {
        return getResources().getColor(R.color.text_on_white);
    }

    /**
     * Measures the child through the superclass, then measures it again with specs from
     * getChildMeasureSpec that subtract the used space and the child's margins. The size from the
     * second call is the one that remains.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        // This cast requires the child's layout params to carry margins, which depends on the
        // layout the child was inflated into.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, heightUsed + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Width is the widest word width from setData plus half the circle's width; height is the
     * larger of the word and number views' heights. For example, a widest width of 120px and a
     * 40px circle ask for 140px, before resolveSize fits that to the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the direct child, the inflated block, before the word and number views
        // inside it are measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int calculatedHeight = 0;
        int calculatedWidth = 0;
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();

        measureChildWithMargins(mWordTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        // Uses the stored widest variant rather than the word view's measured width, so the tile
        // width does not depend on how many letters are revealed.
        widthUsed += mBiggerWidthWordTextView;
        calculatedWidth += mBiggerWidthWordTextView;
        calculatedHeight = Math.max(mWordTextView.getMeasuredHeight(), calculatedHeight);


        measureChildWithMargins(mNumberTextView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        widthUsed += mNumberTextView.getMeasuredWidth() / 2;
        int tmpWidth = calculatedWidth + mNumberTextView.getMeasuredWidth() / 2;
        calculatedHeight = Math.max(mNumberTextView.getMeasuredHeight(), calculatedHeight);

        // resolveSize lets an EXACTLY spec replace the wanted size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(tmpWidth, widthMeasureSpec), resolveSize(calculatedHeight, heightMeasureSpec));
    }

    /**
     * Only clears the counter; the shown text changes on the next displayHint or addHintLetter
     * call.
     */
    public void resetHintCount() {
        mCountHint = 0;
    }

    /**
     * Puts back the fill that matches numbers 1 to 9 on the circle drawable. Any other number, a
     * missing view or a missing background leaves the fill unchanged.
     */
    public void restoreInitColor() {
        if (mNumberTextView != null && mNumberTextView.getBackground() != null) {
            switch (mNumber) {
                case 1:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_1));
                    break;
                case 2:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_2));
                    break;
                case 3:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_3));
                    break;
                case 4:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_4));
                    break;
                case 5:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_5));
                    break;
                case 6:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_6));
                    break;
                case 7:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_7));
                    break;
                case 8:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_8));
                    break;
                case 9:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_9));
                    break;
            }
        }
    }

    /**
     * Applies the color to both the circle fill and the view's background. Any exception is caught
     * and logged under the TagView tag with the color value instead of being thrown.
     */
    public void setBackgroundNumberColor(int color) {

        if (mNumberTextView != null && mNumberTextView.getBackground() != null) {
            try {
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(color);
                mNumberTextView.setBackgroundColor(getResources().getColor(color));
            } catch (Exception e) {
                Log.d("TagView", "setBackgroundNumberColor color=" + color + " (" + e + ")");
            }
        }
    }

    /**
     * Same as the four-argument form with no letters revealed, so a word not yet found is shown
     * fully masked.
     */
    public int setData(String word, boolean find, int numberInResponse) {
        return setData(word, find, 0, numberInResponse);
    }

    /**
     * Binds a word to the tile and returns the width a caller should reserve: the widest masked
     * variant plus spacing_16. countLettersInResponse sets how many leading letters of an unfound
     * word are shown, while a found word is shown whole. mWord, mFind and mNumber set here are
     * read by the hint, find and color methods.
     */
    public int setData(String word, boolean find, int countLettersInResponse, int number) {
        mWord = word;
        mFind = find;
        mNumber = number;
        mBiggerWidthWordTextView = 0;
        mNumberTextView.setText(String.valueOf(number));
        mNumberCountTextView.setText(String.valueOf(mWord.length()));
        ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.text_on_white));
        // For numbers 1 to 9 the circle takes that number's tag color. If the word is found, the
        // word text takes the same color and the circle gets a white stroke. For numbers 2 to 9
        // the word view's background is also filled white, which needs that background to be a
        // GradientDrawable.
        switch (mNumber) {
            case 1:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_1));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_1));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                }
                break;
            case 2:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_2));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_2));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }

                break;
            case 3:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_3));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_3));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 4:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_4));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_4));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 5:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_5));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_5));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 6:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_6));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_6));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 7:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_7));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_7));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 8:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_8));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_8));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
            case 9:
                ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_9));
                if (mFind) {
                    mWordTextView.setTextColor(getResources().getColor(R.color.tag_9));
                    ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
                    ((GradientDrawable) mWordTextView.getBackground()).setColor(Color.WHITE);
                }
                break;
        }

        // An unfound word always gets the tag_unfinded text color, whatever its number.
        if (!mFind) {
            mWordTextView.setTextColor(getResources().getColor(R.color.tag_unfinded));
        }

        // Padding counts as space already used when the word view is measured.
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();

        // Defaults to the full word. The loop replaces it only for an unfound word whose revealed
        // count equals countLettersInResponse, so a count above the word length leaves the full
        // word shown.
        String textForPublic = mWord;

        // measure the word for every count of revealed letters and keep the widest
        final StringBuilder builder = new StringBuilder(mWord.length());
        // Runs length + 1 times, with i as the revealed count from none to all. For "cat" the
        // variants are "* * *", "c * *", "ca *" and "cat", the same spacing displayHint uses but
        // without color markup.
        for (int i = 0; i <= mWord.length(); i++) {
            int wordWidth = 0;
            builder.delete(0, builder.length());

            for (int j = 0; j < i; j++) {
                builder.append(mWord.charAt(j));
            }

            for (int j = i; j < mWord.length(); j++) {
                if (j != 0) {
                    builder.append(" ");
                }
                builder.append("*");
            }

            textForPublic = !mFind && countLettersInResponse == i ? builder.toString() : textForPublic;


            // Each variant is set as the text and measured so its width can be recorded.
            mWordTextView.setText(builder.toString());
            measureChildWithMargins(mWordTextView, ViewGroup.LayoutParams.WRAP_CONTENT, widthUsed, ViewGroup.LayoutParams.WRAP_CONTENT, heightUsed);
            Logger.logDebug("countLettersInResponse: " + i + " - mWordTextView.getMeasuredWidth(): " + mWordTextView.getMeasuredWidth());
            sizeForEachCase.put(i, mWordTextView.getMeasuredWidth());

            if (i < mWord.length()) {
                wordWidth = mWordTextView.getMeasuredWidth();
                Logger.logDebug("1 - wordWidth: " + wordWidth + " -- " + builder.toString());
            } else {
                wordWidth = mWordTextView.getMeasuredWidth();
                Logger.logDebug("2 - wordWidth: " + wordWidth + " -- " + builder.toString());
            }

            // Keeps the largest width seen over all variants.
            if (wordWidth > mBiggerWidthWordTextView) {
                mBiggerWidthWordTextView = wordWidth;
            }
        }

        // After measuring, the view shows the chosen variant. Its layout width is pinned to the
        // widest variant, so later reveals do not resize it.
        mWordTextView.setText(textForPublic);
        FrameLayout.LayoutParams params = (LayoutParams) mWordTextView.getLayoutParams();
        params.width = mBiggerWidthWordTextView;

        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole number: 31.6
        // becomes 32.
        int spacer = (int) (getResources().getDimension(R.dimen.spacing_16) + 0.5f);
        return (mBiggerWidthWordTextView + spacer);
    }

    /**
     * Switches the tile between found and unfound after setData. Found shows the whole word
     * centered, fills the circle with the number's color (1 to 9) and strokes it white, but leaves
     * the word's text color as it was. Unfound shows every letter as an asterisk regardless of
     * mCountHint, with the unfound text color and stroke.
     */
    public void setFind(boolean find) {
        mFind = find;

        if (mFind) {
            mWordTextView.setText(mWord);
            mWordTextView.setGravity(Gravity.CENTER);
            // set found color on the number
            switch (mNumber) {
                case 1:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_1));
                    break;
                case 2:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_2));
                    break;
                case 3:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_3));
                    break;
                case 4:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_4));
                    break;
                case 5:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_5));
                    break;
                case 6:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_6));
                    break;
                case 7:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_7));
                    break;
                case 8:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_8));
                    break;
                case 9:
                    ((GradientDrawable) mNumberTextView.getBackground()).setColor(getResources().getColor(R.color.tag_9));
                    break;
            }
            ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, Color.WHITE);
        } else {
            // set unfinded color
            final StringBuilder builder = new StringBuilder(mWord.length());
            for (int i = 0; i < mWord.length(); i++) {
                if (i != 0) {
                    builder.append(" ");
                }
                builder.append("*");
            }
            mWordTextView.setText(builder.toString());
            mWordTextView.setTextColor(getResources().getColor(R.color.tag_unfinded));
            ((GradientDrawable) mNumberTextView.getBackground()).setStroke(1, getResources().getColor(R.color.tag_bg_unfinded));
        }
    }

    public void setWordTextColor(int color) {
        mWordTextView.setTextColor(color);
    }

}
