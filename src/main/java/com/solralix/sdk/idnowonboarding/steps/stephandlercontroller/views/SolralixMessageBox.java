/*
 * Compound view that inflates a layout holding one TextView and shows a message in it. The
 * constructor reads the starting text from the message XML attribute before init() inflates the
 * layout, and setText later replaces both the stored string and the shown text.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.sdk.idnowonboarding.R;

public class SolralixMessageBox extends LinearLayout {

    /**
     * This relies on textCardTV, which init() sets during construction.
     */
    public void setText(String texto) {
        this.texto = texto;
        textCardTV.setText(texto);
    }

    String texto;
    TextView textCardTV;

    public SolralixMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SolralixMessageBox,
                0, 0);
        texto = typedArray.getString(R.styleable.SolralixMessageBox_message);
        // The value read above is null when the attribute is absent.
        typedArray.recycle();
        init();
    }

    private void init() {
        // Inflating with this view as the parent attaches the layout to it, so findViewById below
        // finds textCardTV among its children.
        inflate(getContext(),R.layout.text_card_layout,this);
        textCardTV = findViewById(R.id.textCardTV);
        textCardTV.setText(texto);
    }

}
