/*
 * Binds each view of a grid cell to the matching field of a SimpleGridView holder by resource id,
 * and clears those fields again on unbind. The constructor looks up two views as required and four
 * as optional. A layout lacking an optional view leaves that field null, while a missing required
 * view fails at bind time. unbind can succeed only once per binding.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class SimpleGridAdapter$SimpleGridView_ViewBinding implements Unbinder {
  private SimpleGridAdapter.SimpleGridView target;

  public SimpleGridAdapter$SimpleGridView_ViewBinding(SimpleGridAdapter.SimpleGridView target,
      View source) {
    this.target = target;

    target.cvRootContainer = Utils.findRequiredViewAsType(source, R.id.cvRootContainer, "field 'cvRootContainer'", ConstraintLayout.class);
    target.simpleGridImage = Utils.findOptionalViewAsType(source, R.id.simpleGridImage, "field 'simpleGridImage'", MazImageView.class);
    target.ivCoverPlayVideo = Utils.findOptionalViewAsType(source, R.id.ivCoverPlayVideo, "field 'ivCoverPlayVideo'", ImageView.class);
    target.ivLock = Utils.findOptionalViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.simpleGridTitle = Utils.findOptionalViewAsType(source, R.id.simpleGridTitle, "field 'simpleGridTitle'", TextView.class);
    target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SimpleGridAdapter.SimpleGridView target = this.target;
    // A second unbind throws because target is nulled on the first call, so nulling it before
    // clearing the fields marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvRootContainer = null;
    target.simpleGridImage = null;
    target.ivCoverPlayVideo = null;
    target.ivLock = null;
    target.simpleGridTitle = null;
    target.rememberSpot = null;
  }
}
