package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws its graphics over the camera image, scaled from image to view coordinates.
 */
public class GraphicOverlay extends View {

  private final List<Graphic> graphics = new ArrayList<>();
  private final Matrix transformationMatrix = new Matrix();
  private int imageWidth;
  private int imageHeight;

  /** Something drawn on the overlay. */
  public abstract static class Graphic {
    private final GraphicOverlay overlay;

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

    /** Maps image coordinates to the overlay's. */
    public Matrix getTransformationMatrix() {
      return overlay.transformationMatrix;
    }
  }

  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The size of the images the graphics are placed on. */
  public void setImageSourceInfo(int width, int height) {
    imageWidth = width;
    imageHeight = height;
    postInvalidate();
  }

  public void add(Graphic graphic) {
    graphics.add(graphic);
    postInvalidate();
  }

  public void clear() {
    graphics.clear();
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    transformationMatrix.reset();
    if (imageWidth > 0 && imageHeight > 0) {
      // Fill the view, keeping the image's aspect ratio, centred.
      float scale = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
      transformationMatrix.setScale(scale, scale);
      transformationMatrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
    }
    for (Graphic graphic : graphics) {
      graphic.draw(canvas);
    }
  }
}
