package app.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import app.theme.MaterialThemeOverlay;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;
import com.ralrelix.createmusic.metronom.R;

import java.util.Locale;

/**
 * Editable TextView used by {@link TextInputLayout} as an exposed dropdown menu in exposed dropdown
 * mode.
 */
public class ExposedDropdownTextView extends AppCompatAutoCompleteTextView {

  /**
   * Queried in showDropDown; may be null, which makes the popup fall back to the inherited
   * dropdown.
   */
  public final AccessibilityManager accessibilityManager;
  /**
   * This own popup is shown only while touch exploration is on, and it mirrors the adapter set on
   * the view.
   */
  public final ListPopupWindow listPopup;
  public final Rect dropdownPadding = new Rect();

  /**
   * Keeps the popup's adapter in step with the view's adapter from construction on.
   */
  public ExposedDropdownTextView(Context context, AttributeSet attrs) {
    // Wrap the context with the materialThemeOverlay, if one is set.
    super(MaterialThemeOverlay.wrapWithThemeOverlay(context, attrs, R.attr.autoCompleteTextViewStyle, 0), attrs, R.attr.autoCompleteTextViewStyle);
    // Re-read so the styled attributes below resolve against the overlay-wrapped theme, not the
    // caller's context.
    context = getContext();

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.MaterialAutoCompleteTextView,
                R.attr.autoCompleteTextViewStyle,
                R.style.Widget_AppCompat_AutoCompleteTextView);

    if (attributes.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType)
        && attributes.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL)
            == InputType.TYPE_NULL) {
      // An input type of none makes the text not editable.
      setKeyListener(null);
    }

    accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

    listPopup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
    // Modal, so the popup takes focus and touches while shown.
    listPopup.setModal(true);
    listPopup.setAnchorView(this);
    // The popup never asks for the soft keyboard.
    listPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
    listPopup.setAdapter(getAdapter());
    listPopup.setOnItemClickListener(new DropdownItemClickListener(this));

    attributes.recycle();
  }

  /**
   * filter is false, so putting in the chosen item's text does not run filtering again or reopen
   * the dropdown.
   */
  public static void applySelectedItem(ExposedDropdownTextView v, Object item) {
    v.setText(v.convertSelectionToString(item), false);
  }

  @Override
  public CharSequence getHint() {
    // Hint enabled on the enclosing layout takes priority over the view's own hint.
    TextInputLayout textInputLayout = getTextInputLayout();
    // Return the TextInputLayout's hint if it provides one.
    if (textInputLayout != null && textInputLayout.isHintEnabled()) {
      return textInputLayout.getHint();
    }
    return super.getHint();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // On Meizu devices, set an empty hint when the TextInputLayout provides the hint.
    TextInputLayout textInputLayout = getTextInputLayout();
    // Only when the layout draws the hint and the view has none of its own.
    if (textInputLayout != null && textInputLayout.isHintEnabled() && super.getHint() == null) {
      if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
        setHint("");
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Only an AT_MOST width is widened; EXACTLY and UNSPECIFIED keep the inherited measurement.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
      int measuredWidth = getMeasuredWidth();

      // Set width to MAX of this view's previously measured width and the dropdown's content width
      // to ensure the dropdown is wide enough to display its content
      ListAdapter adapter = getAdapter();
      TextInputLayout textInputLayout = getTextInputLayout();
      if (adapter != null && textInputLayout != null) {
        int width = 0;
        // Height doesn't matter; we are just getting an approximation of the content width.
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
        int itemHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
        View itemView = null;
        int itemType = 0;
        // We approximate the actual width of the dropdown by only measuring a subset of its items
        int selectedItemPosition = Math.max(0, listPopup.isShowing() ? listPopup.getListView().getSelectedItemPosition() : ListView.INVALID_POSITION);
        int end = Math.min(adapter.getCount(), selectedItemPosition + 15);
        int start = Math.max(0, end - 15);
        for (int i = start; i < end; i++) {
          int positionType = adapter.getItemViewType(i);
          // Type 0 is the starting group, so the first view is reused only if item i is also type
          // 0.
          if (positionType != itemType) {
            itemType = positionType;
            // Reset our view, since we can't reuse the views from different view type groups
            itemView = null;
          }
          // The layout is passed only as the parent for inflation; the views are never attached.
          itemView = adapter.getView(i, itemView, textInputLayout);
          if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          }
          itemView.measure(itemWidthSpec, itemHeightSpec);
          width = Math.max(width, itemView.getMeasuredWidth());
        }
        Drawable popupBackground = listPopup.getBackground();
        if (popupBackground != null) {
          // Popup background padding adds to the width the items need.
          popupBackground.getPadding(dropdownPadding);
          width += dropdownPadding.left + dropdownPadding.right;
        }
        // Room for the end icon, so text and icon both fit.
        width = width + textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
        measuredWidth = Math.max(measuredWidth, width);
      }

      // Re-measure with new width
      setMeasuredDimension(Math.min(measuredWidth, MeasureSpec.getSize(widthMeasureSpec)),
              getMeasuredHeight());
    }
  }

  /** Returns the TextInputLayout parent or null */
  public final TextInputLayout getTextInputLayout() {
    // Walk up the parents, since this TextView may not be a direct child of the TextInputLayout.
    ViewParent parent = getParent();
    // The nearest TextInputLayout ancestor wins; null when detached or not inside one.
    while (parent != null) {
      if (parent instanceof TextInputLayout) {
        return (TextInputLayout) parent;
      }
      parent = parent.getParent();
    }
    return null;
  }

  @Override
  public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    super.setAdapter(adapter);
    // Uses the stored adapter so both dropdowns show the same items.
    listPopup.setAdapter(getAdapter());
  }

  @Override
  public void showDropDown() {
    // While touch exploration is on, the modal own popup is used instead of the inherited
    // dropdown.
    if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
      listPopup.show();
    } else {
      super.showDropDown();
    }
  }

}
