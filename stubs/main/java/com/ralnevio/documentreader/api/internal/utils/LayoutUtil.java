// Stand-in for the document reader SDK's LayoutUtil: centres a view in its ConstraintLayout parent.
package com.ralnevio.documentreader.api.internal.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LayoutUtil {
    public static void centerInParent(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) return;
        ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) params;
        constraints.topToTop = constraints.bottomToBottom = constraints.startToStart = constraints.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        view.setLayoutParams(constraints);
    }
}
