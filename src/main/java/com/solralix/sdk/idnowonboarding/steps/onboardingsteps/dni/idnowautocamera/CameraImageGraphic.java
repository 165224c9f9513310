/*
 * Draws a camera frame bitmap onto the graphic overlay and then draws the corners of a centered,
 * card-shaped guide frame over it. The bitmap is mapped through the overlay's transformation
 * matrix. The guide is drawn in the color from the current retrieved data, and the middle half of
 * each edge is left open.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;

public class CameraImageGraphic extends GraphicOverlay.Graphic {

  private final Bitmap bitmap;

  public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
    super(overlay);
    this.bitmap = bitmap;
  }

  @Override
  public void draw(Canvas canvas) {



    canvas.drawBitmap(bitmap, getTransformationMatrix(), null);


    Paint paint = new Paint();
    // Color.parseColor throws IllegalArgumentException when the color string cannot be parsed, so
    // the value must be a valid color string.
    paint.setColor(Color.parseColor(IDRetrievedData.getCurrentRetrievedData().getDocumentDetectedColor()));
    paint.setStrokeWidth(5);


    // The guide spans 0.8 × 0.92 = 73.6% of the canvas width and keeps a width-to-height ratio of
    // 1.586. For example, on a 1000×1500 canvas it is 736 wide and about 464 high, centered at
    // (500, 750), so left is 132 and right is 868.
    float width = canvas.getWidth() * 0.8f * 0.92f;
    float height = width / 1.586f;
    canvas.getHeight();
    float startX = width / 2;
    float startY = height / 2;
    float endX = width / 2;
    float endY = height / 2;

    float left = canvas.getWidth() / 2 - startX;
    float top = canvas.getHeight() / 2 - startY;
    float right = canvas.getWidth() / 2 + endX;
    float bottom = canvas.getHeight() / 2 + endY;

    final float oneByTwoRatio = 0.5f;


    float topLineStartX = left;
    float topLineEndX = right;
    float topLineStartY, topLineEndY;


    topLineStartY = top;
    topLineEndY = top;
    // Each horizontal edge is drawn as its two outer quarters only. With left 132 and width 736,
    // the segments run from 132 to 316 and from 684 to 868, which leaves the middle 368 pixels
    // empty.
    canvas.drawLine(topLineStartX,
            topLineStartY,
            left + width * oneByTwoRatio / 2,
            topLineEndY,
            paint);
    canvas.drawLine(left + (width * oneByTwoRatio / 2) + width * (1 - oneByTwoRatio),
            topLineStartY,
            topLineEndX,
            topLineEndY,
            paint);

    topLineStartY = bottom;
    topLineEndY = bottom;
    canvas.drawLine(topLineStartX,
            topLineStartY,
            left + width * oneByTwoRatio / 2,
            topLineEndY,
            paint);
    canvas.drawLine(left + (width * oneByTwoRatio / 2) + width * (1 - oneByTwoRatio),
            topLineStartY,
            topLineEndX,
            topLineEndY,
            paint);


    float heightOneByTwoRatio = 0.5f;
    float heightLeftLineStartY = top;
    float heightLeftLineStartX = left;

    float heightLetftLineEndY = top + height * heightOneByTwoRatio / 2;
    float heightLeftLineEndX = left;


    // The vertical edges follow the same rule using the height. The top quarter runs from top to
    // top + h/4, and the bottom quarter runs from top + 3h/4 to bottom.
    canvas.drawLine(heightLeftLineStartX, heightLeftLineStartY, heightLeftLineEndX, heightLetftLineEndY, paint);


    canvas.drawLine(heightLeftLineStartX, heightLetftLineEndY + height * (1 - heightOneByTwoRatio),
            heightLeftLineEndX, bottom, paint);


    heightLeftLineStartY = top;
    heightLeftLineStartX = right;

    heightLetftLineEndY = top + height * heightOneByTwoRatio / 2;
    heightLeftLineEndX = right;


    // Repeats the pair of left-edge segments with x set to right, which completes the four corner
    // brackets.
    canvas.drawLine(heightLeftLineStartX, heightLeftLineStartY, heightLeftLineEndX, heightLetftLineEndY, paint);


    canvas.drawLine(heightLeftLineStartX, heightLetftLineEndY + height * (1 - heightOneByTwoRatio),
            heightLeftLineEndX, bottom, paint);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);

  }
}
