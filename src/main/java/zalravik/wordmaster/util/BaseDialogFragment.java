package zalravik.wordmaster.util;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to FragmentActivity; subclasses get exactly what FragmentActivity provides.
 */
public class BaseDialogFragment extends FragmentActivity {}
