/*
 * Shows a full-screen translucent dialog holding one single-line text field, placed by the given
 * margins, pre-filled with a value and hint, and opening the soft keyboard shortly after creation.
 * The last dialog constructed is kept in a static field, and the listeners reach the field through
 * that field. When the keyboard's Done action fires, the text is copied into the static
 * mInputBoxValue with mDoneKey set to true. The keyboard is then hidden, the dialog dismissed and
 * the activity's handleEditDidEnd called, so that callback can read the final text from those
 * statics.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZalreNixEditDialog extends Dialog {

    private EditText mInputEditText;
    /**
     * Every constructor call overwrites this, so it points at the most recently built dialog.
     */
    private static ZalreNixEditDialog mDialog;

    public static ZalreNixEditDialog getCurrentDialog() {
        return mDialog;
    }
    public EditText getInputEdit() {
        return this.mInputEditText;
    }
    /**
     * These are static results, holding whatever UpdateIBValue last wrote, shared across all
     * dialogs.
     */
    public static String mInputBoxValue;
    public static boolean mDoneKey;

    private final String mTextValue;
    private final String mHint;
    private final int mKbType;
    private final int mPassword;
    private final int mMaxLength;

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    /**
     * inputMode selects a keyboard kind, inputFlag 1 masks the text, and maxLength above 0 caps
     * its length. left, top and right become pixel margins around the field.
     */
    public ZalreNixEditDialog(Context context,
                           String value,
                           String hint,
                           int inputMode,
                           int inputFlag,
                           int maxLength,
                           int left,
                           int top,
                           int right) {
        // The translucent, titleless full-screen theme lets the screen behind the dialog show
        // through.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mTextValue = value;
        mHint = hint;
        mKbType = inputMode;
        mPassword = inputFlag;
        mMaxLength = maxLength;
        mLeft = left;
        mTop = top;
        mRight = right;
        mDialog = this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This ARGB color has alpha 0x80 (128 of 255) over black, dimming the screen behind the
        // field about halfway.
        getWindow().setBackgroundDrawable(new ColorDrawable(0X80000000));

        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mInputEditText = new ZalreNixEditText(this.getContext());
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The field is MATCH_PARENT wide, so the left and right margins narrow it from both sides.
        editLayoutParams.topMargin = mTop;
        editLayoutParams.leftMargin = mLeft;
        editLayoutParams.rightMargin = mRight;

        linearLayout.addView(mInputEditText, editLayoutParams);
        mInputEditText.requestFocus();
        // The 200 ms delay lets the dialog's window come up before the keyboard is requested for
        // the field inside it.
        mInputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ZalreNixActivity.getInstance().
                        getSystemService(Context.INPUT_METHOD_SERVICE);


                imm.showSoftInput(getCurrentDialog().getInputEdit(), 0);
            }
        }, 200);

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                     @Override
                                                     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                         // Only Done is handled here; any other action skips
                                                         // straight to the return.
                                                         if (actionId == EditorInfo.IME_ACTION_DONE) {

                                                             // The text is stored before dismissal so that
                                                             // handleEditDidEnd reads the final value with
                                                             // mDoneKey true.
                                                             getCurrentDialog().UpdateIBValue(true);

                                                             // Hiding the keyboard, dismissing and the end
                                                             // callback run in this order on the activity's UI
                                                             // thread.
                                                             ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
                                                                                                      @Override
                                                                                                      public void run() {

                                                                                                          InputMethodManager imm = (InputMethodManager) ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                                                          imm.hideSoftInputFromWindow(getCurrentDialog().getInputEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                                                          getCurrentDialog().dismiss();
                                                                                                          ZalreNixActivity.handleEditDidEnd();
                                                                                                      }
                                                                                                  }
                                                             );

                                                         }
                                                         // Returning false also leaves the action to the
                                                         // editor's default handling.
                                                         return false;
                                                     }
                                                 }
        );

        this.setContentView(linearLayout, linearLayoutParams);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInputEditText.setText(mTextValue);
        mInputEditText.setHint(mHint);
        mInputEditText.setSingleLine();
        mInputEditText.setTextSize(16.0f);

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with its own
        // extracted editor, so the field stays visible.
        int imeOptions = mInputEditText.getImeOptions();
        imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        mInputEditText.setImeOptions(imeOptions);

        int inputType;
        // Values 0 and 6 give plain text, 1 and 2 signed decimal numbers, 3 URI text, 4 phone
        // digits and 5 email text, and any other value gives TYPE_NULL. For example, mKbType 2
        // allows input such as "-3.5".
        switch(mKbType)
        {
            case 0:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;

            case 1:
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                        break;

            case 3:
                inputType = InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_URI;
                        break;

            case 4:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;

            case 5:
                inputType = InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;

            case 6:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            default:
                inputType = InputType.TYPE_NULL;
        }

        mInputEditText.setInputType(inputType);

        // Only the value 1 masks the text; any other flag leaves it visible.
        if(mPassword == 1)
        {
                mInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // A value of 0 or less sets no limit. With 8, typing stops at 8 characters.
        if(mMaxLength > 0)
        {
                mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }

    }

    /**
     * mInputEditText is created in onCreate, so this must run after the dialog has been created.
     */
    public void UpdateIBValue(boolean doneKeyValue){
        mInputBoxValue =  mInputEditText.getText().toString();
        mDoneKey = doneKeyValue;
    }
}
