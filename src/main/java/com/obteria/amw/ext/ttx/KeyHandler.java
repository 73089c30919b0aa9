/*
 * Turns teletext key codes into actions on the TeletextManager singleton. Colour keys are
 * forwarded at once. Digit keys build a three-digit page number: the hundreds and tens digits are
 * held between calls, and -1 marks a digit not yet entered. The third digit selects the page and
 * clears the held digits. The first digit cannot be 0, so page numbers range from 100 to 999.
 */
package com.obteria.amw.ext.ttx;

import android.util.Log;
import android.view.KeyEvent;

import com.obteria.amw.teletext.TeletextManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Internal class to handle teletext keys
 */
class KeyHandler {

    private static final String TAG = KeyHandler.class.getName();

    /**
     * Sentinel for a digit not yet entered; -1 can never clash with a real digit from 0 to 9.
     */
    private static final int DIGIT_NOT_SET = -1;
    private int mHundredDigit;
    private int mTenDigit;

    private static final Map<Integer, Integer> mMapKeycodeValue;

    static {
        // Keys 7 to 16 are Android's KEYCODE_0 to KEYCODE_9, and each maps to its digit. Lookups
        // happen only after a range check, so get never returns null for an unboxed int.
        HashMap<Integer,Integer> aMap = new HashMap<Integer,Integer>();
        aMap.put(7, 0);
        aMap.put(8, 1);
        aMap.put(9, 2);
        aMap.put(10, 3);
        aMap.put(11, 4);
        aMap.put(12, 5);
        aMap.put(13, 6);
        aMap.put(14, 7);
        aMap.put(15, 8);
        aMap.put(16, 9);
        mMapKeycodeValue = Collections.unmodifiableMap(aMap);
    }

    KeyHandler() {
        resetInput();
    }

    void resetInput() {
        mHundredDigit = DIGIT_NOT_SET;
        mTenDigit = DIGIT_NOT_SET;
    }

    /**
     * Any code missing from TeletextController.HANDLED_KEYCODES is logged and dropped here. Colour
     * keys never touch the pending digits, so a red press halfway through a page number keeps the
     * digits already entered.
     */
    void keyEvent(final int key) {
        if (!isValidKey(key)){
            Log.e(TAG, "keyEvent: unsupported key : " + key + " abort");
            return;
        }

        if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
            digitKeyEvent(key);

        } else {
            switch (key) {
                case KeyEvent.KEYCODE_PROG_RED:
                    TeletextManager.getInstance().onRedKeyPressed();
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    TeletextManager.getInstance().onGreenKeyPressed();
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    TeletextManager.getInstance().onYellowKeyPressed();
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    TeletextManager.getInstance().onBlueKeyPressed();
                    break;
                default:
                    Log.e(TAG, "keyEvent: unsupported key : " + key + " abort");
                    break;
            }
        }
    }

    private void digitKeyEvent(int key) {

        // Example: keys 1, 2, 3 lead to displayPageNumber(1, -1), then displayPageNumber(1, 2),
        // then selectFullPageTeletextPage(1*100 + 2*10 + 3 = 123), then a reset.
        if (mHundredDigit == DIGIT_NOT_SET) {
            int digitPressed = mMapKeycodeValue.get(key);

            // A leading 0 is rejected and the hundreds digit stays unset, so the next digit is
            // again taken as the first.
            if (digitPressed == 0){
                Log.e(TAG, "digitKeyEvent: TTX magazine number cannot be 0");
                return;
            }

            mHundredDigit = digitPressed;
            TeletextManager.getInstance().displayPageNumber(mHundredDigit, DIGIT_NOT_SET);
        } else if (mTenDigit == DIGIT_NOT_SET) {
            mTenDigit = mMapKeycodeValue.get(key);
            TeletextManager.getInstance().displayPageNumber(mHundredDigit, mTenDigit);

        } else {
            int mUnitDigit = mMapKeycodeValue.get(key);
            int pageNumber = mHundredDigit * 100 + mTenDigit * 10 + mUnitDigit;
            TeletextManager.getInstance().selectFullPageTeletextPage(pageNumber);
            resetInput();
        }
    }

    /**
     * Searches the 14-entry array in order. Boxing the key lets contains match the Integer
     * elements by equals.
     */
    private boolean isValidKey(final int key) {
        return Arrays.asList(TeletextController.HANDLED_KEYCODES).contains(key);
    }
}
