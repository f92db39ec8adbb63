/*
 * An EditText subclass with only the Context constructor and no behaviour of its own.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.widget.EditText;

public class ZalreNixEditText extends EditText {
    public ZalreNixEditText(Context context) {
        super(context);
    }
}
