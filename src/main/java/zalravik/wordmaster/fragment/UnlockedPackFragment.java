/*
 * Shows the screen that follows a completed pack or the end of the game, and passes share-button
 * taps to the host activity. onAttach keeps the host as a ToggleListener, and onCreate reads the
 * "pack" and "is_end_game" arguments. onCreateView then picks either the end-game texts or the
 * pack texts and wires the Facebook, Twitter and VK buttons. Each tap sends two flags to the host.
 * The first says whether the share earns a reward, worked out at tap time from GameState's share
 * count and the flag set by setBlockRewardedShare. The second says whether this is the end-game
 * screen.
 */
package zalravik.wordmaster.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalravik.wordmaster.R;
import zalravik.wordmaster.callback.ToggleListener;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Pack;

public class UnlockedPackFragment extends Fragment
{
  private Pack _pack;

  private boolean _isEndGame;

  /**
   * Host activity, set in onAttach; every share listener checks it for null before calling it.
   */
  private ToggleListener _unlockPackFragmentCallback;

  private boolean _blockRewardedShare;

  public boolean isEndGame()
  {
    return _isEndGame;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    // Verify that the host activity implements the callback interface
    try
    {
      // Instantiate the UnlockedPackFragmentCallback so we can send events to the host
      _unlockPackFragmentCallback = (ToggleListener) activity;

    }
    catch (ClassCastException e)
    {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString() + " must implement UnlockPackFragmentCallback");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Throws only when both keys are absent. With just "is_end_game" present, _pack becomes null,
    // and onCreateView falls back to the end-game texts.
    if (!getArguments().containsKey("pack") && !getArguments().containsKey("is_end_game")) {
      throw new IllegalStateException("No pack object in args");
    }

    _pack = getArguments().getParcelable("pack");
    _isEndGame = getArguments().getBoolean("is_end_game", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_unlocked_pack, container, false);

    // Optional reward count shown with a leading plus sign, e.g. a value of 5 displays "+5".
    if (getArguments().containsKey("bee7_reward")) {
      TextView bee7Reward = (TextView)view.findViewById(R.id.tv_reward_bee7);
      bee7Reward.setText("+" + getArguments().getInt("bee7_reward"));
    }

    // A missing pack is treated like the end of the game, so the pack-name formats never receive a
    // null pack.
    if (_pack == null || _isEndGame)
    {
      ((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.endgame_lbl_title));
      ((TextView) view.findViewById(R.id.count_indications_win_tv)).setText(getString(R.string.endgame_lbl_content));
      ((TextView) view.findViewById(R.id.bonus_indications_tv)).setText(getString(R.string.endgame_lbl_subcontent));
    }
    else
    {
      ((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.transition_pack_lbl_title_format, _pack.getName()));
      ((TextView) view.findViewById(R.id.count_indications_win_tv)).setText(getString(R.string.transition_pack_lbl_content_format, ProfileSettings.getRewardedIndicationsPerCompletedPack()));
      // The bonus line promises the extra share reward only while the rewarded-share count is
      // under the threshold.
      if (GameState.canShowRewardedShare())
      {
        ((TextView) view.findViewById(R.id.bonus_indications_tv)).setText(getString(R.string.transition_pack_lbl_subcontent_format, ProfileSettings.getRewardedIndicationsPerShareCompletedPack(), _pack.getName()));
      }
      else
      {
        // INVISIBLE rather than GONE, so the hidden line still keeps its space in the layout.
        view.findViewById(R.id.bonus_indications_tv).setVisibility(View.INVISIBLE);
      }
    }

    view.findViewById(R.id.facebook_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (_unlockPackFragmentCallback != null) {
          // The reward flag is computed on each click, so a share counted after the view was
          // built, or a later setBlockRewardedShare call, changes what the host receives.
          _unlockPackFragmentCallback.onFacebookShareClicked(GameState.canShowRewardedShare() && !_blockRewardedShare, _isEndGame);
        }
      }
    });

    view.findViewById(R.id.twitter_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (_unlockPackFragmentCallback != null) {
          _unlockPackFragmentCallback.onTwitterShareClicked(GameState.canShowRewardedShare() && !_blockRewardedShare, _isEndGame);
        }
      }
    });

    // vk
    if (LocaleManager.isVkShareEnabled()) {
      // The VK button gets its visibility and listener only inside this branch.
      view.findViewById(R.id.vk_btn).setVisibility(View.VISIBLE);
      view.findViewById(R.id.vk_btn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (_unlockPackFragmentCallback != null) {
            _unlockPackFragmentCallback.onVkShareClicked(GameState.canShowRewardedShare() && !_blockRewardedShare, _isEndGame);
          }
        }
      });
    }

    return view;
  }

  /**
   * Affects only the reward flag passed on later taps; the bonus text already shown is not
   * updated.
   */
  public void setBlockRewardedShare(boolean blockRewardedShare) {
    _blockRewardedShare = blockRewardedShare;
  }
}
