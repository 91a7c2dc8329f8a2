/*
 * Maps layout resource ids to data-binding objects, and handles only the about-screen layout.
 * getDataBinder turns the resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag, then builds the binding from the views gathered under that tag; ids
 * it does not know give null. Tag strings and binding ids are looked up in tables held by other
 * classes. collectDependencies returns the library's base-adapters mapper so that mapper's layouts
 * are resolved as well.
 */
package com.samsung.android.pentastic;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.pentastic.internal.ActivityAboutBinding;
import com.samsung.android.pentastic.internal.BrIdStringMap;
import com.samsung.android.pentastic.internal.LayoutIdMap;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "not handled here".
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.samsung.android.pentastic.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View view,
      int layoutId) {
    // For example, R.layout.activity_about gives 1 and goes into the switch; any other id gives 0
    // and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // Only this exact tag string is accepted; any other tag throws below rather than binding
          // a view tree that does not match the layout.
          if ("layout/activity_about_0".equals(tag)) {
            // mapBindings walks the tree and fills 16 slots, indexed 0 to 15, using sViewsWithIds;
            // each cast below relies on its index holding that view type.
            Object[] bindings = ViewDataBinding.mapBindings(mBindingComponent, view, 16, null,
                ActivityAboutBinding.sViewsWithIds);
            // Each bound view is cast to its declared type
            NestedScrollView scrollView = (NestedScrollView) bindings[13];
            ImageView image8 = (ImageView) bindings[8];
            AppBarLayout appBarLayout = (AppBarLayout) bindings[1];
            ImageView image5 = (ImageView) bindings[5];
            TextView text6 = (TextView) bindings[6];
            LinearLayout linearLayout4 = (LinearLayout) bindings[4];
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) bindings[2];
            LinearLayout linearLayout14 = (LinearLayout) bindings[14];
            CoordinatorLayout rootLayout = (CoordinatorLayout) bindings[0];
            TextView text11 = (TextView) bindings[11];
            FrameLayout frame12 = (FrameLayout) bindings[12];
            TextView text15 = (TextView) bindings[15];
            TextView text9 = (TextView) bindings[9];
            FrameLayout frame7 = (FrameLayout) bindings[7];
            Toolbar toolbar = (Toolbar) bindings[3];
            TextView text10 = (TextView) bindings[10];
            ActivityAboutBinding binding = new ActivityAboutBinding(mBindingComponent, view, rootLayout);
            // Setting every dirty bit marks all binding expressions as stale, so invalidateAll
            // schedules a full first evaluation.
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            // setRootTag links the binding to the root view, so the binding can later be found
            // from that view.
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View[] views,
      int layoutId) {
    // The multi-root variant needs a non-empty array because the tag is read from the first view.
    if(views == null || views.length == 0) {
      return  null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No layout here has several roots, so even a known id only has its tag checked and then gets
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) LayoutIdMap.sKeys.get(tag);
    // An unknown tag gives 0, the same "no layout" value used by the lookup above.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Gives null for any id that is not in the table.
    String tmpVal = (String) BrIdStringMap.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
