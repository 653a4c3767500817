package zalravik.wordmaster.util;

import android.support.v4.app.i;

/**
 * Adds nothing to i; subclasses get exactly what i provides.
 */
public class BaseDialogFragment extends i {}
