/*
 * Maps layout resource ids and layout tags to data binding classes for nine layouts, so a binding
 * of the right class can be built for an inflated view. Two static tables drive it:
 * INTERNAL_LAYOUT_ID_LOOKUP turns a resource id into a local constant from 1 to 9 that selects a
 * switch case in getDataBinder, and InnerLayoutIdLookup turns a tag string back into a resource id
 * for getLayoutId. The tag each case checks is the same string stored as a key in
 * InnerLayoutIdLookup, so adding a layout needs a constant, entries in both tables and a matching
 * case.
 */
package id.lanvira.privypass_liveness;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as not one of these layouts.
   */
  private static final int LAYOUT_ACTIVITYBOARDINGLIVENESS = 1;

  private static final int LAYOUT_ACTIVITYCAMERAAUTOCAPTURE = 2;

  private static final int LAYOUT_ACTIVITYIMPLEMENTASSET = 3;

  private static final int LAYOUT_ACTIVITYTNCLIVENESS = 4;

  private static final int LAYOUT_LIVENESSTOOLBAR = 5;

  private static final int LAYOUT_MERCHANTCOREBUTTONCUSTOMCOLOR = 6;

  private static final int LAYOUT_MERCHANTCOREVIEWDIALOGLANGUAGE = 7;

  private static final int LAYOUT_MERCHANTCOREVIEWDIALOGWARNING = 8;

  private static final int LAYOUT_VIEWERRORPAGE = 9;

  /**
   * Capacity 9 matches the nine entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_boarding_liveness, LAYOUT_ACTIVITYBOARDINGLIVENESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_auto_capture, LAYOUT_ACTIVITYCAMERAAUTOCAPTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_implement_asset, LAYOUT_ACTIVITYIMPLEMENTASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tnc_liveness, LAYOUT_ACTIVITYTNCLIVENESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.liveness_toolbar, LAYOUT_LIVENESSTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merchant_core_button_custom_color, LAYOUT_MERCHANTCOREBUTTONCUSTOMCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merchant_core_view_dialog_language, LAYOUT_MERCHANTCOREVIEWDIALOGLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merchant_core_view_dialog_warning, LAYOUT_MERCHANTCOREVIEWDIALOGWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_error_page, LAYOUT_VIEWERRORPAGE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Only the library base adapters mapper is listed as a dependency, and the list is sized for
    // that single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; any other id gives null because SparseArray.get
    // returns null for a missing key.
    String tmpVal = BrIdNames.names.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.liveness_toolbar maps to 5 and reaches the LAYOUT_LIVENESSTOOLBAR
    // case, while an id not in the table maps to 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A listed layout whose view has no tag cannot be matched to a tag string, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOARDINGLIVENESS: {
          // Each case accepts only the tag string ending in _0 for its own layout; any other tag,
          // even one for a different listed layout, throws IllegalArgumentException naming the
          // received tag.
          if ("layout/activity_boarding_liveness_0".equals(tag)) {
            return new ActivityBoardingLivenessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_boarding_liveness is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERAAUTOCAPTURE: {
          if ("layout/activity_camera_auto_capture_0".equals(tag)) {
            return new ActivityCameraAutoCaptureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_auto_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMPLEMENTASSET: {
          if ("layout/activity_implement_asset_0".equals(tag)) {
            return new ActivityImplementAssetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_implement_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTNCLIVENESS: {
          if ("layout/activity_tnc_liveness_0".equals(tag)) {
            return new ActivityTncLivenessBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tnc_liveness is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVENESSTOOLBAR: {
          if ("layout/liveness_toolbar_0".equals(tag)) {
            return new LivenessToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for liveness_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_MERCHANTCOREBUTTONCUSTOMCOLOR: {
          if ("layout/merchant_core_button_custom_color_0".equals(tag)) {
            return new MerchantCoreButtonCustomColorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merchant_core_button_custom_color is invalid. Received: " + tag);
        }
        case  LAYOUT_MERCHANTCOREVIEWDIALOGLANGUAGE: {
          if ("layout/merchant_core_view_dialog_language_0".equals(tag)) {
            return new MerchantCoreViewDialogLanguageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merchant_core_view_dialog_language is invalid. Received: " + tag);
        }
        case  LAYOUT_MERCHANTCOREVIEWDIALOGWARNING: {
          if ("layout/merchant_core_view_dialog_warning_0".equals(tag)) {
            return new MerchantCoreViewDialogWarningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merchant_core_view_dialog_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERRORPAGE: {
          if ("layout/view_error_page_0".equals(tag)) {
            return new ViewErrorPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_error_page is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No case builds a binding from several root views: a listed layout only gets its tag checked,
    // and every path that does not throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0; for example "layout/view_error_page_0" returns
    // R.layout.view_error_page, while "layout/view_error_page_1" returns 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static final class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings getDataBinder compares against, so a key and its case string
     * must match character for character.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_boarding_liveness_0", R.layout.activity_boarding_liveness);
      sKeys.put("layout/activity_camera_auto_capture_0", R.layout.activity_camera_auto_capture);
      sKeys.put("layout/activity_implement_asset_0", R.layout.activity_implement_asset);
      sKeys.put("layout/activity_tnc_liveness_0", R.layout.activity_tnc_liveness);
      sKeys.put("layout/liveness_toolbar_0", R.layout.liveness_toolbar);
      sKeys.put("layout/merchant_core_button_custom_color_0", R.layout.merchant_core_button_custom_color);
      sKeys.put("layout/merchant_core_view_dialog_language_0", R.layout.merchant_core_view_dialog_language);
      sKeys.put("layout/merchant_core_view_dialog_warning_0", R.layout.merchant_core_view_dialog_warning);
      sKeys.put("layout/view_error_page_0", R.layout.view_error_page);
    }
  }

  public static final class BrIdNames {
    public static final SparseArray<String> names = new SparseArray<String>(1);

    static {
      names.put(0, "_all");
    }
  }
}
