/*
 * Plays short sound effects from the app's assets through one SoundPool owned by a singleton
 * created on first use. Each effect has a fixed number key that maps to a pool sample id. The
 * first request for a key only starts loading, and the load-complete listener plays the sample
 * once it is ready; later requests play straight from the pool. Nothing plays while LocaleManager
 * reports sound effects off.
 */
package zalravik.wordmaster.manager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.util.Logger;

import java.io.IOException;

public class SoundManager
{
  private SoundPool mSoundPool;
  private SparseIntArray mSoundPoolMap;

  /**
   * Full volume on both channels; play accepts values from 0.0 to 1.0.
   */
  private float mLeftVolume = 1; // 0.0 is silence, 1.0 is max volume
  private float mRightVolume = 1; // 0.0 is silence, 1.0 is max volume

  /**
   * Normal playback speed; play passes it as the rate.
   */
  private float mRate = 1.0f;

  // singleton class
  public SoundManager() { init(); }

  public static SoundManager getInstance() {
    return Holder.instance;
  }

  /**
   * The holder class is initialized on the first getInstance call, and the JVM's class
   * initialization builds the instance exactly once.
   */
  private static class Holder {
    private static final SoundManager instance = new SoundManager();
  }

  private void loadSound(int soundId, String fileName)
  {
    try (AssetFileDescriptor fd = AppController.getInstance().getAssets().openFd(fileName)) {
      // Maps the effect key to the pool's sample id at priority 1. If openFd fails, the key stays
      // unmapped and the next request tries to load again.
      mSoundPoolMap.put(soundId, mSoundPool.load(fd, 1));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void playSound(int soundId, String fileName)
  {
    if (LocaleManager.isSoundEffectsOn())
    {
      int result;

      result = mSoundPoolMap.get(soundId, 0);
      // 0 is the default passed to get, so it means the key has no sample yet; loading starts, and
      // the listener plays it when done.
      if (result == 0)
      {
        // load sound
        Logger.logDebug("[SOUND] load sound");
        loadSound(soundId, fileName);
      }
      else
      {
        // Arguments: left and right volume, priority 1, no loop (0), and mRate as the speed.
        result = mSoundPool.play(result, mLeftVolume, mRightVolume, 1, 0, mRate);
        Logger.logDebug("[SOUND] 1 - result = " + result);

        // play returns 0 on failure. The sample is then loaded again under the same key, replacing
        // the mapped id, and the listener plays the new one.
        if (result == 0)
        {
          // load sound
          Logger.logDebug("[SOUND] load sound");
          loadSound(soundId, fileName);
        }
      }
    }
  }

  public void init() {
    // Load the sound
    if (mSoundPool == null)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
        // At most four effects sound at once.
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
      }
      else
      {
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
      }

      // Every sample is played as soon as its load finishes, which makes the first request for an
      // effect audible.
      mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
          int result;
          result = mSoundPool.play(sampleId, mLeftVolume, mRightVolume, 1, 0, mRate);
          Logger.logDebug("[SOUND] 2 - result = " + result);
        }
      });

      mSoundPoolMap = new SparseIntArray();
    }
  }

  private int mCountLetterTouched = 0;

  public void playTouchLetterSound()
  {
    mCountLetterTouched++;
    // Cycles through four drag sounds and wraps after the fourth, e.g. five touches play keys 1,
    // 2, 3, 4, 1.
    switch (mCountLetterTouched)
    {
      case 1:
        playSound(1, "sound/letter-drag-1.ogg");
        break;

      case 2:
        playSound(2, "sound/letter-drag-2.ogg");
        break;

      case 3:
        playSound(3, "sound/letter-drag-3.ogg");
        break;

      case 4:
        playSound(4, "sound/letter-drag-4.ogg");
        mCountLetterTouched = 0;
        break;

      default:
        playSound(1, "sound/letter-drag-1.ogg");
        break;
    }
  }

  public void resetCountLetterTouched()
  {
    // The next touch restarts the cycle at the first drag sound.
    mCountLetterTouched = 0;
  }

  public void playWordValidated()
  {
    playSound(7, "sound/word-ok.ogg");
  }

  public void playSuccess(int progressCount)
  {
    // A count of 3 or less plays the small success sound and anything higher plays the big one.
    // Keys 5 to 8 stay apart from the drag keys 1 to 4.
    if (progressCount <= 3)
    {
      // sound success turn 1 - 3
      playSound(5, "sound/success-1.ogg");
    }
    else
    {
      // sound success turn big
      playSound(6, "sound/success-2.ogg");
    }
  }

  public void playWordFailed()
  {
    playSound(8, "sound/word-failed.ogg");
  }
}
