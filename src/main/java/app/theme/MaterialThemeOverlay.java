package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ralrelix.createmusic.metronom.R;

/**
 * Helper class for wrapping a {@link Context} with a theme overlay based on the {@code
 * materialThemeOverlay} attribute.
 */
public class MaterialThemeOverlay {

  public static final int[] themeAttributes =
          new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] overlayAttributes = new int[] {R.attr.materialThemeOverlay};

  /**
   * Wraps a {@link Context} with a theme overlay based on the materialThemeOverlay attribute,
   * resolved from the given attributes and default style.
   *
   * <p>If no overlay is available it returns the passed in context.
   */
  public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Obtain the style resource for this widget from the materialThemeOverlay attribute.
    TypedArray overlayArray = context.obtainStyledAttributes(attrs, overlayAttributes, defStyleAttr, defStyleRes);
    // 0 means the attribute is absent or has no resource.
    int overlayResourceId = overlayArray.getResourceId(0, 0);
    overlayArray.recycle();

    if (overlayResourceId == 0) {
      // No resource in materialThemeOverlay attribute
      return context;
    }

    // Skips a second wrap when the context already carries this exact overlay.
    boolean alreadyWrapped = overlayResourceId != 0
            && (context instanceof ContextThemeWrapper
                    && ((ContextThemeWrapper) context).getThemeResId() == overlayResourceId);
    if (!alreadyWrapped) {
      ContextThemeWrapper overlay = new ContextThemeWrapper(context, overlayResourceId);
      TypedArray themeArray =
              context.obtainStyledAttributes(attrs, themeAttributes);
      // android:theme is read first and app:theme as a fallback.
      int themeId = themeArray.getResourceId(0, 0);
      int appThemeId = themeArray.getResourceId(1, 0);
      themeArray.recycle();

      // Prefer android:theme, fall back to app:theme.
      if (themeId == 0) {
        themeId = appThemeId;
      }
      if (themeId != 0) {
        // Applied with force over the overlay, so a theme set on the view outranks the overlay's
        // values.
        overlay.getTheme().applyStyle(themeId, true);
      }
      return overlay;
    }
    return context;
  }
}
