/*
 * Robolectric tests of the text-field pieces: ExposedDropdownTextView's overlay, input type, hint,
 * width and accessible popup; PasswordToggleDelegate; ClearEndIconDelegate; and
 * MaterialThemeOverlay. Each test gets a fresh AppCompat activity whose content is a bare
 * TextInputLayout. The helpers add a dropdown or a password field to that layout.
 */
package app.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import app.theme.MaterialThemeOverlay;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralrelix.createmusic.metronom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFieldTest {

    /**
     * The last entry is the longest; the width test measures item 2.
     */
    private static final String[] TEMPOS = {"Largo", "Allegro", "Prestissimo, as fast as it goes"};

    private Activity activity;
    private TextInputLayout layout;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume before it takes a content view.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        layout = new TextInputLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Builds the dropdown as if inflated with a dark overlay and inputType none. It puts the
     * dropdown in the layout, switches the layout to dropdown-menu mode and gives it the three
     * tempos.
     */
    private ExposedDropdownTextView dropdown() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.inputType, "none")
                .build();
        ExposedDropdownTextView view = new ExposedDropdownTextView(activity, attrs);
        layout.addView(view);
        layout.setEndIconMode(TextInputLayout.END_ICON_DROPDOWN_MENU);
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, TEMPOS));
        return view;
    }

    /**
     * Six characters with the cursor at 3, so the tests can check that toggling keeps the cursor.
     */
    private EditText password() {
        EditText editText = new TextInputEditText(layout.getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editText);
        editText.setText("secret");
        editText.setSelection(3);
        return editText;
    }

    @Test
    public void dropdownBuiltFromXmlTakesOverlayHintAndInputType() {
        ExposedDropdownTextView view = dropdown();
        // The overlay attribute makes the view's context a wrapper themed with the dark overlay.
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dark,
                ((ContextThemeWrapper) view.getContext()).getThemeResId());
        // inputType none leaves no key listener, while a view built without attributes keeps one.
        assertNull(view.getKeyListener());
        assertNotNull(new ExposedDropdownTextView(activity, Robolectric.buildAttributeSet().build())
                .getKeyListener());

        // While hints are enabled, the layout's hint is reported as the view's own.
        layout.setHint("Tempo");
        assertEquals("Tempo", view.getHint().toString());
        // With the layout's hint off, the view's own hint shows.
        layout.setHintEnabled(false);
        view.setHint("Own");
        assertEquals("Own", view.getHint().toString());
    }

    @Test
    public void dropdownWidensToItsItemsAndTheEndIconOnlyUnderAtMost() {
        ExposedDropdownTextView view = dropdown();
        // The layout is measured first, so the end icon has a width to add.
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        View item = view.getAdapter().getView(2, null, layout);
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int endIcon = layout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
        assertTrue(endIcon > 0);

        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        // Under AT_MOST 1000, the view is at least as wide as item 2 plus the end icon.
        assertTrue(view.getMeasuredWidth() >= item.getMeasuredWidth() + endIcon);
        view.measure(MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        // A limit of 50 caps the width at the limit.
        assertEquals(50, view.getMeasuredWidth());
        view.measure(MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // EXACTLY takes the given width whatever the items need.
        assertEquals(80, view.getMeasuredWidth());
    }

    @Test
    public void touchExplorationUsesTheOwnModalPopupAndAChosenItemGoesIn() {
        ExposedDropdownTextView view = dropdown();
        // Without touch exploration, the normal dropdown shows and the own popup stays hidden.
        view.showDropDown();
        assertTrue(view.isPopupShowing());
        assertFalse(view.listPopup.isShowing());
        view.dismissDropDown();

        AccessibilityManager accessibility =
                (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With touch exploration on, showDropDown opens the own modal popup instead, backed by the
        // same adapter.
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        view.showDropDown();
        assertTrue(view.listPopup.isShowing());
        assertFalse(view.isPopupShowing());
        assertSame(view.getAdapter(), view.listPopup.getListView().getAdapter());

        // Clicking item 1 writes its text and closes both popups.
        view.listPopup.performItemClick(1);
        assertEquals("Allegro", view.getText().toString());
        assertFalse(view.listPopup.isShowing());
        assertFalse(view.isPopupShowing());
    }

    @Test
    public void passwordToggleMasksAndUnmasksKeepingTheCursor() {
        EditText editText = password();
        PasswordToggleDelegate delegate = new PasswordToggleDelegate(layout);
        delegate.setUp();
        // setUp shows the toggle icon with its description and masks the field.
        assertTrue(layout.isEndIconVisible());
        assertEquals(activity.getText(R.string.password_toggle_content_description),
                layout.getEndIconContentDescription());
        assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The first click unmasks the field, leaving no transformation, and the cursor stays at 3.
        delegate.endIconView.performClick();
        assertNull(editText.getTransformationMethod());
        assertEquals(3, editText.getSelectionEnd());

        delegate.endIconView.performClick();
        assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, editText.getSelectionEnd());
    }

    @Test
    public void leavingToggleModeMasksAgainButNoOtherModeChangeDoes() {
        EditText editText = password();
        PasswordToggleDelegate delegate = new PasswordToggleDelegate(layout);
        delegate.setUp();
        // The field is unmasked first, so masking it again can be seen.
        delegate.endIconView.performClick();

        // The second argument is the mode being left; leaving clear-text mode changes nothing.
        delegate.endIconChangedListener.onEndIconChanged(layout, TextInputLayout.END_ICON_CLEAR_TEXT);
        assertNull(editText.getTransformationMethod());
        // Leaving password-toggle mode masks the field again.
        delegate.endIconChangedListener.onEndIconChanged(layout, TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void clearDelegateClearsTheEndIcon() {
        // Gives the icon a drawable, a description and a click listener, so the delegate has each
        // to clear.
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconDrawable(R.drawable.play);
        layout.setEndIconContentDescription("Play");
        layout.setEndIconOnClickListener(v -> { });

        new ClearEndIconDelegate(layout).setUp();

        assertNull(layout.getEndIconDrawable());
        assertNull(layout.getEndIconContentDescription());
        assertFalse(layout.findViewById(R.id.text_input_end_icon).hasOnClickListeners());
    }

    @Test
    public void themeOverlayIsAbsentPresentOrAlreadyApplied() {
        // With no attributes there is no overlay, and the same context comes back.
        assertSame(activity, MaterialThemeOverlay.wrapWithThemeOverlay(activity, null, 0, 0));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light")
                .build();
        Context wrapped = MaterialThemeOverlay.wrapWithThemeOverlay(activity, attrs, 0, 0);
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dark,
                ((ContextThemeWrapper) wrapped).getThemeResId());
        // The view's own light theme is laid over the dark overlay.
        android.util.TypedValue value = new android.util.TypedValue();
        wrapped.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        // A non-zero value.data means isLightTheme resolved to true.
        assertTrue(value.data != 0);

        // A context that already carries the overlay is returned as is, not wrapped twice.
        assertSame(wrapped, MaterialThemeOverlay.wrapWithThemeOverlay(wrapped, attrs, 0, 0));
    }
}
