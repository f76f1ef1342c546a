/*
 * Turns a TextInputLayout's end icon into a password-visibility toggle. setUp installs the eye
 * drawable, its description and a click handler that swaps the EditText between
 * PasswordTransformationMethod and no transformation. It also registers two listeners. The attach
 * listener shows the icon, makes it checkable and re-adds a text watcher. The end-icon-change
 * listener masks the text again when the layout leaves toggle mode. The icon is checked exactly
 * when the text is not masked.
 */
package app.textfield;

import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.internal.TextWatcherAdapter;
import com.google.android.material.textfield.TextInputLayout;
import com.ralrelix.createmusic.metronom.R;

public class PasswordToggleDelegate extends EndIconDelegate {
	/**
	 * Before each text change, the checked state is synced with the current masking.
	 */
	public final TextWatcher textWatcher = new TextWatcherAdapter() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			endIconView.setChecked(!hasPasswordTransformation(PasswordToggleDelegate.this));
		}
	};
	public final TextInputLayout.OnEditTextAttachedListener editTextAttachListener =
			new TextInputLayout.OnEditTextAttachedListener() {
				@Override
				public void onEditTextAttached(TextInputLayout textInputLayout) {
					final EditText editText = textInputLayout.getEditText();
					textInputLayout.setEndIconVisible(true);
					textInputLayout.setEndIconCheckable(true);
					endIconView.setChecked(!hasPasswordTransformation(PasswordToggleDelegate.this));
					// Need to remove and re-add the text watcher to keep this at the end.
					editText.removeTextChangedListener(textWatcher);
					editText.addTextChangedListener(textWatcher);
				}
			};
	public final TextInputLayout.OnEndIconChangedListener endIconChangedListener =
			new TextInputLayout.OnEndIconChangedListener() {
				@Override
				public void onEndIconChanged(TextInputLayout textInputLayout, int previousIcon) {
					final EditText editText = textInputLayout.getEditText();
					// This only acts when the previous icon was the password toggle, that is, when
					// the layout is leaving this mode.
					if (editText == null || previousIcon != TextInputLayout.END_ICON_PASSWORD_TOGGLE) {
						return;
					}
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

					// Remove the text watcher in a posted runnable.
					editText.post(
							new Runnable() {
								@Override
								public void run() {
									editText.removeTextChangedListener(textWatcher);
								}
							});
				}
			};

	public PasswordToggleDelegate(TextInputLayout textInputLayout) {
		super(textInputLayout);
	}

	@Override
	public void setUp() {
		textInputLayout.setEndIconDrawable(AppCompatResources.getDrawable(context, R.drawable.design_password_eye));
		textInputLayout.setEndIconContentDescription(
				textInputLayout.getResources().getText(R.string.password_toggle_content_description));
		textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText editText = textInputLayout.getEditText();
				if (editText == null) {
					return;
				}
				// The cursor end is saved so it can be restored after the transformation is
				// swapped. A negative value means there is no selection, so nothing is restored.
				int selectionEnd = editText.getSelectionEnd();
				editText.setTransformationMethod(
						hasPasswordTransformation(PasswordToggleDelegate.this)
								? null
								: PasswordTransformationMethod.getInstance());
				if (selectionEnd >= 0) {
					editText.setSelection(selectionEnd);
				}
				// The drawable state is refreshed so the icon's checked look matches the new
				// masking.
				textInputLayout.refreshEndIconDrawableState();
			}
		});

		textInputLayout.addOnEditTextAttachedListener(editTextAttachListener);
		textInputLayout.addOnEndIconChangedListener(endIconChangedListener);
		EditText editText = textInputLayout.getEditText();
		if (editText != null) {
			// The text starts masked when the input type equals one of these four password
			// variation constants.
			boolean isPasswordInputType =
					editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD
							|| editText.getInputType()
							== InputType.TYPE_TEXT_VARIATION_PASSWORD
							|| editText.getInputType()
							== InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							|| editText.getInputType()
							== InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			if (isPasswordInputType) {
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}

	/** Returns true when the edit text masks its text with a PasswordTransformationMethod. */
	public static boolean hasPasswordTransformation(PasswordToggleDelegate delegate) {
		// A layout with no EditText reports false.
		EditText editText = delegate.textInputLayout.getEditText();
		return editText != null
				&& editText.getTransformationMethod() instanceof PasswordTransformationMethod;
	}
}
