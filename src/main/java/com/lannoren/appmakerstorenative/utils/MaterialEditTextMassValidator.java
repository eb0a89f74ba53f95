package com.lannoren.appmakerstorenative.utils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Validates a group of fields at once. Every field is checked, so each invalid one shows its own
 * error, not only the first.
 */
public class MaterialEditTextMassValidator {

    private final List<MaterialEditText> mEditTexts = new ArrayList<>();
    private final List<METValidator> mValidators = new ArrayList<>();

    public void add(MaterialEditText editText, METValidator validator) {
        mEditTexts.add(editText);
        mValidators.add(validator);
    }

    /**
     * Clears the old errors first, then sets the message of each failing validator on its field.
     */
    public boolean validate() {
        for (MaterialEditText editText : mEditTexts) {
            editText.setError(null);
        }
        boolean isValid = true;
        for (int i = 0; i < mEditTexts.size(); i++) {
            if (!mEditTexts.get(i).validateWith(mValidators.get(i))) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Fails on empty text.
     */
    public static class EmptyValidator extends METValidator {

        public EmptyValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            return !isEmpty;
        }
    }
}
