/*
 * Shows a list of image URLs full screen, opening at a given index. The viewer is configured in
 * onPostCreate, after onCreate has set the layout: it gets the start index, the URLs, one
 * screen-sized entry per URL and three callbacks. Each picture is loaded at screen size through
 * ImageLoader while the content layout shows its loading indicator, and a callback that receives a
 * view offers to save that view's bitmap. The close button finishes the activity.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.telrirex.viewer.widget.ImageViewer;
import com.peldaza.sbk.R;
import com.peldaza.sbk.dialog.SaveImageDialog;
import com.peldaza.sbk.image.ImageLoader;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.LoadingContainer;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.ViewUtils;

import d.i.a.b_2;
import d.i.a.h;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends BaseActivity {

  private static final String EXTRA_IMG_URL = "IMG_URL";
  private static final String EXTRA_IMG_POSITION = "IMG_POSITION";

  /**
   * Wraps the single URL in a one-element list opened at index 0.
   */
  public static void start(Context context, String url) {
    ArrayList<String> urls = new ArrayList<>(1);
    urls.add(url);
    startAtPosition(context, 0, urls);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_preview_image);
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Read once and captured by the callbacks, so every picture is requested at the full screen
    // width and height.
    DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics((Context) this);
    ImageViewer imageViewer = findViewById(R.id.image_preview);
    ImageView imgClose = findViewById(R.id.img_close);
    // The status bar is translucent, so the close button is pushed below it by the status-bar
    // height.
    ViewUtils.setMarginTop(imgClose, ScreenUtils.getStatusBarHeight(this));

    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    Intent intent = getIntent();
    // Callers must pass the URL list extra, since the loop below calls size() on it; a missing
    // position defaults to 0.
    ArrayList<String> stringList = intent.getStringArrayListExtra(EXTRA_IMG_URL);
    int position = intent.getIntExtra(EXTRA_IMG_POSITION, 0);

    imageViewer.a(position);
    imageViewer.b(stringList);

    // Builds one entry per URL, each at x 0 with the screen's full width and height.
    List<h> list = new ArrayList<>();
    for (int i = 0; i < stringList.size(); i++) {
      h imageInfo = new h();
      imageInfo.setX(0.0F);
      imageInfo.setWidth(displayMetrics.widthPixels);
      imageInfo.setHeight(displayMetrics.heightPixels);

      list.add(imageInfo);
    }

    imageViewer.a(list);
    imageViewer.a(new b_2() {
      @Override
      public void a(final int position, Object item, final ImageView nextImage) {
        // Items are the URLs given above, so the cast holds; the loading indicator is shown at
        // start and hidden on success or failure.
        String element = (String) item;
        ImageLoader.INSTANCE.loadBitmap(element, displayMetrics.widthPixels,
            displayMetrics.heightPixels,
            new ImageLoader.BitmapCallback() {
              @Override
              public void onLoadStarted() {
                LoadingContainer container = getContentLayout();
                if (container != null) {
                  container.showLoading();
                }
              }

              @Override
              public void onBitmapLoaded(final Bitmap bitmap) {
                // The result is applied through the image view's message queue; a null bitmap only
                // hides the indicator and leaves the view's current image.
                nextImage.post(new Runnable() {
                  @Override
                  public void run() {
                    LoadingContainer container = getContentLayout();
                    if (container != null) {
                      container.hideLoading();
                    }

                    if (bitmap != null) {
                      nextImage.setImageBitmap(bitmap);
                    }
                  }
                });
              }

              @Override
              public void onLoadFailed() {
                // A failed load shows the error drawable in place of the picture.
                nextImage.setImageResource(R.drawable.img_url_error);
                LoadingContainer container = getContentLayout();
                if (container != null) {
                  container.hideLoading();
                }
              }
            });
      }
    });
    imageViewer.a(new d.i.a.j.d_2() {
      @Override
      public void a(int position, com.telrirex.viewer.widget.c_2 nextImage) {
        if (position == 5) {
          finish();
        }
      }
    });

    imageViewer.a(new d.i.a.j.c_2() {
      @Override
      public void a(int position, View target) {
        ImageView view = (ImageView) target;
        // Only a view holding a BitmapDrawable opens the save dialog; any other drawable, or none,
        // is ignored.
        if (view.getDrawable() instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
          SaveImageDialog dialog = new SaveImageDialog();
          dialog.setBitmap(bitmap);
          dialog.show(getSupportFragmentManager(), "saveImageDialog");
        }
      }
    });
    imageViewer.a();
  }

  /**
   * position indexes into stringList and is read back with a default of 0.
   */
  public static void startAtPosition(Context context, int position, ArrayList<String> stringList) {
    Intent intent = new Intent(context, PreviewImageActivity.class);
    intent.putStringArrayListExtra(EXTRA_IMG_URL, stringList);
    intent.putExtra(EXTRA_IMG_POSITION, position);
    context.startActivity(intent);
  }

  @Override
  protected int getBackgroundColor() {
    // A transparent background lets the previous screen show around the pictures.
    return android.R.color.transparent;
  }

  @Override
  protected boolean isTranslucentStatusBar() {
    return true;
  }
}
