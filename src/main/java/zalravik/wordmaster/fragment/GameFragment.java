/*
 * Drives one word-grid game screen: it holds the Game model, feeds its grid and words to a
 * GameView, and reports to a host activity that must implement OnGameFragmentCallback. GameView
 * sends letter traces and the end of each grid animation back through OnGameViewCallback; the
 * fragment checks words against the Game, tells the view which animation to play, and forwards
 * tutorial, hint, solution and all-words-found events to the host. mLockButtons blocks retry and
 * hint clicks from each grid (re)initialization until onInitFinished. The game comes from
 * arguments, saved state or AppState.game, and is written back on save and pause.
 */
package zalravik.wordmaster.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.AppState;
import zalravik.wordmaster.GameActivity;
import zalravik.wordmaster.R;
import zalravik.wordmaster.customview.GameView;
import zalravik.wordmaster.manager.AnalyticsEvents;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.manager.SoundManager;
import zalravik.wordmaster.model.Game;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class GameFragment extends Fragment
        implements GameView.OnGameViewCallback
{
    /**
     * Assigned only in getGame, and read only by onCreateView to finish the host GameActivity when
     * no game was found.
     */
    private Context mContext;
    /**
     * Set through setActivity and handed to the GameView in onCreateView, so setActivity has to
     * run before the view is created for the GameView to receive it.
     */
    Activity mActivity;
    private Game mGame;
    private OnGameFragmentCallback mOnGameFragmentCallback;
    private GameView mGameView;
    private TextView mLetterSequenceTextView;

    private View mFooterView;

    private View mHeaderView;

    private TextView mSubtitleTitle;

    private TextView mCountIndicationsTextView;
    private ImageButton mHelpButton;
    private TextView mHelpTextView;

    /**
     * True while a grid is being loaded, reset or advanced, and after the level is resolved;
     * retryOnClick and indicationsOnClick do nothing while it is set, and onInitFinished clears
     * it.
     */
    private boolean mLockButtons;

    /**
     * Looked up in onCreateView only when a game exists; sonsOnClick relies on it.
     */
    private ImageButton soundButton;

    /**
     * The hosting activity must implement this; onAttach enforces it.
     */
    public interface OnGameFragmentCallback
    {
        /**
         * @param heightAllWordsBottom
         *      La hauteur du bas
         * @param spaceBetweenWords
         *      La distance entre deux mots
         */
        void showOrderTuto(float heightAllWordsBottom, float spaceBetweenWords);
        /**
         * Called when a hint is requested but IndicationManager reports none left.
         */
        void onIndicationsUnavailable();
        /**
         * Called when the solution can be shown but has not been used yet, so the host can offer
         * it to the player.
         */
        void onSolutionRequested();
        /**
         * Called once the grid settles after the last word is found, just before the header and
         * footer slide away.
         */
        void onAllWordsFound();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host implements the callback; a failing cast is
            // rethrown with a message naming the activity.
            mOnGameFragmentCallback = (OnGameFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGameFragmentCallback");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A saved game replaces the argument game only when the arguments also hold one; a
            // null arguments bundle throws inside the try and is only logged, leaving the AppState
            // fallback below.
            if (getArguments().containsKey("game")) {
                mGame = getArguments().getParcelable("game");
                if (savedInstanceState != null && savedInstanceState.containsKey("game"))
                    mGame = savedInstanceState.getParcelable("game");
            }
        } catch (Exception e) { Log.d("GameFragment", "onCreate " + e); }

        // Si on ne récupère pas la partie, on la charge à partir des variables de l'application
        if (mGame == null && AppState.game != null)
            mGame = AppState.game;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_game, container, false);

        // Initialise mSubtitleTitle TextView
        mSubtitleTitle = (TextView) v.findViewById(R.id.subtitle_header_tv);

        // Initialise mLetterSequenceTextView TextView
        mLetterSequenceTextView = (TextView) v.findViewById(R.id.letter_sequence_tv);

        // Initialise le nombre d'utilisation d'indice TextView
        mCountIndicationsTextView = (TextView) v.findViewById(R.id.count_indications_tv);

        // Initialise les deux vues de la partie jeu (header et footer)
        mHeaderView = v.findViewById(R.id.header_fl);
        mFooterView = v.findViewById(R.id.footer_rl);

        mHelpButton = (ImageButton) v.findViewById(R.id.ib_help);
        mHelpTextView = (TextView) v.findViewById(R.id.tv_help);

        // Colorise le bouton tuto
        ImageView tutoImageView = (ImageView) v.findViewById(R.id.tuto_iv);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that use the same drawable resource.
        tutoImageView.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.text_on_white), PorterDuff.Mode.MULTIPLY);

        // Colorise le bouton back
        ImageView backImageView = (ImageView) v.findViewById(R.id.back_ib);
        backImageView.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.text_on_color), PorterDuff.Mode.MULTIPLY);

        // Initialise le GameView
        mGameView = (GameView) v.findViewById(R.id.game_v);
        mGameView.setActivity(mActivity);

        try {
            // mContext is set only by getGame; if it is null or not a GameActivity the cast fails,
            // the exception is logged and the layout is still returned without game setup.
            if (mGame == null)
                ((GameActivity) mContext).finish(); // Si on ne récupère toujours pas la partie, on ferme la GameActivity
        } catch (Exception e) { Log.d("GameFragment", "onCreateView " + e); }

        if (mGame != null) {
            // Locks hint and retry until GameView reports onInitFinished.
            mLockButtons = true;
            mGameView.setGameData(mGame.getLevel().getGrid(), mGame.getLevel().getWordsArray());
            // In solution mode the view is seeded from getAllIndexWordIndexCharacterForIndication,
            // otherwise from getAllIndexWordIndexCharacterForIndicationUsed; retryOnClick makes
            // the same choice.
            if (mGame.getLevel().isSolutionUsed())
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
            else
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
            mGameView.setFindByTextView(mGame.getLevel().getFindBy());
            mGameView.setOnGameViewCallback(this);
            updateSubtitleHeader();
            updateCountIndications();

            soundButton = (ImageButton) v.findViewById(R.id.sound_ib);
            // The icon reflects the current sound-effects setting; sonsOnClick flips it later.
            if(LocaleManager.isSoundEffectsOn())
                soundButton.setImageResource(R.drawable.ic_parametres_sons_on);
            else
                soundButton.setImageResource(R.drawable.ic_parametres_sons_off);
        }

        return v;
    }

    @Override public void onInitFinished() {
        // Releases the lock set when the grid was loaded, reset or advanced.
        mLockButtons = false;
        updateSolutionBtn();
        // In solution mode the first solution word is selected and highlighted as soon as the grid
        // is ready.
        if (mGame.getLevel().isSolutionUsed()) {
            mGame.nextCoordinatesSolution();
            mGameView.highlightSolutionWord(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
        }
    }

    @Override public void onLetterSequenceChanged(String letterSequence) {
        SoundManager.getInstance().playTouchLetterSound();
        // Fades the sequence label in over 250 ms only on the first letter; later letters just
        // replace its text.
        if (mLetterSequenceTextView.getVisibility() != View.VISIBLE) {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(250);
            mLetterSequenceTextView.setAnimation(alphaAnimation);
            mLetterSequenceTextView.setVisibility(View.VISIBLE);
        }
        mLetterSequenceTextView.setText(letterSequence);
    }

    @Override public void onLetterSequenceFinished(String letterSequence) {
        // Son
        SoundManager.getInstance().resetCountLetterTouched();

        // The label fades out over 250 ms whether or not the trace matched.
        if (mLetterSequenceTextView.getVisibility() != View.GONE) {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(250);
            mLetterSequenceTextView.setAnimation(alphaAnimation);
            mLetterSequenceTextView.setVisibility(View.GONE);
        }
        // -1 means the traced letters match no word.
        final int indexOfGoodWord = mGame.getIndexOfGoodWord(letterSequence);
        if (indexOfGoodWord != -1) {
            // Touch stays locked until onSettlementGridFinished unlocks it after the correct-word
            // animation.
            mGameView.lockTouch();
            mGameView.letterSequenceIsCorrect(mGame.getCoordinatesSolutionOfWord(), indexOfGoodWord);
        }
        else {
            // Son d'échec si une séquence a été tracée
            if(letterSequence != null && !letterSequence.isEmpty())
                SoundManager.getInstance().playWordFailed();

            // Empty traces skip the failure sound but still go through letterSequenceIsIncorrect
            // with the current solution coordinates and word index.
            mGameView.letterSequenceIsIncorrect(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
        }
        // Once the level counts as resolved, the buttons stay locked until the next
        // onInitFinished.
        if (mGame.isLevelResolved(getActivity())) {
            mLockButtons = true;
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Progress is saved with true while the level is unresolved and false once it is resolved.
        mGame.getLevel().saveProgression(!mGame.getLevel().isResolved());
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("game", mGame);
        // AppState.game is only refreshed when it already holds a game; a null AppState.game stays
        // null.
        if (AppState.game != null)
            AppState.game = mGame;
    }

    @Override public void onSettlementGridFinished(boolean findWord, boolean correctWord) {
        // When the order tutorial is shown, unlockTouch is skipped, so touch stays locked while
        // the tutorial is up.
        if (canDisplayOrderTuto()) {
            displayOrderTuto();
        } else {
            unlockTouch();
            // In solution mode a correct word moves to and highlights the next solution word, and
            // a wrong one resets the solution index.
            if (mGame.getLevel().isSolutionUsed() && correctWord) {
                mGame.nextCoordinatesSolution();
                mGameView.highlightSolutionWord(mGame.getCoordinatesSolutionOfWord(), mGame.getIndexWordSolution());
            } else if (mGame.getLevel().isSolutionUsed() && !correctWord) {
                mGame.resetIndexCoordinatesSolution();
            }

            // findWord must be true, so the all-found handling runs only on the settle that
            // follows finding the last word.
            if (findWord && mGame.isAllWordFind() && mOnGameFragmentCallback != null) {
                mOnGameFragmentCallback.onAllWordsFound();

                // Cache le header et le footer
                final AnimatorSet animatorSet = new AnimatorSet();
                // Slides the header up and the footer down by their own heights, starting 400 ms
                // later and lasting 250 ms; displayHeaderAndFooter plays the reverse.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(mHeaderView, "translationY", 0, -mHeaderView.getHeight()),
                        ObjectAnimator.ofFloat(mFooterView, "translationY", 0, mFooterView.getHeight())
                );
                animatorSet.setDuration(250);
                animatorSet.setStartDelay(400);
                animatorSet.start();

                mGameView.dismissFindByTextView();
                mGameView.dismissLetterBottomView();
            }
        }
    }

    public void animNumberColorTag(final int color) {
        // The null check lets this be called before onCreateView has created the GameView.
        if(mGameView != null)
        {
            mGameView.animColorNumberTags(color);
        }
    }

    public void restoreNumberTagColor() {
        if(mGameView != null)
        {
            mGameView.restoreNumberTagColor();
        }
    }

    /**
     * Animates the header and footer from the "gone" offset to the desired
     * offset.
     */
    public void displayHeaderAndFooter(boolean playOrderTuto) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the hidden offsets, header up and footer down by their own heights, and
        // brings both back to 0.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mHeaderView, "translationY", -mHeaderView.getHeight(), 0),
                ObjectAnimator.ofFloat(mFooterView, "translationY", mFooterView.getHeight(), 0)
        );
        animatorSet.setDuration(250);
        // Waits 800 ms instead of 400 ms when the order tutorial will play.
        if(playOrderTuto)
        {
            animatorSet.setStartDelay(800);
        }
        else
        {
            animatorSet.setStartDelay(400);
        }

        animatorSet.start();


    }

    /**
     * Retourne la partie
     * @param c
     *      Le Context
     * @return
     *      La partie
     */
    public Game getGame(Context context) {
        // Side effect: the context is kept for the finish call in onCreateView.
        mContext = context;
        return mGame;
    }

    /**
     * Reset la grille et bloque les boutons
     */
    public void retryOnClick() {
        // Remet la grille dans son état initial et grise la lettre indicée
        if (!mLockButtons) {
            // The view is re-seeded with the same list choice as onCreateView before resetView
            // redraws the grid.
            mGame.reset();
            if (mGame.getLevel().isSolutionUsed())
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
            else
                mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
            // Locked again until onInitFinished.
            mLockButtons = true;
            mGameView.resetView();
        }
    }

    /**
     * Met à jour les indices ET la solution (solution si ce n'est pas fait sinon actualise les indices)
     */
    public void indicationsOnClick() {
        // Affiche une solution du mot que le joueur touche actuellement ou si le joueur n'a pas assez d'indices on propose popup
        if (!mLockButtons) {
            // Once the solution can be shown, a click asks the host for it only while it is still
            // unused; after that a click does nothing.
            if (mGame.canDisplaySolution()) {
                if (!mGame.getLevel().isSolutionUsed())
                    displayPopupSolution();
            } else { // Comme canDisplaySolution donc ici indices
                if (IndicationManager.hasIndications()) {
                    // useIndication may return null; then no letter is shown and no spend event is
                    // sent, but the count and button are still refreshed.
                    final int[] indication = mGame.useIndication();
                    if (indication != null) {
                        mGameView.displayIndicationLetter(indication[0]);
                        // The pack position is sent one-based, e.g. position 0 is reported as 1,
                        // while the level position is sent as is.
                        AnalyticsEvents.sendSpendCreditEvent(getActivity(), mGame.getPack().getPosition()+1, mGame.getLevel().getPosition());
                    }
                    updateCountIndications();
                    updateSolutionBtn();
                } else {
                    mOnGameFragmentCallback.onIndicationsUnavailable();
                }
            }
        }
    }

    /**
     * Passe au niveau suivant
     * @return
     *      Faux s'il n'y a pas de niveau suivant
     */
    public boolean startNewLevel() {
        // With no later level nothing changes and false is returned.
        if (!mGame.nextLevel())
            return false;

        // A new level always seeds the view from the Used list, unlike onCreateView and
        // retryOnClick in solution mode.
        mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndicationUsed());
        // Locked until the new grid's onInitFinished.
        mLockButtons = true;
        mGameView.newLevel(mGame.getLevel().getGrid(), mGame.getLevel().getWordsArray());
        mGameView.setFindByTextView(mGame.getLevel().getFindBy());
        updateSubtitleHeader();
        return true;
    }

    /**
     * Unlock touch gestures
     */
    public void unlockTouch() {
        mGameView.unlockTouch();
    }

    /**
     * Met à jour le nombre d'indices
     */
    public void updateCountIndications() {
        try {
            // Restores the hint look of the help button, undoing the solution look set by
            // updateSolutionBtn; any exception, e.g. getString failing once the fragment is
            // detached, is printed and ignored.
            mCountIndicationsTextView.setText(String.valueOf(IndicationManager.getIndicationsPlayer()));
            mHelpButton.setBackgroundResource(R.drawable.nine_fond_btn_indices_ex);
            mHelpTextView.setText(getString(R.string.game_btn_indication));
            mCountIndicationsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indices, 0, 0, 0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Update le bouton de solution
     */
    public void updateSolutionBtn() {
        // Does nothing until the solution becomes available; the label and icon change only once,
        // detected by comparing the label case-insensitively.
        if (mGame.canDisplaySolution()) {
            if (!mHelpTextView.getText().toString().equalsIgnoreCase(getString(R.string.game_btn_solution))) {
                mHelpTextView.setText(getString(R.string.game_btn_solution));
                mCountIndicationsTextView.setText("");
                mCountIndicationsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_solution, 0, 0, 0);
            }
            // The background differs depending on whether the solution was already used.
            if (mGame.getLevel().isSolutionUsed())
                mHelpButton.setBackgroundResource(R.drawable.nine_fond_btn_indices_ex);
            else
                mHelpButton.setBackgroundResource(R.drawable.nine_fond_param_choix_pack_ex);
        }
    }

    /**
     * Affiche la popup solution
     */
    private void displayPopupSolution() {
        mOnGameFragmentCallback.onSolutionRequested();
    }

    /**
     * Affiche la solution en ne laissant du joueur que le clic de l'indication
     */
    public void displaySolution() {
        // Like retryOnClick, but it ignores mLockButtons and always seeds from the full indication
        // list.
        mGame.reset();
        mGameView.setInitIndications(mGame.getAllIndexWordIndexCharacterForIndication());
        mLockButtons = true;
        mGameView.resetView();
    }

    /**
     * Retourne si on peut afficher l'aide de prise en main de la grille
     * @return
     *      Retourne Vrai si toutes les conditions sont remplie sinon faux
     */
    private boolean canDisplayOrderTuto() {
        // The tutorial applies only if the preference was never set true (a missing value counts
        // as false), getGrid() has length 3, and no word is found yet.
        return  !AppController.appPrefs.getBoolean("display_order_tuto", false) &&
                mGame.getLevel().getGrid().length == 3 && !mGame.firstWordIsFind();
    }

    /**
     * Affiche l'aide de prise en main de la grille
     */
    private void displayOrderTuto() {
        // Passes the bottom-line height and spacing measured by GameView to the host.
        if (mOnGameFragmentCallback != null)
            mOnGameFragmentCallback.showOrderTuto(mGameView.getHeightAllBottomLines(),  mGameView.getSpaceBetweenBottomLine());
    }

    /**
     * Update le sous-titre du header avec le pack et le numéro du niveau
     */
    public void updateSubtitleHeader() {
        // Shows pack name and one-based level number, e.g. pack "Animals" with getNumLevel() 4
        // gives "Animals - 5".
        mSubtitleTitle.setText(String.format("%s - %d", mGame.getPack().getName(), mGame.getNumLevel() + 1));
    }

    public void sonsOnClick(){
        // The value returned by toggleSoundEffects picks the icon: true shows the sound-on icon.
        if (LocaleManager.toggleSoundEffects()) {
            soundButton.setImageResource(R.drawable.ic_parametres_sons_on);
        } else {
            soundButton.setImageResource(R.drawable.ic_parametres_sons_off);
        }
    }
}
