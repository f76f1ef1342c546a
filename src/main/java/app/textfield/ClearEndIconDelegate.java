/*
 * On set-up, removes the layout's end icon click listener, drawable and content description.
 */
package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends EndIconDelegate {
	public ClearEndIconDelegate(TextInputLayout textInputLayout) {
		super(textInputLayout);
	}

	@Override
	public void setUp() {
		textInputLayout.setEndIconOnClickListener(null);
		textInputLayout.setEndIconDrawable(null);
		textInputLayout.setEndIconContentDescription(null);
	}
}
