package com.peldaza.sbk.ui.widget.bankcard;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Adds a space after each group of four digits while typing, and reports the bank name for the
 * first 3 to 6 digits.
 */
public class CardNumberWatcher implements TextWatcher {

    private final EditText editText;
    private BankNameCallback callback;
    private int lastLength = 0;
    private boolean deleting = false;

    public CardNumberWatcher(EditText editText,BankNameCallback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @SuppressLint("SetTextI18n")
    private void formatText(String text) {
        // setText runs this watcher again. The new text is 5, 10, 15 or 20 long and ends in a
        // space, which is not a trigger, so it does not loop. For example, "1234" becomes "1234 " with the cursor
        // at the end.
        editText.setText(text + " ");
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While deleting, no space is added, so backspacing does not put back a separator that was
        // just removed.
        if (this.deleting) {
            return;
        }
        String numbers = s.toString();
        // The lengths count spaces already inserted: 4 digits, then 8 digits plus 1 space, and so
        // on.
        if (numbers.length() == 4) {
            formatText(numbers);
        } else if (numbers.length() == 9) {
            formatText(numbers);
        } else if (numbers.length() == 14) {
            formatText(numbers);
        } else if (numbers.length() == 19) {
            formatText(numbers);
        } else if (numbers.length() > 0 && numbers.length() % 5 == 0 && numbers.length() <= 20
                && numbers.charAt(numbers.length() - 1) != ' ') {
            // A digit was typed where a separator belongs, so put the separator back before it.
            s.insert(numbers.length() - 1, " ");
        }
        // numbers still holds the text from before formatText; removing the spaces leaves only the
        // digits for the lookup.
        numbers = numbers.replace(" ", "");
        if (numbers.length() >= 3 && numbers.length() <= 6) {
            String bankName = BankNameCache.getInstance().lookup(numbers);
            if (this.callback != null) {
                this.callback.onBankName(bankName);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int currentLength = s.toString().length();
        // Only lengths are compared, so an edit that keeps the same length counts as not deleting.
        this.deleting = this.lastLength > currentLength;
    }

    public interface BankNameCallback {
        public void onBankName(String bankName);
    }
}
