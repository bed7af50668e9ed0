package com.brinelix.generalaviationa;

// TEMPORARY compile-only skeleton; the shell helper replaces it with the real class.

import android.app.Activity;

public class HelpActivity extends Activity {
}
